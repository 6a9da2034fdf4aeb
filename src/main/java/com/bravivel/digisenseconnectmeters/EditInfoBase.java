/*
 * Base screen for pages that edit a record with a photo. It holds the shared view references and
 * the image state that subclasses fill in: photoImageView, BmpSourcePath, pictureName and
 * photoType. Its helpers show either a placeholder or the stored picture, turn a content URI into
 * a file path through MediaStore, check for a camera and mounted external storage before capture,
 * and report the device model. Subclasses must bind photoImageView and set BmpSourcePath before
 * calling either resultImage overload.
 */
package com.bravivel.digisenseconnectmeters;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.meter.tools.BitmapUtil;

public class EditInfoBase extends BaseActivity {

	protected static final int CAMERA_TYPE = 100;
	protected static final int ALBUM_TYPE = 200;

	protected int pageMode = 0;
	protected int photoType = 0;
	protected int widowsscreenWidth;
	protected TextView titleView;
	protected ImageView photoImageView;
	protected String newpicture = null;

	protected Bitmap showimage;
	protected ImageView backbtn;
	protected TextView righttv;
	protected Button measurebtn;
	protected ImageView rightbtn;

	protected String BmpSourcePath;
	protected String pictureName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Shows the stock project photo, scaled to fit whole, when filepath is null or empty.
	 * Otherwise it crops the image loaded from BmpSourcePath to fill the view. filepath only
	 * chooses the branch, so BmpSourcePath must already hold the picture's path.
	 */
	protected void resultImage(String filepath) {
		if (filepath == null || filepath.equals("")) {
			LoadLocalImageUtil.getInstance().displayImage(
					R.drawable.project_photo, photoImageView);
			photoImageView.setScaleType(ScaleType.FIT_CENTER);
		} else {
			photoImageView.setScaleType(ScaleType.CENTER_CROP);
			LoadLocalImageUtil.getInstance().displayImage(
					2, BmpSourcePath, photoImageView);
		}
	}

	/**
	 * Loads BmpSourcePath into photoImageView, not into imag, then makes a tap on imag open
	 * photoPath full size. The width argument is not read.
	 */
	protected void resultImage(ImageView imag, final Context context,
			final String photoPath, final int width) {

		photoImageView.setScaleType(ScaleType.CENTER_CROP);
		LoadLocalImageUtil.getInstance().displayImage(
				2, BmpSourcePath, photoImageView);

		imag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BitmapUtil.showBigImg(context, 2,
						photoPath);
			}
		});

	}

	/**
	 * Reads the file-system path of a media URI from the DATA column of the first row the resolver
	 * returns. If there are no rows, it returns an empty string. The finally block closes the
	 * cursor even when getColumnIndexOrThrow throws.
	 */
	protected String uritoPath(Uri mImageCaptureUri) {
		String path = "";
		ContentResolver conResolver = getContentResolver();
		Cursor cursor = conResolver.query(mImageCaptureUri, null, null, null,
				null);// 实例化cursor
		try {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);// 获取列的索引
			if (cursor.moveToFirst()) {
				path = cursor.getString(column_index);// 将列的值取出放入path
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return path;
	}

	/**
	 * Each failed check shows its own dialog, and confirming either dialog finishes the activity.
	 * When both checks fail, two dialogs are shown; nothing else stops the caller from going on.
	 */
	protected void initCamera() {
		if (!checkCameraHardware(this)) {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.caution))
					.setMessage(getResources().getString(R.string.notcamera))
					.setPositiveButton(
							getResources().getString(R.string.certain),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
		}

		if (!checkSDCard(this)) {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.caution))
					.setMessage(getResources().getString(R.string.SDnotFound))
					.setPositiveButton(
							getResources().getString(R.string.certain),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
		}
	}

	// 判断此设备中是否含有camera
	protected boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	// 判断sd卡是否正常
	protected boolean checkSDCard(Context context) {
		// Only MEDIA_MOUNTED counts as usable; any other state returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	/**
	 * Returns the device model string from Build.MODEL.
	 */
	protected String getAuto() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String mtype = Build.MODEL; // 手机型号
		return mtype;
	}

}
