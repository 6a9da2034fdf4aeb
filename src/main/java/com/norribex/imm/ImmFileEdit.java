/*
 * Activity that edits an existing file record: its name, its note and an attached image. It loads
 * a FileDataBean by the "fileId" extra, fills the fields, and keeps the loaded name and note so
 * the back button can detect edits and offer to save. The photo dialog takes a camera photo (after
 * a permission request when needed), opens the album, or shows the image enlarged.
 * onActivityResult stores the new path on the bean and in newpicture. saveFile writes name and
 * note, plus any image path already set on the bean, through update and posts an AddFileEvent.
 */
package com.norribex.imm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.permission.PermissionUtil;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;
import com.bravivel.digisenseconnectmeters.ui.SystemBarTintManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;

public class ImmFileEdit extends FragmentActivity implements View.OnClickListener {
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Request codes compared in onActivityResult; the camera case needs no data because the path
	 * is captured before the camera starts.
	 */
	protected static final int CAMERA_TYPE = 100;
	protected static final int ALBUM_TYPE = 200;

	protected TextView titleView;
	protected ImageView backbtn;
	protected Button measurebtn;
	protected Bitmap showimage;
	protected ImageView photoImageView;
	private EditText projectnametv, noteet;
	private TextView datetv;
	protected int pageMode = 0;

	/**
	 * The values as loaded; onClick compares the edit fields against them to decide whether to
	 * prompt before leaving.
	 */
	protected String fileName;
	protected String note;

	private DataBaseManger dbBaseManger;
	private FileDataBean fileDataBean;
	private boolean digiMeasure;
	private String createTime;
	/**
	 * Current image path: set on load, from the value takePhotos returns, or from the album URI.
	 */
	protected String BmpSourcePath;
	protected static String SAVE_IMM_PATH = "";
	protected int photoType = 0;
	/**
	 * Becomes non-null once an image result arrives and marks an image change that the back button
	 * treats as unsaved.
	 */
	protected String newpicture = null;
	protected int widowsscreenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_editinfo);

		// When the resource string is "true", the photo dialog leaves out the enlarged-image item.
		digiMeasure = getString(R.string.digimeasure).equals("true") ? true : false;
		// The directory passed to takePhotos; being static, it holds whatever the latest onCreate
		// computed.
		SAVE_IMM_PATH = AppConfig.getAppName(ImmFileEdit.this) + "/" + getString(R.string.multimeterpath) + "/image";

		dbBaseManger = DataBaseManger.getInstance();

		titleView = (TextView) findViewById(R.id.top_title);
		measurebtn = (Button) findViewById(R.id.measurebtn);
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		photoImageView = (ImageView) findViewById(R.id.photoImageView);
		projectnametv = (EditText) findViewById(R.id.projectnametv);
		noteet = (EditText) findViewById(R.id.noteets);
		datetv = (TextView) findViewById(R.id.datetv);
		backbtn.setImageResource(R.drawable.button_back);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(this);
		measurebtn.setOnClickListener(this);
		photoImageView.setOnClickListener(this);

		measurebtn.setText(R.string.updateproject);
		measurebtn.setTextSize((float) 22);

		// 设置截图控件宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widowsscreenWidth = dm.widthPixels;
		// An UNSPECIFIED spec measures the image view at its natural size, before layout.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		photoImageView.measure(w, h);

		// Alert dialogs do not block, so setup continues even when initCamera is about to let the
		// user finish the activity.
		initCamera();

		setTopTootl();
		initIntent();

	}

	private void initIntent() {

		long fileId = getIntent().getLongExtra("fileId",0l);
		// Only a positive id loads a record; without one the fields stay empty and fileDataBean is
		// never assigned.
		if(fileId>0){
			fileDataBean = dbBaseManger.getFileDataBean(fileId);
			note=fileDataBean.getNote();
			fileName=fileDataBean.getFileName();
			BmpSourcePath = fileDataBean.getImagePath();
			String dateTime = fileDataBean.getCreateTime();

			datetv.setText(dateTime);
			titleView.setText(R.string.edit_file);
			noteet.setText(note);
			projectnametv.setText(fileName);


			// A stored path is shown through resultImage; records without one keep the layout's
			// default image.
			if (fileDataBean.getImagePath() != null && !fileDataBean.getImagePath().equals("")) {
				photoImageView.setImageBitmap(showimage);
				resultImage(fileDataBean.getImagePath());
			}


		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_leftbtn:

			// Name, note and image are checked in that order; any single change shows the save
			// prompt instead of leaving.
			if (projectnametv != null && !projectnametv.getText().toString().equals(fileName)) {

				isSaveFile();

			} else if (noteet != null && !noteet.getText().toString().equals(note)) {
				isSaveFile();
			} else if (newpicture != null) {
				isSaveFile();
			} else {
				onBackPressed();
			}

			break;
		case R.id.photoImageView:
			// The 2 is passed on to showBigImg as its type.
			showPhotoChooseDialog(ImmFileEdit.this, 2);
			break;
		case R.id.measurebtn:
			saveFile();
			onBackPressed();
			break;
		}
	}

	private void saveFile() {


		// The image path is not written here; it reaches the database only if onActivityResult set
		// it on the bean before this update.
		fileDataBean.setFileName(projectnametv.getText().toString());
		fileDataBean.setNote(noteet.getText().toString());
		fileDataBean.update(fileDataBean.getId());
		// Posting after the update lets subscribers reload data that already holds the new values.
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));

	}

	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only the translucent-status bit, leaving other window flags as they
			// were.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	protected void setTopTootl() {
		// FLAG_TRANSLUCENT_STATUS exists only from API level 19, so older systems get just the
		// tint.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManagers = new SystemBarTintManager(this);
		tintManagers.setStatusBarTintEnabled(true);

		tintManagers.setStatusBarTintResource(R.color.project_top);
	}

	@Override
	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// REQUEST_CAMERA_PERMISSION matches the camera permission request made from the photo
		// dialog. A denial takes no photo and does not ask again.
		case PermissionUtil.REQUEST_CAMERA_PERMISSION:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				BmpSourcePath = BitmapUtil.takePhotos(ImmFileEdit.this, SAVE_IMM_PATH);

			}
			break;
		}
	}

	/***** 显示选择照片的 *****/
	public void showPhotoChooseDialog(final Context context, final int type) {

		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.photo_dia_camera), R.color.sheetdialog_text_color,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// Without the permission the photo waits for
								// onRequestPermissionsResult, which starts the camera once the
								// grant arrives.
								if (!PermissionUtil.selfPermissionGranted(ImmFileEdit.this, Manifest.permission.CAMERA)) {
									PermissionUtil.requestActivityPermission(ImmFileEdit.this,
											new String[] { Manifest.permission.CAMERA }, PermissionUtil.REQUEST_CAMERA_PERMISSION);
								} else {
									// The returned path is what onActivityResult later displays
									// for CAMERA_TYPE, since that case reads nothing from the
									// result intent.
									BmpSourcePath = BitmapUtil.takePhotos(context, SAVE_IMM_PATH);
								}

							}
						})
				.addSheetItem(getString(R.string.photo_dia_file), R.color.sheetdialog_text_color,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								BitmapUtil.openPhotos(context);

							}
						});
		if (!digiMeasure) {
			actionSheetDialog.addSheetItem(getString(R.string.photo_dia_bigimg), R.color.sheetdialog_text_color,
					new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {

							// Without a current image path this item does nothing.
							if (BmpSourcePath != null && !BmpSourcePath.equals("")) {
								BitmapUtil.showBigImg(context, type, BmpSourcePath);
							}

						}
					});
		}

		actionSheetDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results leave the path, the bean and the view untouched.
		if (resultCode == RESULT_OK) {
			photoType = requestCode;
			// The old bitmap is freed before a new image is loaded into the view.
			if (showimage != null && !showimage.isRecycled()) {
				showimage.recycle();
			}
			switch (requestCode) {
			case CAMERA_TYPE:
				break;
			case ALBUM_TYPE:

				// 得到图片的全路径
				Uri originalUri = data.getData();
				// A null path here skips the update below and leaves the view unchanged.
				BmpSourcePath = BitmapUtil.getRealPathFromURI(ImmFileEdit.this, originalUri);
				break;

			default:
				break;
			}

			if (BmpSourcePath != null) {
				// The path is set on the in-memory bean only; it is persisted the next time
				// saveFile runs.
				fileDataBean.setImagePath(BmpSourcePath);
				newpicture = BmpSourcePath;

				resultImage(BmpSourcePath);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void initCamera() {
		// Both checks can show a dialog; either OK button closes the activity.
		if (!checkCameraHardware(this)) {
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.caution))
					.setMessage(getResources().getString(R.string.notcamera))
					.setPositiveButton(getResources().getString(R.string.certain), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ImmFileEdit.this.finish();
						}
					}).show();
		}
		if (!checkSDCard(this)) {
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.caution))
					.setMessage(getResources().getString(R.string.SDnotFound))
					.setPositiveButton(getResources().getString(R.string.certain), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ImmFileEdit.this.finish();
						}
					}).show();
		}
	}

	protected boolean checkCameraHardware(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Reads global external storage state; the context argument is not consulted.
	 */
	protected boolean checkSDCard(Context context) {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	protected void resultImage(String sourcePath) {

		// A non-empty path is loaded with CENTER_CROP to fill the frame; otherwise the placeholder
		// drawable is shown with FIT_CENTER so it is not cropped.
		if (sourcePath != null && !sourcePath.equals("")) {

			photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LoadLocalImageUtil.getInstance().displayImage(2, BmpSourcePath, photoImageView);
		} else {
			LoadLocalImageUtil.getInstance().displayImage(R.drawable.project_photo, photoImageView);
			photoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

	}

	private void isSaveFile() {

		String titleName = getResources().getString(R.string.EditBitmap_saveimage);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleName);
		// The positive button leaves without saving, dropping the edits; the neutral button saves
		// first and then leaves.
		builder.setPositiveButton(getResources().getString(R.string.Camera_retake), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				onBackPressed();
			}
		});

		builder.setNeutralButton(getResources().getString(R.string.updateproject), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				saveFile();
				onBackPressed();
			}
		});

		builder.show();

	}

}
