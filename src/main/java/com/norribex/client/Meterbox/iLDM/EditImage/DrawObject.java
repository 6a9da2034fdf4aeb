package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

/**
 * A shape drawn on a photo: its corner points (in the coordinates of the DrawImageView that shows
 * it), its value labels (measured results or letters such as "W"), a name, a remark and a lock.
 * The points are kept as the Point objects handed in, so moving a point moves the caller's Point.
 * Each subclass names its points and labels; this class keeps them in order, for drawing, hit
 * testing, copying and the labels a dropped reading fills.
 */
public abstract class DrawObject implements Cloneable {

	/** The shape kinds; DrawobjDialog picks its rows by these. */
	public enum ObjType {
		Line, Angle, Area, Volume
	}

	protected Point[] points;
	protected String[] labels;
	/** Number given by the DrawImageView the object is added to: 1 for the first, and so on. */
	private int key;
	private String name;
	private String remark;
	private boolean showLable = true;
	private boolean lock;

	protected DrawObject(int pointCount, int labelCount) {
		points = new Point[pointCount];
		for (int i = 0; i < pointCount; i++) {
			points[i] = new Point();
		}
		labels = new String[labelCount];
	}

	public abstract ObjType getObjType();

	/** Colour of the shape's lines and handles. */
	abstract int getColor();

	/** The line segments that draw the shape, each as {x1, y1, x2, y2}. */
	abstract float[][] getSegments();

	/** Where label i is written (and where a dropped reading fills label i). */
	abstract PointF getLabelAnchor(int i);

	/** True when (x, y) lies inside the shape's surface; lines and angles have none. */
	boolean contains(float x, float y) {
		return false;
	}

	public int getKey() {
		return key;
	}

	void setKey(int key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean getShowLable() {
		return showLable;
	}

	public void setShowLable(boolean showLable) {
		this.showLable = showLable;
	}

	public boolean getLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	int getLabelCount() {
		return labels.length;
	}

	String getLabel(int i) {
		return labels[i];
	}

	void setLabel(int i, String text) {
		labels[i] = text;
	}

	Point[] getPoints() {
		return points;
	}

	/** Moves every point by (dx, dy). */
	void offset(int dx, int dy) {
		for (Point p : points) {
			p.offset(dx, dy);
		}
	}

	/** A copy with its own points, for the view's undo and redo history. */
	DrawObject copy() {
		try {
			DrawObject obj = (DrawObject) super.clone();
			obj.points = new Point[points.length];
			for (int i = 0; i < points.length; i++) {
				obj.points[i] = new Point(points[i]);
			}
			obj.labels = labels.clone();
			return obj;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** Draws the shape's segments with the paint as given. */
	void drawShape(Canvas canvas, Paint paint) {
		for (float[] s : getSegments()) {
			canvas.drawLine(s[0], s[1], s[2], s[3], paint);
		}
	}

	/** Distance from (x, y) to the nearest segment of the shape. */
	float distanceTo(float x, float y) {
		float best = Float.MAX_VALUE;
		for (float[] s : getSegments()) {
			best = Math.min(best, distanceToSegment(x, y, s[0], s[1], s[2], s[3]));
		}
		return best;
	}

	static float distanceToSegment(float x, float y, float x1, float y1, float x2, float y2) {
		float dx = x2 - x1, dy = y2 - y1;
		float len2 = dx * dx + dy * dy;
		float t = len2 == 0 ? 0 : ((x - x1) * dx + (y - y1) * dy) / len2;
		t = Math.max(0, Math.min(1, t));
		float px = x1 + t * dx - x, py = y1 + t * dy - y;
		return (float) Math.sqrt(px * px + py * py);
	}

	static PointF mid(Point a, Point b) {
		return new PointF((a.x + b.x) / 2f, (a.y + b.y) / 2f);
	}

	static float[] segment(Point a, Point b) {
		return new float[] { a.x, a.y, b.x, b.y };
	}

	/** Ray-casting test of (x, y) against the polygon through the given corners. */
	static boolean inPolygon(float x, float y, Point... corners) {
		boolean inside = false;
		for (int i = 0, j = corners.length - 1; i < corners.length; j = i++) {
			Point a = corners[i], b = corners[j];
			if ((a.y > y) != (b.y > y)
					&& x < (b.x - a.x) * (y - a.y) / (float) (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}
}
