/*
 * Shows the screenshots saved under one file as a swipeable gallery with a row of dots beneath it.
 * onCreate reads fileId from the intent, loads the file record and its images from the database
 * singleton, and builds one dot per image; selecting a gallery item checks the matching dot. The
 * list and edit buttons open the image list or the file editor for the same id. The share button
 * opens an email-only sheet through ShareUtil, which flagClose closes on the next onResume.
 */
package com.norribex.imm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norribex.adapter.FocusImageAdapter;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.meter.tools.ShareUtil;
import com.bravivel.digisenseconnectmeters.R;

import java.util.List;

public class ImmHistoryImage extends Activity implements View.OnClickListener {

	private List<ImmImageBear> immImageBear;
	private DataBaseManger dbManager;
	private RadioButton[] gallery_point;
	private Gallery gallery;
	private RadioGroup gallery_points;
	private ImageView backbtn, sharebtn, editbtn, listbtn;
	private TextView titleView;
	private ShareUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyimage);
		shareUtil = ShareUtil.getInstance();
		dbManager = DataBaseManger.getInstance();
		backbtn = (ImageView) findViewById(R.id.backbtn);
		sharebtn = (ImageView) findViewById(R.id.sharebtn);
		titleView = (TextView) findViewById(R.id.top_title);
		editbtn = (ImageView) findViewById(R.id.editbtnss);
		listbtn = (ImageView) findViewById(R.id.listbtnss);
		titleView.setText(R.string.screenshot);
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setVisibility(View.VISIBLE);
		editbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		// fileId is read before the queries below, which key on it; the default 0 leaves the list
		// and edit buttons doing nothing.
		fileId = getIntent().getLongExtra("fileId", 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width in pixels is passed to FocusImageAdapter.
		widowsscreenWidth = dm.widthPixels;
		fileDataBean = dbManager.getFileDataBean(fileId);

		immImageBear = dbManager.getldImmImageBeans(fileId + "");
		gallery = (Gallery) findViewById(R.id.focusGallerys);
		FocusImageAdapter focusAdapter = new FocusImageAdapter(this, immImageBear, widowsscreenWidth);
		gallery.setAdapter(focusAdapter);
		gallery_points = (RadioGroup) findViewById(R.id.galleryRaidoGroups);
		// One dot per image; each dot's id is set to its index so the gallery listener can check
		// it by position. The negative left margin makes neighbouring dots overlap by 10 pixels.
		gallery_point = new RadioButton[immImageBear.size()];

		for (int i = 0; i < gallery_point.length; i++) {// 生成Gallery下面对应图片张数的点
			gallery_point[i] = new RadioButton(this);
			gallery_point[i].setId(i);
			gallery_point[i].setButtonDrawable(R.drawable.dw_radio_icon);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(60, 42);
			layoutParams.setMargins(-10, 0, 0, 0);
			gallery_point[i].setLayoutParams(layoutParams);
			gallery_point[i].setClickable(true);
			gallery_points.addView(gallery_point[i]);
		}

		// gallery添加监听器，当位置改变时，点也跟着改变
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position is reduced modulo the dot count, e.g. position 5 with 3 images
				// checks dot 2.
				gallery_points.check(gallery_point[arg2 % gallery_point.length].getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {

		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.exportToCSV();
			}
		}
	};
	/**
	 * Email entry for the share sheet and the only listener iMMShare registers.
	 */
	ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.emailPhotos();
			}
		}
	};
	/**
	 * Set by iMMShare so that the next onResume closes the share sheet once.
	 */
	private boolean flagClose = false;
	private long fileId = 0;
	ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {

		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.saveToPhotoBox();
			}
		}
	};

	private FileDataBean fileDataBean;

	/**
	 * Initialises ShareUtil for this activity, adds a single email entry, and passes the image
	 * list and file record to it before showing the sheet.
	 */
	private void iMMShare() {
		flagClose = true;
		shareUtil.initShare(this);
		shareUtil.addSheetItems(new String[] { getResources().getString(R.string.share_email) },
				new ActionSheetDialog.OnSheetItemClickListener[] { emailListener });
		shareUtil.setImmImageBears(immImageBear);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();
	}

	@Override
	public void onClick(View v) {
		// One Intent is created up front and filled only by the list and edit cases, both of which
		// require a positive fileId.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.backbtn:
			onBackPressed();
			break;
		case R.id.sharebtn:
			iMMShare();
			break;
		case R.id.listbtnss:
			if (fileId > 0) {
				intent.putExtra("fileId", fileId);
				intent.setClass(this, ImmHistoryImageList.class);
				startActivity(intent);
			}
			break;
		case R.id.editbtnss:
			if (fileId > 0) {
				intent.putExtra("fileId", fileId);
				intent.setClass(this, ImmFileEdit.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (flagClose) {
			flagClose = false;
			if (shareUtil != null) {
				shareUtil.closeShare();
			}
		}
	}

	protected int widowsscreenWidth;
	protected ImageView imageView;

	final Handler handler = new Handler() {// 模拟Gallery的滑动事件

		@Override
		public void handleMessage(Message msg) {
			MotionEvent e1, e2;
			e1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 89.333336F,
					265.33334F, 0);
			e2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
					300.00000F, 238.00003F, 0);
			gallery.onFling(e2, e1, -800, 0);
			super.handleMessage(msg);
		}
	};

}
