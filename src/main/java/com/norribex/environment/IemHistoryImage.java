/*
 * Shows the screenshots stored for one file in a swipeable gallery, with a row of radio buttons
 * acting as page dots that follow the selected image. The file id from the intent drives the
 * database lookups and is passed on to the list and edit screens. Sharing sets up the shared
 * ShareUtil instance with an email item and this file's images. It also sets flagClose, so the
 * next onResume, after the user comes back, closes the share sheet.
 */
package com.norribex.environment;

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
import com.norribex.imm.ImmFileEdit;
import com.norribex.imm.ImmHistoryImageList;
import com.norribex.meter.tools.ShareUtil;
import com.bravivel.digisenseconnectmeters.R;

import java.util.List;

public class IemHistoryImage extends Activity implements View.OnClickListener {
	/** 返回 **/
	private ImageView backbtn;
	/** 分享 **/
	private ImageView sharebtn;
	// 列表
	private ImageView listbtn;
	// 记事
	private ImageView editbtn;
	/**
	 * Image records for fileId; their count sets how many page dots are built.
	 */
	private List<ImmImageBear> immImageBear;
	private TextView titleView;
	private DataBaseManger dbManager;
	private ShareUtil shareUtil;
	private FileDataBean fileDataBean;
	private long fileId; // 文件ID
	/**
	 * Screen width in pixels, handed to the gallery adapter.
	 */
	protected int widowsscreenWidth;
	private Gallery gallery;
	private RadioGroup gallery_points;
	private RadioButton[] gallery_point;

	/**
	 * Set when a share starts, so onResume closes the share sheet only on the return from sharing
	 * and not on the first resume.
	 */
	private boolean flagClose = false;
	/**
	 * Each sheet listener forwards to one ShareUtil action and does nothing if the instance is
	 * null.
	 */
	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {

		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.exportToCSV();

			}
		}

	};
	ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {

		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.sendPhotoToEmail();
			}
		}

	};

	// 保存至相册
	ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {

		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.saveToPhotoBox();
			}
		}

	};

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
		titleView.setText("Screenshot");
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setVisibility(View.VISIBLE);
		editbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		Intent intent = getIntent();
		fileId = intent.getLongExtra("fileId", 0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widowsscreenWidth = dm.widthPixels;
		fileDataBean = dbManager.getFileDataBean(fileId);
		immImageBear = dbManager.getldImmImageBeans("" + fileId);
		gallery = (Gallery) findViewById(R.id.focusGallerys);
		FocusImageAdapter focusAdapter = new FocusImageAdapter(this, immImageBear, widowsscreenWidth);
		gallery.setAdapter(focusAdapter);
		gallery_points = (RadioGroup) findViewById(R.id.galleryRaidoGroups);

		// One dot per image. Each button's id is its index, so check() can select a dot by
		// position.
		gallery_point = new RadioButton[immImageBear.size()];

		for (int i = 0; i < gallery_point.length; i++) {
			gallery_point[i] = new RadioButton(this);
			gallery_point[i].setId(i);
			gallery_point[i].setButtonDrawable(R.drawable.dw_radio_icon);
			// A fixed 60 by 42 pixel size with a negative left margin packs the dots closer
			// together.
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(60, 42);
			layoutParams.setMargins(-10, 0, 0, 0);
			gallery_point[i].setLayoutParams(layoutParams);
			gallery_point[i].setClickable(true);
			gallery_points.addView(gallery_point[i]);
		}

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The modulo keeps the index inside the dot array if the gallery reports a
				// position past the last image; with 3 images, position 4 selects dot 1.
				gallery_points.check(gallery_point[arg2 % gallery_point.length].getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Each message flings the gallery once, horizontally, with an x velocity of -800 and no
	 * vertical speed.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Simulates a swipe to advance the gallery
			MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 89.333336f, 265.33334f, 0);
			MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 300.0f, 238.00003f, 0);
			gallery.onFling(e2, e1, -800, 0);
			super.handleMessage(msg);
		}
	};

	/**
	 * Sets flagClose first, so the share sheet is closed on return. ShareUtil gets this activity,
	 * then the email item, the images and the file record, with the IEM value set to null, before
	 * emailPhotos is called.
	 */
	private void iMMShare() {
		flagClose = true;
		shareUtil.initShare(this);
		shareUtil.addSheetItems(new String[] { getResources().getString(R.string.share_email) },
				new ActionSheetDialog.OnSheetItemClickListener[] { emailListener });
		shareUtil.setImmImageBears(immImageBear);
		shareUtil.setIemValueBear(null);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.emailPhotos();
	}

	@Override
	public void onClick(View v) {
		// A new intent is made per click. The list and edit screens open only when a positive
		// fileId was received, and they get it as the fileId extra.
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
				intent.setClass(IemHistoryImage.this, ImmHistoryImageList.class);
				startActivity(intent);
			}

			break;
		case R.id.editbtnss:
			if (fileId > 0) {
				intent.putExtra("fileId", fileId);
				intent.setClass(IemHistoryImage.this, ImmFileEdit.class);
				startActivity(intent);
			}

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the flag before closing, so closeShare runs once per share.
		if (flagClose) {
			flagClose = false;
			if (shareUtil != null)
				shareUtil.closeShare();
		}

	}

}
