/*
 * Shows a guide screen and prepares one help PDF, chosen by the "guidetype" extra. A background
 * thread copies the matching asset into the app's internal files directory if it is not there yet.
 * Tapping the top-left button builds a PDF view intent for that copy, copying it again first if it
 * is still missing, and starts a viewer. Both copy paths lock on the activity instance, so the
 * background copy and the tap-time check do not write the same file at once.
 */
package com.bravivel.digisenseconnectmeters;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.meter.tools.FileStorageHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleView;
	/**
	 * Read from the "guidetype" extra; the values 1, 2 and 3 each pick a help file name, and any
	 * other value leaves helpName unset.
	 */
	private int guideType = 0;
	private String helpName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		titleView = (TextView) findViewById(R.id.top_title);
		backButton = (ImageView) findViewById(R.id.top_leftbtn);
		titleView.setText(R.string.Guide);
		backButton.setBackground(getResources().getDrawable(R.drawable.button_back));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		guideType = getIntent().getIntExtra("guidetype", 0);
		// The asset copy runs off the UI thread, and its exceptions are swallowed;
		// getPdfFileIntent copies again at tap time if the file is still absent.
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					if (guideType != 0) {
						switch (guideType) {
						case 1:
							helpName = "Meterbox_Help_ildm.pdf";
							break;
						case 2:
							helpName = "Meterbox_Help_imm.pdf";
							break;
						case 3:
							helpName = "Meterbox_Help_imit.pdf";
							break;
						default:
							break;
						}
					}
					File dirs = getFilesDir();
					File file2 = new File(dirs.getPath() + "/" + helpName);
					synchronized (GuideActivity.this) {
						if (!file2.exists()) {
							getFileFromAssetFile(GuideActivity.this, helpName);
						}
					}
				} catch (Exception e) {
				}
			}
		};
		splashTread.start();
	}
	private void ProcessHelp() {
		File dirs = getFilesDir();
		String name = dirs.getPath() + "/" + helpName;
		try {
			Intent helpIntent = getPdfFileIntent(this, name);
			startActivity(helpIntent);
		} catch (Exception e) {
		}

	}
	public Intent getPdfFileIntent(Context cc, String param) {
		// ACTION_VIEW
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		// NEW_TASK lets the intent be started from the passed Context even when that Context is
		// not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(param);
		synchronized (this) {
			if (!file.exists()) {
				getFileFromAssetFile(cc, file.getName());
			}
		}
		// The Uri comes from FileStorageHelper, which also receives the intent, and is then paired
		// with the PDF MIME type.
		Uri uri = FileStorageHelper.getViewerUri(cc, intent, file);
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}
	/**
	 * Copies the asset of the same name into the private files directory in 1024-byte chunks. On
	 * any error the partial output file is deleted, so the existence checks in onCreate and
	 * getPdfFileIntent start a fresh copy next time.
	 */
	public void getFileFromAssetFile(Context cc, String fileName) {
		byte[] buffer = new byte[1024];
		int temp = 0;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			fos = cc.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			AssetManager am = cc.getAssets();
			is = am.open(fileName);
			while (-1 != (temp = is.read(buffer, 0, buffer.length))) {
				fos.write(buffer, 0, temp);
			}
			is.close();
			fos.close();
			Thread.sleep(100);
		} catch (Exception e) {
			File dirs = cc.getFilesDir();
			File file2 = new File(dirs.getPath() + "/" + fileName);
			if (file2.exists()) {
				file2.delete();
			}
			Log.e("=============>", "创建HELP文件错误：" + e.getMessage());
		} finally {
			// The streams are closed again here so they are released even when an exception
			// skipped the explicit closes above.
			closeQuietly(is);
			closeQuietly(fos);
		}
	}
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbtn:
			ProcessHelp();
			break;
		default:
			break;
		}
	}
}
