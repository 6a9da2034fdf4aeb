package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * A measured triangle: the angle sits at B between the sides B-A and B-C, and A-C closes it.
 * Labels: the angle (written at B), side A (on B-A) and side C (on B-C).
 */
public class DrawAngleObject extends DrawObject {

	public DrawAngleObject() {
		super(3, 3);
	}

	@Override
	public ObjType getObjType() {
		return ObjType.Angle;
	}

	@Override
	int getColor() {
		return 0xFFFFCC00;
	}

	public Point getTriangleA() {
		return points[0];
	}

	public void setTriangleA(Point point) {
		points[0] = point;
	}

	public Point getTriangleB() {
		return points[1];
	}

	public void setTriangleB(Point point) {
		points[1] = point;
	}

	public Point getTriangleC() {
		return points[2];
	}

	public void setTriangleC(Point point) {
		points[2] = point;
	}

	public String getMarklableAngle() {
		return labels[0];
	}

	public void setMarklableAngle(String marklable) {
		labels[0] = marklable;
	}

	public String getMarklableA() {
		return labels[1];
	}

	public void setMarklableA(String marklable) {
		labels[1] = marklable;
	}

	public String getMarklableC() {
		return labels[2];
	}

	public void setMarklableC(String marklable) {
		labels[2] = marklable;
	}

	@Override
	float[][] getSegments() {
		return new float[][] { segment(points[1], points[0]), segment(points[1], points[2]),
				segment(points[0], points[2]) };
	}

	@Override
	PointF getLabelAnchor(int i) {
		switch (i) {
		case 1:
			return mid(points[1], points[0]);
		case 2:
			return mid(points[1], points[2]);
		default:
			return new PointF(points[1].x, points[1].y);
		}
	}
}
