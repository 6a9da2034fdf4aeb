/*
 * Edits the name, measurement labels and remark of one drawn annotation in a dialog. show fills
 * the fields from the object's type (line, angle, area or volume) and hides the rows that type
 * does not use, while a text watcher on each box sets updatatext when the text changes. The close
 * button writes the fields back into the object only when updatatext is set, then redraws the
 * DrawImageView and hides the dialog. Views are bound in onCreate, which the first super.show()
 * triggers, so the dialog must be opened through show before the close button can act.
 */
package com.norribex.ildm.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.client.Meterbox.iLDM.EditImage.DrawAngleObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAreaObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawVolumeObject;
import com.bravivel.digisenseconnectmeters.R;

public class DrawobjDialog extends Dialog {
	Context context;
	/**
	 * Set by any text change; show clears it after filling the fields, so only later edits count.
	 */
	boolean updatatext;
	LinearLayout annotate_layout2, annotate_layout3, annotate_layout4,
			annotate_layout5;

	TextView annotate_textview2, annotate_textview3, annotate_textview4,
			annotate_textview5,annotate_title_name;
	EditText annotate_edit1,annotate_edit2, annotate_edit3, annotate_edit4, annotate_edit5,
			annotate_edit6;

	Button AnnotateDalog_close;
	DrawImageView dwawview;
	/**
	 * The object being edited and the view to redraw once it changes; show replaces both on every
	 * call.
	 */
	DrawObject showdrawobj;

	public DrawobjDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public DrawobjDialog(Context context) {
		super(context);
		this.context = context;
	}

	/*
	 * 显示draw控件 参数：带显示的控件,要想控件刷新的DrawImageView
	 */
	public void show(DrawObject drawobj, DrawImageView dwawview) {
		// Showing first runs onCreate on first use, which binds the views that the rest of this
		// method fills in.
		super.show();
		this.showdrawobj = drawobj;
		this.dwawview = dwawview;
		
		String dataType = drawobj.getName();
		switch (drawobj.getObjType()) {
		case Line:
			DrawLineObject Linetempobj = (DrawLineObject) drawobj;
			if (dataType == null || dataType.equals(""))
				dataType = "Line " + drawobj.getKey();

			annotate_textview2
					.setText(R.string.Editbitmap_annotate_diglog_textview2);
			annotate_edit2.setText(Linetempobj.getMarklable());

			// A line uses only the second row, so rows three to five are hidden.
			annotate_layout3.setVisibility(View.GONE);
			annotate_layout4.setVisibility(View.GONE);
			annotate_layout5.setVisibility(View.GONE);
			break;
		case Angle:
			if (dataType == null || dataType.equals(""))
				dataType = "Angle " + drawobj.getKey();

			DrawAngleObject Angleobj = (DrawAngleObject) drawobj;

			annotate_textview2
					.setText(R.string.Editbitmap_annotate_diglog_textview3);
			annotate_edit2.setText(Angleobj.getMarklableAngle());

			annotate_textview3
					.setText(R.string.Editbitmap_annotate_diglog_textview10);
			annotate_edit3.setText(Angleobj.getMarklableA());

			annotate_textview4
					.setText(R.string.Editbitmap_annotate_diglog_textview11);
			annotate_edit4.setText(Angleobj.getMarklableC());

			// Angle fills rows two to four with its angle and two side labels; the fifth row stays
			// hidden.
			annotate_layout3.setVisibility(View.VISIBLE);
			annotate_layout4.setVisibility(View.VISIBLE);
			annotate_layout5.setVisibility(View.GONE);
			break;
		case Area:
			if (dataType == null || dataType.equals(""))
				dataType = "Area " + drawobj.getKey();

			DrawAreaObject Areaobj = (DrawAreaObject) drawobj;

			annotate_textview2
					.setText(R.string.Editbitmap_annotate_diglog_textview4);
			annotate_edit2.setText(Areaobj.getAreaWidth());

			annotate_textview3
					.setText(R.string.Editbitmap_annotate_diglog_textview5);
			annotate_edit3.setText(Areaobj.getAreaHight());

			annotate_textview4
					.setText(R.string.Editbitmap_annotate_diglog_textview7);
			annotate_edit4.setText(Areaobj.getMarklableArea());

			annotate_layout3.setVisibility(View.VISIBLE);
			annotate_layout4.setVisibility(View.VISIBLE);
			annotate_layout5.setVisibility(View.GONE);
			break;
		case Volume:
			DrawVolumeObject Volumeobj = (DrawVolumeObject) drawobj;

			if (dataType == null || dataType.equals(""))
				dataType = "Volume " + drawobj.getKey();

			annotate_textview2
					.setText(R.string.Editbitmap_annotate_diglog_textview4);
			annotate_edit2.setText(Volumeobj.getVolumeLength());

			annotate_textview3
					.setText(R.string.Editbitmap_annotate_diglog_textview5);
			annotate_edit3.setText(Volumeobj.getVolumeWidth());

			annotate_textview4
					.setText(R.string.Editbitmap_annotate_diglog_textview6);
			annotate_edit4.setText(Volumeobj.getVolumeHight());

			annotate_textview5
					.setText(R.string.Editbitmap_annotate_diglog_textview8);
			annotate_edit5.setText(Volumeobj.getMarklableVolume());

			// Volume is the only type that shows the fifth row.
			annotate_layout3.setVisibility(View.VISIBLE);
			annotate_layout4.setVisibility(View.VISIBLE);
			annotate_layout5.setVisibility(View.VISIBLE);
			break;
		}
		// The resolved name goes into both the title and the first edit box.
		annotate_title_name.setText(dataType);
		annotate_edit1.setText(dataType);

		annotate_edit6.setText(drawobj.getRemark());
		// Filling the boxes above fired the text watchers, so the flag is cleared here to tell
		// this filling apart from later typing.
		updatatext = false;

	}

	/*
	 * 定义点击dialog相应事件的按钮事件
	 */
	class buttonclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With no edits since show, nothing is written back and the dialog just hides.
			if (showdrawobj != null && updatatext) {
				if (showdrawobj instanceof DrawLineObject) {
					DrawLineObject tempobj = (DrawLineObject) showdrawobj;
					tempobj.setMarklable(getEdittextString(annotate_edit2));
				} else if (showdrawobj instanceof DrawAngleObject) {
					DrawAngleObject tempobj = (DrawAngleObject) showdrawobj;
					tempobj.setMarklableAngle(getEdittextString(annotate_edit2));
					tempobj.setMarklableA((getEdittextString(annotate_edit3)));
					tempobj.setMarklableC((getEdittextString(annotate_edit4)));
				} else if (showdrawobj instanceof DrawAreaObject) {
					DrawAreaObject tempobj = (DrawAreaObject) showdrawobj;
					// Area rows map as in show: the second is width, the third height, the fourth
					// the area label.
					tempobj.setAreaHight(getEdittextString(annotate_edit3));
					tempobj.setAreaWidth(getEdittextString(annotate_edit2));
					tempobj.setMarklableArea(getEdittextString(annotate_edit4));
				} else if (showdrawobj instanceof DrawVolumeObject) {
					DrawVolumeObject tempobj = (DrawVolumeObject) showdrawobj;
					tempobj.setVolumeLength(getEdittextString(annotate_edit2));
					tempobj.setVolumeWidth(getEdittextString(annotate_edit3));
					tempobj.setVolumeHight(getEdittextString(annotate_edit4));
					tempobj.setMarklableVolume(getEdittextString(annotate_edit5));
				}

				// A blank name box keeps the current name, but the remark is always written, even
				// when empty.
				if (annotate_edit1.getText() != null && !annotate_edit1.getText().toString().equals(""))
					showdrawobj.setName(annotate_edit1.getText().toString());
				showdrawobj.setRemark(annotate_edit6.getText().toString());

				// Clears the view's save flag and redraws it so the changed labels appear.
				dwawview.setSaveFlag(false);
				dwawview.invalidate();

			}
			// hide only hides the window, so the same dialog and its bound views serve the next
			// show.
			hide();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_annotate_edit);

		AnnotateDalog_close = (Button) findViewById(R.id.annotate_close);
		AnnotateDalog_close.setOnClickListener(new buttonclick());

		annotate_layout2 = (LinearLayout) findViewById(R.id.annotate_layout2);
		annotate_layout3 = (LinearLayout) findViewById(R.id.annotate_layout3);
		annotate_layout4 = (LinearLayout) findViewById(R.id.annotate_layout4);
		annotate_layout5 = (LinearLayout) findViewById(R.id.annotate_layout5);

		annotate_textview2 = (TextView) findViewById(R.id.annotate_textview2);
		annotate_textview3 = (TextView) findViewById(R.id.annotate_textview3);
		annotate_textview4 = (TextView) findViewById(R.id.annotate_textview4);
		annotate_textview5 = (TextView) findViewById(R.id.annotate_textview5);
		annotate_title_name = (TextView) findViewById(R.id.annotate_title_name);
		annotate_edit1 = (EditText) findViewById(R.id.annotate_edit1);
		annotate_edit2 = (EditText) findViewById(R.id.annotate_edit2);
		annotate_edit3 = (EditText) findViewById(R.id.annotate_edit3);
		annotate_edit4 = (EditText) findViewById(R.id.annotate_edit4);
		annotate_edit5 = (EditText) findViewById(R.id.annotate_edit5);
		annotate_edit6 = (EditText) findViewById(R.id.annotate_edit6);

		// Every edit box, including name and remark, marks the dialog as edited.
		annotate_edit1.addTextChangedListener(new editTextupdata());
		annotate_edit2.addTextChangedListener(new editTextupdata());
		annotate_edit3.addTextChangedListener(new editTextupdata());
		annotate_edit4.addTextChangedListener(new editTextupdata());
		annotate_edit5.addTextChangedListener(new editTextupdata());
		annotate_edit6.addTextChangedListener(new editTextupdata());
	}

	/*
	 * 编辑框的内容刷新
	 */
	class editTextupdata implements TextWatcher {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Any text change sets the flag; only show clears it.
			updatatext = true;

		}
	}

	/*
	 * 判断编辑框内容不为null,防止crash;
	 */
	private String getEdittextString(EditText eidttext) {
		// Returns an empty string for a missing box or missing text, so setters always receive a
		// non-null value.
		String str = "";
		if (eidttext != null && eidttext.getText() != null)
			str = eidttext.getText().toString();

		return str;
	}
}
