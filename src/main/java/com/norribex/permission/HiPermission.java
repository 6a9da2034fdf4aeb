package com.norribex.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bravivel.digisenseconnectmeters.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at start for the app's runtime permissions that are not granted yet (location, to find
 * Bluetooth meters; camera, for file photos; storage, below Android 13 where it can still be
 * granted). A dialog lists them: "next" requests them through the activity, then reports each as
 * onGuarantee or onDeny with its position and ends with onFinish; "exit" reports onExit; the back
 * key reports onClose. With nothing missing, onFinish comes at once.
 */
public class HiPermission {

	private static final int REQUEST_CODE = 0x100;
	private static final String TAG = "HiPermission";

	private final Activity activity;
	private int animStyle;

	private HiPermission(Activity activity) {
		this.activity = activity;
	}

	public static HiPermission create(Activity activity) {
		return new HiPermission(activity);
	}

	/** A style with the dialog's window animations. */
	public HiPermission animStyle(int styleId) {
		this.animStyle = styleId;
		return this;
	}

	public void checkMutiPermission(final PermissionCallback callback) {
		List<String> permissions = new ArrayList<String>();
		StringBuilder names = new StringBuilder(activity.getString(R.string.permission_dialog_msg));
		addIfMissing(permissions, names, Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_location);
		addIfMissing(permissions, names, Manifest.permission.CAMERA, R.string.permission_camera);
		if (Build.VERSION.SDK_INT < 33)
			addIfMissing(permissions, names, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_storage);
		if (permissions.isEmpty()) {
			callback.onFinish();
			return;
		}
		final String[] missing = permissions.toArray(new String[0]);
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.permission_dialog_title)
				.setMessage(names)
				.setPositiveButton(R.string.permission_btn_next, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestFragment fragment = new RequestFragment();
						fragment.permissions = missing;
						fragment.callback = callback;
						activity.getFragmentManager().beginTransaction().add(fragment, TAG)
								.commitAllowingStateLoss();
					}
				})
				.setNegativeButton(R.string.permission_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onExit();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.onClose();
					}
				})
				.create();
		if (animStyle != 0)
			dialog.getWindow().setWindowAnimations(animStyle);
		dialog.show();
	}

	private void addIfMissing(List<String> permissions, StringBuilder names, String permission, int nameId) {
		if (!PermissionUtil.selfPermissionGranted(activity, permission)) {
			permissions.add(permission);
			names.append('\n').append(activity.getString(nameId));
		}
	}

	/**
	 * Makes the request for the activity and takes its answer, which the platform hands to the
	 * fragment directly, whatever the activity does with its own results.
	 */
	public static class RequestFragment extends Fragment {
		String[] permissions;
		PermissionCallback callback;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (callback == null) {
				// brought back after the activity was re-created: the callback did not survive
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
				return;
			}
			requestPermissions(permissions, REQUEST_CODE);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			if (requestCode != REQUEST_CODE || callback == null)
				return;
			for (int i = 0; i < permissions.length; i++) {
				if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED)
					callback.onGuarantee(permissions[i], i);
				else
					callback.onDeny(permissions[i], i);
			}
			callback.onFinish();
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
