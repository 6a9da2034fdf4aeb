package com.norribex.client.Meterbox.iLDM.EditImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows one photo and the shapes drawn on it (lines, angles, areas, volumes), in view
 * coordinates. Touching a shape selects it; dragging moves the corner under the finger, or the
 * whole shape when the finger is on a side; a locked shape does not move. In line mode (mode 0) a
 * drag on empty photo draws a new line; mode 1 only edits. A tap on a shape reports it to the
 * click callback, a double tap locks or unlocks it and reports it to the double-click callback.
 * While a corner is dragged, a magnifier at the set point shows the photo around the finger at
 * twice the size. Every change clears the save flag and can be undone.
 */
public class DrawImageView extends ImageView {

	public interface OnClickOBJCallback {
		void ClickObj(DrawObject obj);
	}

	public interface OnDoubleClickOBJCallback {
		void OnDoubleClickObj(DrawObject obj);
	}

	private final List<DrawObject> objects = new ArrayList<DrawObject>();
	private final LinkedList<List<DrawObject>> undoList = new LinkedList<List<DrawObject>>();
	private final LinkedList<List<DrawObject>> redoList = new LinkedList<List<DrawObject>>();
	private Bitmap bitmap;
	private String viewRemarks;
	private boolean saveFlag;
	/** 0: a drag on empty photo draws a line; 1: drags only edit the shapes there are. */
	private int drawlinemode = 1;
	private int keyCount;
	/** The selected shape: the one last touched, or null after a touch on empty photo. */
	private DrawObject lastObject;
	/** True when the last double tap locked or unlocked a shape. */
	private boolean doubleLock;
	private int magnifierX = 10, magnifierY = 10;

	private DrawObject touchObj;
	/** Index of the dragged corner of touchObj, or -1 when the whole shape moves. */
	private int touchPoint = -1;
	private boolean dragging;
	private float downX, downY, touchX, touchY;
	private int lastX, lastY;

	private OnClickOBJCallback clickCallback;
	private OnDoubleClickOBJCallback doubleClickCallback;
	private final GestureDetector gestureDetector;
	private final float density;
	private final float touchRadius;
	private final int touchSlop;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawImageView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		touchRadius = 24 * density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3 * density);
		handlePaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textBgPaint.setColor(0xB0000000);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		borderPaint.setColor(Color.WHITE);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				DrawObject obj = hitObject(e.getX(), e.getY(), true);
				if (obj != null && clickCallback != null) {
					clickCallback.ClickObj(obj);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				DrawObject obj = hitObject(e.getX(), e.getY(), true);
				doubleLock = obj != null;
				if (obj != null) {
					obj.setLock(!obj.getLock());
					invalidate();
					if (doubleClickCallback != null) {
						doubleClickCallback.OnDoubleClickObj(obj);
					}
				}
				return true;
			}
		});
	}

	/** Shows the photo; the shapes stay as they are. */
	public void setImage(Bitmap bmp) {
		bitmap = bmp;
		setImageBitmap(bmp);
		saveFlag = false;
	}

	/** Frees the photo; the shapes stay. */
	public void RecycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		setImageDrawable(null);
	}

	/** Frees the photo and drops the shapes and their history; the remarks stay. */
	public void RecycleAllData() {
		RecycleBitmap();
		objects.clear();
		ClearUndoRedo();
		lastObject = null;
		touchObj = null;
		dragging = false;
	}

	/** Adds a shape on top of the others and numbers it (its key). */
	public void AddDrawObj(DrawObject obj) {
		if (obj == null) {
			return;
		}
		pushUndo();
		obj.setKey(++keyCount);
		objects.add(obj);
		changed();
	}

	/** The shapes, bottom first. */
	public List<DrawObject> getAllData() {
		return new ArrayList<DrawObject>(objects);
	}

	public int getDrawObjectLength() {
		return objects.size();
	}

	public DrawObject getLastObject() {
		return lastObject;
	}

	/** Removes the selected shape. */
	public void RemoveLastObj() {
		if (lastObject != null && objects.contains(lastObject)) {
			pushUndo();
			objects.remove(lastObject);
			lastObject = null;
			changed();
		}
	}

	public void RemoveAllObj() {
		if (!objects.isEmpty()) {
			pushUndo();
			objects.clear();
			lastObject = null;
			changed();
		}
	}

	public void Undo() {
		if (!undoList.isEmpty()) {
			redoList.push(snapshot());
			restore(undoList.pop());
		}
	}

	public void Redo() {
		if (!redoList.isEmpty()) {
			undoList.push(snapshot());
			restore(redoList.pop());
		}
	}

	public void ClearUndoRedo() {
		undoList.clear();
		redoList.clear();
	}

	public void setdrawlinemode(int mode) {
		drawlinemode = mode;
	}

	/** Scale at which the photo is shown (1 without a photo). */
	public float getZoomX() {
		return imageScale(Matrix.MSCALE_X);
	}

	public float getZoomY() {
		return imageScale(Matrix.MSCALE_Y);
	}

	private float imageScale(int index) {
		if (getDrawable() == null) {
			return 1f;
		}
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		return values[index] > 0 ? values[index] : 1f;
	}

	/** Top left corner of the magnifier, in view coordinates. */
	public void setMagnifierPoint(int x, int y) {
		magnifierX = x;
		magnifierY = y;
	}

	public void setSaveFlag(boolean flag) {
		saveFlag = flag;
	}

	/** False after any change since the flag was last set. */
	public boolean IsSave() {
		return saveFlag;
	}

	public String getViewRemarks() {
		return viewRemarks;
	}

	public void setViewRemarks(String remarks) {
		viewRemarks = remarks;
	}

	public void setOnChickOBJCallback(OnClickOBJCallback callback) {
		clickCallback = callback;
	}

	public void setOnDoubleChickOBJCallback(OnDoubleClickOBJCallback callback) {
		doubleClickCallback = callback;
	}

	public boolean getdoubleLock() {
		return doubleLock;
	}

	/**
	 * A reading button dropped at (x, y) fills a label of the shape there: the label nearest the
	 * drop point, or, for a reading of several lines, the shape's labels in order from the first.
	 * A drop that misses every unlocked shape shows the button again.
	 */
	public void setDrawObjView(int x, int y, Button button) {
		if (button == null) {
			return;
		}
		String text = button.getText() == null ? "" : button.getText().toString();
		// the unlocked shape nearest the drop, by its sides and labels; inside a surface counts
		// as near, though a side or label closer still wins
		DrawObject obj = null;
		float best = 2 * touchRadius;
		for (int i = objects.size() - 1; i >= 0; i--) {
			DrawObject o = objects.get(i);
			float d = Math.min(o.distanceTo(x, y), distance(o.getLabelAnchor(nearestLabel(o, x, y)), x, y));
			if (o.contains(x, y)) {
				d = Math.min(d, touchRadius);
			}
			if (!o.getLock() && d <= best && (obj == null || d < best)) {
				obj = o;
				best = d;
			}
		}
		if (obj == null) {
			button.setVisibility(VISIBLE);
			return;
		}
		pushUndo();
		String[] lines = text.split("\n");
		if (lines.length > 1 && obj.getLabelCount() > 1) {
			for (int i = 0; i < lines.length && i < obj.getLabelCount(); i++) {
				obj.setLabel(i, lines[i]);
			}
		} else {
			obj.setLabel(nearestLabel(obj, x, y), text);
		}
		obj.setShowLable(true);
		changed();
	}

	/** The photo with its shapes, as shown, without the selection marks. */
	public Bitmap toBitmap() {
		int w = getWidth(), h = getHeight();
		boolean laidOut = w > 0 && h > 0;
		if (!laidOut) {
			if (bitmap == null || bitmap.isRecycled()) {
				return null;
			}
			w = bitmap.getWidth();
			h = bitmap.getHeight();
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		DrawObject selected = lastObject;
		boolean drag = dragging;
		lastObject = null;
		dragging = false;
		if (laidOut) {
			draw(canvas);
		} else {
			canvas.drawBitmap(bitmap, 0, 0, null);
			drawObjects(canvas);
		}
		lastObject = selected;
		dragging = drag;
		return out;
	}

	/** One row a shape, for the CSV: type, name, remark, then its labels. */
	public List<String[]> getDataListAll() {
		List<String[]> list = new ArrayList<String[]>();
		for (DrawObject obj : objects) {
			String[] row = new String[3 + obj.getLabelCount()];
			row[0] = obj.getObjType().name();
			row[1] = obj.getName() == null || obj.getName().equals("") ? obj.getObjType().name() + " "
					+ obj.getKey() : obj.getName();
			row[2] = obj.getRemark() == null ? "" : obj.getRemark();
			for (int i = 0; i < obj.getLabelCount(); i++) {
				row[3 + i] = obj.getLabel(i) == null ? "" : obj.getLabel(i);
			}
			list.add(row);
		}
		return list;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			touchX = x;
			touchY = y;
			lastX = Math.round(x);
			lastY = Math.round(y);
			dragging = false;
			touchPoint = -1;
			touchObj = null;
			for (int i = objects.size() - 1; i >= 0 && touchObj == null; i--) {
				Point[] points = objects.get(i).getPoints();
				for (int p = 0; p < points.length; p++) {
					if (distance(points[p], x, y) <= touchRadius) {
						touchObj = objects.get(i);
						touchPoint = p;
						break;
					}
				}
			}
			if (touchObj == null) {
				// in line mode a drag inside an area or volume draws a line there
				touchObj = hitObject(x, y, drawlinemode != 0);
			}
			lastObject = touchObj;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				if (Math.hypot(x - downX, y - downY) < touchSlop) {
					return true;
				}
				if (touchObj != null) {
					if (touchObj.getLock()) {
						return true;
					}
					pushUndo();
				} else if (drawlinemode == 0) {
					pushUndo();
					DrawLineObject line = new DrawLineObject();
					line.setStartPoint(new Point(Math.round(downX), Math.round(downY)));
					line.setEndPoint(new Point(lastX, lastY));
					line.setKey(++keyCount);
					objects.add(line);
					touchObj = line;
					touchPoint = 1;
					lastObject = line;
				} else {
					return true;
				}
				dragging = true;
			}
			int nx = Math.round(x), ny = Math.round(y);
			if (touchPoint >= 0) {
				touchObj.getPoints()[touchPoint].offset(nx - lastX, ny - lastY);
			} else {
				touchObj.offset(nx - lastX, ny - lastY);
			}
			lastX = nx;
			lastY = ny;
			touchX = x;
			touchY = y;
			changed();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			touchPoint = -1;
			invalidate();
			return true;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawPhoto(canvas);
		drawObjects(canvas);
		if (dragging && touchPoint >= 0) {
			drawMagnifier(canvas);
		}
	}

	/** The caller may have recycled the photo it handed in; a recycled photo is not drawn. */
	private void drawPhoto(Canvas canvas) {
		if (bitmap == null || !bitmap.isRecycled()) {
			super.onDraw(canvas);
		}
	}

	private void drawObjects(Canvas canvas) {
		for (DrawObject obj : objects) {
			linePaint.setColor(obj.getColor());
			linePaint.setPathEffect(obj.getLock() ? new DashPathEffect(new float[] { 8 * density,
					6 * density }, 0) : null);
			obj.drawShape(canvas, linePaint);
			if (obj == lastObject && !obj.getLock()) {
				handlePaint.setColor(obj.getColor());
				for (Point p : obj.getPoints()) {
					canvas.drawCircle(p.x, p.y, 6 * density, handlePaint);
				}
			}
			if (obj.getShowLable()) {
				for (int i = 0; i < obj.getLabelCount(); i++) {
					String text = obj.getLabel(i);
					if (text != null && !text.trim().equals("")) {
						drawLabel(canvas, text, obj.getLabelAnchor(i));
					}
				}
			}
		}
	}

	private void drawLabel(Canvas canvas, String text, PointF at) {
		String[] lines = text.split("\n");
		float lineHeight = textPaint.getTextSize() * 1.2f;
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, textPaint.measureText(line));
		}
		float pad = 3 * density;
		float top = at.y - lines.length * lineHeight / 2;
		canvas.drawRect(new RectF(at.x - width / 2 - pad, top - pad, at.x + width / 2 + pad, top
				+ lines.length * lineHeight + pad), textBgPaint);
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], at.x, top + (i + 1) * lineHeight - lineHeight * 0.25f, textPaint);
		}
	}

	private void drawMagnifier(Canvas canvas) {
		float r = 60 * density;
		float cx = magnifierX + r, cy = magnifierY + r;
		Path circle = new Path();
		circle.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		canvas.drawColor(Color.BLACK);
		canvas.translate(cx, cy);
		canvas.scale(2f, 2f);
		canvas.translate(-touchX, -touchY);
		drawPhoto(canvas);
		drawObjects(canvas);
		canvas.restore();
		canvas.drawCircle(cx, cy, r, borderPaint);
		canvas.drawLine(cx - 8 * density, cy, cx + 8 * density, cy, borderPaint);
		canvas.drawLine(cx, cy - 8 * density, cx, cy + 8 * density, borderPaint);
	}

	/** The top shape with a side near (x, y), or (with surface) whose surface holds it. */
	private DrawObject hitObject(float x, float y, boolean surface) {
		for (int i = objects.size() - 1; i >= 0; i--) {
			DrawObject obj = objects.get(i);
			if (obj.distanceTo(x, y) <= touchRadius || (surface && obj.contains(x, y))) {
				return obj;
			}
		}
		return null;
	}

	private static int nearestLabel(DrawObject obj, float x, float y) {
		int best = 0;
		for (int i = 1; i < obj.getLabelCount(); i++) {
			if (distance(obj.getLabelAnchor(i), x, y) < distance(obj.getLabelAnchor(best), x, y)) {
				best = i;
			}
		}
		return best;
	}

	private static float distance(Point p, float x, float y) {
		return (float) Math.hypot(p.x - x, p.y - y);
	}

	private static float distance(PointF p, float x, float y) {
		return (float) Math.hypot(p.x - x, p.y - y);
	}

	private void changed() {
		saveFlag = false;
		invalidate();
	}

	private List<DrawObject> snapshot() {
		List<DrawObject> copy = new ArrayList<DrawObject>();
		for (DrawObject obj : objects) {
			copy.add(obj.copy());
		}
		return copy;
	}

	/** Keeps the shapes as they are before a change, for Undo. */
	private void pushUndo() {
		undoList.push(snapshot());
		redoList.clear();
	}

	private void restore(List<DrawObject> state) {
		objects.clear();
		objects.addAll(state);
		lastObject = null;
		touchObj = null;
		dragging = false;
		changed();
	}
}
