/*
 * A two-point, one-label shape: start and end are points[0] and points[1], its single segment
 * joins them and the label sits at their midpoint.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * A measured distance: a line from the start to the end point, labelled at its middle.
 */
public class DrawLineObject extends DrawObject {

	public DrawLineObject() {
		// Two points and one label slot, so both points exist before either setter runs.
		super(2, 1);
	}

	@Override
	public ObjType getObjType() {
		return ObjType.Line;
	}

	@Override
	int getColor() {
		return 0xFFFF3B30;
	}

	public Point getStartPoint() {
		return points[0];
	}

	public void setStartPoint(Point point) {
		points[0] = point;
	}

	public Point getEndPoint() {
		return points[1];
	}

	public void setEndPoint(Point point) {
		points[1] = point;
	}

	public String getMarklable() {
		return labels[0];
	}

	public void setMarklable(String marklable) {
		labels[0] = marklable;
	}

	@Override
	float[][] getSegments() {
		return new float[][] { segment(points[0], points[1]) };
	}

	@Override
	PointF getLabelAnchor(int i) {
		// The index is ignored because there is one label; start (0,0) and end (10,4) anchor it at
		// (5,2).
		return mid(points[0], points[1]);
	}
}
