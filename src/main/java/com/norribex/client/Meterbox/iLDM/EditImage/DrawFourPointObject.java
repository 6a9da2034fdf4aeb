package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Point;

/**
 * A shape on four points, A to D: what DrawAreaObject and DrawVolumeObject share. Each names its
 * own labels and says how the points are joined.
 */
abstract class DrawFourPointObject extends DrawObject {

	DrawFourPointObject(int labelCount) {
		super(4, labelCount);
	}

	public Point getPointA() {
		return points[0];
	}

	public void setPointA(Point point) {
		points[0] = point;
	}

	public Point getPointB() {
		return points[1];
	}

	public void setPointB(Point point) {
		points[1] = point;
	}

	public Point getPointC() {
		return points[2];
	}

	public void setPointC(Point point) {
		points[2] = point;
	}

	public Point getPointD() {
		return points[3];
	}

	public void setPointD(Point point) {
		points[3] = point;
	}
}
