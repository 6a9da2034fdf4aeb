/*
 * Converts drawing annotations to and from a compact text form, and saves or restores a row of
 * button captions. ObjectToStr writes each object as a type code (1 line, 2 angle, 3 area, 4
 * volume) and tab-separated x and y values, then an optional # with tab-separated labels and an
 * optional tab with a remark, joining objects with ;. StrToObject splits that text back on ; and
 * getDrawobj uses StrToPoint and StrToLength to rebuild each object, dropping entries with too few
 * points. MeterLayoutToString and StingToButton do the same for button texts joined by ;.
 */
package com.norribex.ildm;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norribex.client.Meterbox.iLDM.EditImage.DrawAngleObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAreaObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawVolumeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class IldmObjToString {
	/**
	 * Field separator inside one object; labels and remarks must not contain it, # or ;, because
	 * the reader splits on all three.
	 */
	private static String DataDelimiter = "\t";

	public static String ObjectToStr(Collection<DrawObject> data) {
		String str = "";
		// Objects of other types add no point data but still get their remark and the ; separator.
		Iterator<DrawObject> it = data.iterator();
		while (it.hasNext()) {
			DrawObject tempobj = it.next();
			String tempdata = "";
			if (tempobj != null) {
				if (tempobj instanceof DrawLineObject) {

					DrawLineObject obj = (DrawLineObject) tempobj;

					Point[] point = { obj.getStartPoint(), obj.getEndPoint() };

					tempdata = pointtoStr(1, point);

					if (obj.getMarklable() != null
							&& !obj.getMarklable().equals("")) {
						tempdata = tempdata + "#" + obj.getMarklable();
					}

				} else if (tempobj instanceof DrawAngleObject) {

					DrawAngleObject obj = (DrawAngleObject) tempobj;

					Point[] point = { obj.getTriangleA(), obj.getTriangleB(),
							obj.getTriangleC() };

					tempdata = pointtoStr(2, point);

					if (obj.getMarklableAngle() != null
							&& !obj.getMarklableAngle().equals("")) {
						// A null label is written as the text null by concatenation, which is why
						// the reader skips fields equal to null.
						tempdata = tempdata + "#" + obj.getMarklableAngle()
								+ DataDelimiter + obj.getMarklableA()
								+ DataDelimiter + obj.getMarklableC();
					}

				} else if (tempobj instanceof DrawAreaObject) {

					DrawAreaObject obj = (DrawAreaObject) tempobj;

					Point[] point = { obj.getPointA(), obj.getPointB(),
							obj.getPointC(), obj.getPointD() };

					tempdata = pointtoStr(3, point);

					if (obj.getAreaWidth() != null
							&& !obj.getAreaWidth().equals("")) {
						tempdata = tempdata + "#" + obj.getAreaWidth()
								+ DataDelimiter + obj.getAreaHight()
								+ DataDelimiter + obj.getMarklableArea();
					}

				} else if (tempobj instanceof DrawVolumeObject) {

					DrawVolumeObject obj = (DrawVolumeObject) tempobj;

					Point[] point = { obj.getPointA(), obj.getPointB(),
							obj.getPointC(), obj.getPointD() };

					tempdata = pointtoStr(4, point);

					if (obj.getVolumeLength() != null
							&& !obj.getVolumeLength().equals("")) {
						tempdata = tempdata + "#" + obj.getVolumeLength()
								+ DataDelimiter + obj.getVolumeWidth()
								+ DataDelimiter + obj.getVolumeHight()
								+ DataDelimiter + obj.getMarklableVolume();
					}

				}
			}
			// The remark follows the labels as one more tab field, so on read it sits after them:
			// index 1 for lines, 3 for angles and areas, 4 for volumes.
			str = str + tempdata;

			// remark text
			if (tempobj.getRemark() != null
					&& !tempobj.getRemark().equals("")) {
				str = str + DataDelimiter + tempobj.getRemark();
			}

			// The ; goes only between objects, never after the last one.
			if (it.hasNext())
				str += ";";
		}

		return str;
	}

	/**
	 * Type 1 with points (10,20) and (30,40) gives 1, 10, 20, 30, 40 joined by tabs.
	 */
	private static String pointtoStr(int type, Point[] point) {

		String str = "" + type;

		for (int i = 0; i < point.length; i++) {
			str = str + DataDelimiter + point[i].x + DataDelimiter
					+ point[i].y;
		}
		return str;
	}

	public static List<DrawObject> StrToObject(String str) {

		List<DrawObject> objarr = new ArrayList<DrawObject>();

		if (str == null || str.equals(""))
			return objarr;

		String[] objarrdata = str.split(";");

		if (objarrdata.length > 0) {

			for (String string : objarrdata) {

				DrawObject tempobj = getDrawobj(string);

				// Entries that fail to build, such as those with too few points or an unknown
				// type, are left out; every rebuilt object has its labels shown.
				if (tempobj != null) {
					tempobj.setShowLable(true);
					objarr.add(tempobj);
				}
			}
		}
		return objarr;
	}

	private static DrawObject getDrawobj(String param) {

		DrawObject obj = null;

		// data[0] holds the type and coordinates, data[1] the labels and remark.
		String[] data = param.split("#");

		if (data != null && data.length > 0) {

			List<Point> pointlist = StrToPoint(data[0]);

			if (pointlist != null) {

				// The type is the first tab field of the point section and must parse as an
				// integer, or parseInt throws.
				int type = Integer.parseInt(data[0].split(DataDelimiter)[0]);

				switch (type) {

				case 1:
					// Each shape needs its full point count: 2 for a line, 3 for an angle, 4 for
					// an area or volume; otherwise null is returned.
					if (pointlist.size() > 1) {
						DrawLineObject tempobj = new DrawLineObject();
						tempobj.setStartPoint(pointlist.get(0));
						tempobj.setEndPoint(pointlist.get(1));

						if (data.length > 1) {
							String[] strarr = StrToLength(data[1]);

							if (strarr != null && strarr.length > 0) {
								tempobj.setMarklable(strarr[0]);
								
								if(strarr.length>1)
								tempobj.setRemark(strarr[1]);
							}
						}
						obj = tempobj;
					}
					break;

				case 2:
					if (pointlist.size() > 2) {
						DrawAngleObject tempobj = new DrawAngleObject();
						tempobj.setTriangleA(pointlist.get(0));
						tempobj.setTriangleB(pointlist.get(1));
						tempobj.setTriangleC(pointlist.get(2));

						if (data.length > 1) {
							String[] strarr = StrToLength(data[1]);

							if (strarr != null && strarr.length > 0) {

								for (int i = 0; i < strarr.length; i++) {
									String str = strarr[i];

									switch (i) {
									case 0:
										tempobj.setMarklableAngle(str);
										break;
									case 1:
										if (str != null && !str.equals("null"))
											tempobj.setMarklableA(str);
										break;
									case 2:
										if (str != null && !str.equals("null"))
											tempobj.setMarklableC(str);
										break;
									case 3:
										tempobj.setRemark(str);
										break;
									}
								}
							}
						}
						obj = tempobj;
					}
					break;

				case 3:
					if (pointlist.size() > 3) {
						DrawAreaObject tempobj = new DrawAreaObject();
						tempobj.setPointA(pointlist.get(0));
						tempobj.setPointB(pointlist.get(1));
						tempobj.setPointC(pointlist.get(2));
						tempobj.setPointD(pointlist.get(3));

						if (data.length > 1) {
							String[] strarr = StrToLength(data[1]);

							if (strarr != null && strarr.length > 0) {
								for (int i = 0; i < strarr.length; i++) {
									String markdata = strarr[i];

									switch (i) {
									case 0:
										tempobj.setAreaWidth(markdata);
										break;
									case 1:
										if (markdata != null && !markdata.equals("null"))
											tempobj.setAreaHight(markdata);
										break;

									case 2:
										if (markdata != null && !markdata.equals("null"))
											tempobj.setMarklableArea(markdata);
										break;

									case 3:
										if(strarr.length>1)
										tempobj.setRemark(markdata);
										break;
									}
								}
							}
						}
						obj = tempobj;
					}
					break;

				case 4:
					if (pointlist.size() > 3) {
						DrawVolumeObject tempobj = new DrawVolumeObject();
						tempobj.setPointA(pointlist.get(0));
						tempobj.setPointB(pointlist.get(1));
						tempobj.setPointC(pointlist.get(2));
						tempobj.setPointD(pointlist.get(3));

						if (data.length > 1) {
							String[] strarr = StrToLength(data[1]);

							if (strarr != null && strarr.length > 0) {
								for (int i = 0; i < strarr.length; i++) {
									String markdata = strarr[i];

									switch (i) {
									case 0:
										tempobj.setVolumeLength(markdata);
										break;
									case 1:
										if (markdata != null && !markdata.equals("null"))
											tempobj.setVolumeWidth(markdata);
										break;
									case 2:
										if (markdata != null && !markdata.equals("null"))
											tempobj.setVolumeHight(markdata);
										break;
									case 3:
										if (markdata != null && !markdata.equals("null"))
											tempobj.setMarklableVolume(markdata);
										break;
									case 4:
										if(strarr.length>1)
										tempobj.setRemark(markdata);
										break;
									}
								}
							}
						}
						obj = tempobj;
					}
					break;
				}
			}
		}

		return obj;
	}

	private static List<Point> StrToPoint(String param) {
		String[] arr = param.split(DataDelimiter);

		List<Point> point = new ArrayList<Point>();

		if (arr != null) {

			// Skips the type field and reads pairs, so 9 fields give 4 points; an odd leftover
			// field is ignored.
			int pointlength = (arr.length - 1) / 2;

			for (int i = 0; i < pointlength; i++) {
				Point temppoint = new Point();

				int index = i * 2 + 1;
				// A pair that fails to parse is skipped silently, so later points move into its
				// slot.
				try {
					temppoint.x = Integer.parseInt(arr[index]);
					temppoint.y = Integer.parseInt(arr[index + 1]);

					point.add(temppoint);
				} catch (Exception e) {

				}

			}
		}
		return point;

	}

	private static String[] StrToLength(String param) {

		// String.split drops trailing empty fields, so missing labels at the end shorten the array
		// and the index switches in getDrawobj stop early.
		String[] arr = param.split(DataDelimiter);

		return arr;

	}

	public static String MeterLayoutToString(ViewGroup layout) {
		StringBuilder str = new StringBuilder();

		int length = layout.getChildCount();
		for (int i = 0; i < length; i++) {
			View view = layout.getChildAt(i);

			// Only visible Button children contribute; the ; is left out only after the child at
			// the last index.
			if (view instanceof Button) {
				Button btn = (Button) view;

				if (btn.getVisibility() == View.GONE)
					continue;
				if (btn.getText() != null) {
					str.append(btn.getText().toString());
					if (i != length - 1)
						str.append(";");
				}
			}
		}
		return str.toString();

	}

	public static String[] StingToButton(String str) {
		String[] strarr = null;
		// Null or the text null in any casing gives null rather than an empty array; split also
		// drops trailing empty entries, so a trailing ; adds none.
		if (str != null && !str.toLowerCase().equals("null")) {
			strarr = str.split(";");
		}
		return strarr;
	}
}
