package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.PointF;

/**
 * A measured area: the four-sided shape A-B-C-D. Labels: the width (on side B-C), the height (on
 * side A-B) and the area (in the middle).
 */
public class DrawAreaObject extends DrawFourPointObject {

	public DrawAreaObject() {
		super(3);
	}

	@Override
	public ObjType getObjType() {
		return ObjType.Area;
	}

	@Override
	int getColor() {
		return 0xFF34C759;
	}

	public String getAreaWidth() {
		return labels[0];
	}

	public void setAreaWidth(String width) {
		labels[0] = width;
	}

	public String getAreaHight() {
		return labels[1];
	}

	public void setAreaHight(String hight) {
		labels[1] = hight;
	}

	public String getMarklableArea() {
		return labels[2];
	}

	public void setMarklableArea(String marklable) {
		labels[2] = marklable;
	}

	@Override
	float[][] getSegments() {
		return new float[][] { segment(points[0], points[1]), segment(points[1], points[2]),
				segment(points[2], points[3]), segment(points[3], points[0]) };
	}

	@Override
	PointF getLabelAnchor(int i) {
		switch (i) {
		case 0:
			return mid(points[1], points[2]);
		case 1:
			return mid(points[0], points[1]);
		default:
			return new PointF((points[0].x + points[1].x + points[2].x + points[3].x) / 4f,
					(points[0].y + points[1].y + points[2].y + points[3].y) / 4f);
		}
	}

	@Override
	boolean contains(float x, float y) {
		return inPolygon(x, y, points);
	}
}
