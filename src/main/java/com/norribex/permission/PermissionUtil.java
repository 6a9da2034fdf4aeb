/*
 * Groups static helpers for Android runtime permissions and location settings, with no shared
 * state. The check helpers query the permission only on API 23 and above and otherwise report it
 * as granted. The request helpers pass a permission array and a request code to ActivityCompat or
 * a support Fragment, whose result callback receives the same code. Two dialog builders and two
 * intent helpers open this app's details page or the location source settings. The GPS path uses
 * REQUEST_GPS_PERMISSION as its activity result code so the caller's onActivityResult can
 * recognize it.
 */
package com.norribex.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class PermissionUtil {

    /**
     * Sdk level of Android M
     */
    public static final int VERSION_CODES_M = 23;

    /**
     * Request codes passed with permission requests or startActivityForResult so the matching
     * result callback can tell which request returned; they must stay distinct, since two equal
     * codes could not be told apart.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 0x001;
    public static final int REQUEST_CAMERA_PERMISSION = 0x002;
    public static final int REQUEST_GPS_PERMISSION = 0x003;
    public static final int REQUEST_READ_EXTERNAL_STORAGE_PERMISSION = 0x004;
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 0x005;
    public static final int REQUEST_READ_PHONE_STATE_PERMISSION = 0x006;
    public static final int REQUEST_AUDIO_PERMISSION = 0x007;

    /**
     * @param context context of the app
     * @return the target sdk version, or 0 if the package is not found
     */
    private static int getTargetVersion(Context context) {
        // Stays 0 if the package lookup throws, so a caller comparing against VERSION_CODES_M
        // treats the app as targeting below M.
        int targetVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetVersion;
    }

    /**
     * Whether the permission is granted
     *
     * @param context
     * @param permission
     * @return
     */
    public static boolean selfPermissionGranted(Context context, String permission) {
        // Below Android M, self permission is always granted
        boolean result = true;

        // Device level and target level together pick the check: a device on API 23 with target 22
        // goes to PermissionChecker, a device and target both at 23 or above go to ContextCompat,
        // and any device below 23 keeps the true default.
        if (Build.VERSION.SDK_INT >= VERSION_CODES_M) {
            if (getTargetVersion(context) >= VERSION_CODES_M) {
                result = ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // Apps targeting below M are checked through PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
            }
        }

        return result;
    }

    /**
     * Whether a rationale for the permission request should be shown
     *
     * @param mActivity
     * @param permission
     * @return
     */
    public static boolean shouldShowRequestPermissionRationale(Activity mActivity,
            String permission) {

        // Returns true when the system advises explaining the permission before asking again,
        // typically after an earlier denial.
        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
    }

    /**
     * Shows a dialog whose positive button opens the app settings
     *
     * @param message
     */
    public static void shouldShowRequestAlert(final Context mContext, int message, int positive, int negative, DialogInterface.OnClickListener negativeListener) {
        // The positive button opens this app's details page in system settings, where permissions
        // can be changed by hand; the negative button runs the caller's listener. The message and
        // both button labels are string resource ids.
        AlertDialog alert = new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(positive,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                // Builds a URI of the form package:<this app's package name>,
                                // which tells the settings screen which app to show.
                                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                                intent.setData(uri);
                                mContext.startActivity(intent);
                            }
                        })
                .setNegativeButton(negative, negativeListener)
                .create();

        alert.show();
    }

    /**
     * Activity Requestpermission
     *
     * @param mActivity
     * @param permissions
     * @param requestCode
     */
    public static void requestActivityPermission(Activity mActivity, String[] permissions, int requestCode) {
        // The outcome arrives in the activity's onRequestPermissionsResult with the same
        // requestCode.
        ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
    }

    /**
     * Fragment Requestpermission
     *
     * @param fragment
     * @param permissions
     * @param requestCode
     */
    public static void requestFragmentPermission(Fragment fragment, String[] permissions, int requestCode) {
        // Uses the support Fragment, so the result goes to that fragment's
        // onRequestPermissionsResult.
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * Check for camera authorization
     */
    public static boolean isCameraPermisson(Context context) {

        // Starts true so devices below API 23 report the permission as granted; on 23 and above
        // the result is true only when CAMERA is granted.
        boolean isMiss = true;
        if (Build.VERSION.SDK_INT >= PermissionUtil.VERSION_CODES_M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                isMiss = false;
            } else {
                isMiss = true;
            }
        }
        return isMiss;
    }

    /**
     * Location authorization state
     *
     * @return
     */
    public static boolean isLoctionPermisson(Context context) {
        // Follows the same pattern as the camera check, for ACCESS_COARSE_LOCATION only.
        boolean isMiss = true;
        if (Build.VERSION.SDK_INT >= PermissionUtil.VERSION_CODES_M) {
            int checkCallPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkCallPermission != PackageManager.PERMISSION_GRANTED) {
                isMiss = false;
            } else {
                isMiss = true;
            }
        }

        return isMiss;
    }

    /**
     * Whether the GPS provider is enabled
     * @return
     */
    public static boolean isGpsProvider(Context context){
        // Reports whether the GPS provider is switched on in device settings, separately from
        // whether location permission is granted.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGpsProvider;
    }

    /**
     * Read phone state authorization state
     *
     * @return
     */
    public static boolean isReadPhoneState(Context context) {
        // Follows the same pattern as the camera check, for READ_PHONE_STATE.
        boolean isMiss = true;
        if (Build.VERSION.SDK_INT >= PermissionUtil.VERSION_CODES_M) {
            int checkCallPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (checkCallPermission != PackageManager.PERMISSION_GRANTED) {
                isMiss = false;
            } else {
                isMiss = true;
            }
        }
        return isMiss;
    }

    /**
     * Application permission settings
     *
     * @param context
     */
    public static void requestAppPermission(Context context) {
        // Opens the same app details screen as the positive button of shouldShowRequestAlert, but
        // directly, with no dialog.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Request open GPS
     *
     * @param activity
     */
    public static void requestOpenGps(Activity activity) {
        Intent enableLocate = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The caller's onActivityResult receives REQUEST_GPS_PERMISSION when this settings screen
        // returns, and can call isGpsProvider there to see whether GPS was turned on.
        activity.startActivityForResult(enableLocate, REQUEST_GPS_PERMISSION);
    }

    /**
     * Does nothing.
     *
     * @param context
     */
    public static void requestReadPhoneState(Context context) {
    }

    /**
     * Shows a dialog whose positive button opens the location settings
     *
     * @param message
     */
    public static void requestOpenGpsAlert(final Activity activity, final int message, final int positive, final int negative) {
        // Unlike shouldShowRequestAlert, the positive button here goes to the location source
        // settings through requestOpenGps, so the activity gets the result. The negative listener
        // is empty, so that button only closes the dialog.
        AlertDialog alert = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positive,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                requestOpenGps(activity);
                            }
                        })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();

        alert.show();
    }
}
