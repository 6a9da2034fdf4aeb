package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * A measured volume, drawn as a box from four corners: A-B is the front bottom edge (length),
 * B-C the front upright edge (height) and B-D the edge going back (width). The other corners
 * follow: A + (C - B), D + (A - B), and so on. Labels: length, width, height and the volume (in
 * the middle of the box).
 */
public class DrawVolumeObject extends DrawFourPointObject {

	public DrawVolumeObject() {
		super(4);
	}

	@Override
	public ObjType getObjType() {
		return ObjType.Volume;
	}

	@Override
	int getColor() {
		return 0xFF00B7FF;
	}

	public String getVolumeLength() {
		return labels[0];
	}

	public void setVolumeLength(String length) {
		labels[0] = length;
	}

	public String getVolumeWidth() {
		return labels[1];
	}

	public void setVolumeWidth(String width) {
		labels[1] = width;
	}

	public String getVolumeHight() {
		return labels[2];
	}

	public void setVolumeHight(String hight) {
		labels[2] = hight;
	}

	public String getMarklableVolume() {
		return labels[3];
	}

	public void setMarklableVolume(String marklable) {
		labels[3] = marklable;
	}

	/** The eight corners: B, A, C, A+h, D, D+l, D+h, D+l+h (l = A-B, h = C-B). */
	private Point[] corners() {
		Point a = points[0], b = points[1], c = points[2], d = points[3];
		int lx = a.x - b.x, ly = a.y - b.y, hx = c.x - b.x, hy = c.y - b.y;
		return new Point[] { b, a, c, new Point(a.x + hx, a.y + hy), d, new Point(d.x + lx, d.y + ly),
				new Point(d.x + hx, d.y + hy), new Point(d.x + lx + hx, d.y + ly + hy) };
	}

	@Override
	float[][] getSegments() {
		Point[] k = corners();
		// front face, the top face going back and the side face at B
		return new float[][] { segment(k[0], k[1]), segment(k[1], k[3]), segment(k[3], k[2]),
				segment(k[2], k[0]), segment(k[3], k[7]), segment(k[2], k[6]), segment(k[6], k[7]),
				segment(k[0], k[4]), segment(k[4], k[6]) };
	}

	@Override
	PointF getLabelAnchor(int i) {
		switch (i) {
		case 0:
			return mid(points[0], points[1]);
		case 1:
			return mid(points[1], points[3]);
		case 2:
			return mid(points[1], points[2]);
		default:
			Point[] k = corners();
			return mid(k[1], k[6]);
		}
	}

	@Override
	boolean contains(float x, float y) {
		Point[] k = corners();
		// the outline of the box as seen: front face plus the faces going back
		return inPolygon(x, y, k[1], k[0], k[4], k[6], k[7], k[3]) || inPolygon(x, y, k[0], k[1], k[3], k[2]);
	}
}
