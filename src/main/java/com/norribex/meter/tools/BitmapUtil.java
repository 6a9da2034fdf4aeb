package com.norribex.meter.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.bravivel.digisenseconnectmeters.R;
import com.norribex.ildm.ui.DataView_showImage;
import com.norribex.ildm.ui.ListImage_object;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Photos for the screens: taking one with the camera (result code 100), picking one from the
 * gallery (result code 200), turning the picked URI into a file path, loading a file scaled to a
 * width, and showing a picture full screen.
 */
public class BitmapUtil {

    /** Root of the app's files on external storage, ending in a separator. */
    public static final String SAVE_SDCARD = Environment.getExternalStorageDirectory().getPath()
            + File.separator;

    private static final int CAMERA_REQUEST = 100;
    private static final int ALBUM_REQUEST = 200;

    /**
     * Starts the camera on context (an Activity) to take a photo into a new file under
     * SAVE_SDCARD + dir; the Activity gets the result under request code 100.
     *
     * @return the path the photo is written to
     */
    public static String takePhotos(Context context, String dir) {
        File folder = new File(SAVE_SDCARD + dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File photo = new File(folder, System.currentTimeMillis() + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT > 23) {
            uri = FileProvider.getUriForFile(context,
                    context.getResources().getString(R.string.file_provider), photo);
        } else {
            uri = Uri.fromFile(photo);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, CAMERA_REQUEST);
        return photo.getPath();
    }

    /** Opens the gallery on context (an Activity); the picked image comes back under request code 200. */
    public static void openPhotos(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, ALBUM_REQUEST);
    }

    /**
     * The file path of an image URI: a file URI's own path, or the path the media store keeps for
     * a content URI (the URI's path when the store has none).
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path != null ? path : uri.getPath();
    }

    /**
     * Loads the image file at path scaled to width pixels wide, keeping its proportions; null
     * when the file cannot be read as an image.
     */
    public static Bitmap getBitpMap(Context context, String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0 || width <= 0) {
            return null;
        }
        // the largest power-of-two reduction that stays at least width wide
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null || decoded.getWidth() == width) {
            return decoded;
        }
        int height = Math.max(1, Math.round((float) decoded.getHeight() * width / decoded.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    /**
     * Shows the picture full screen over context (an Activity), in the viewer that saves it on
     * request; a tap closes it. type says where path points, as for
     * {@link com.norribex.ildm.ui.LoadLocalImageUtil} (2: a file).
     */
    public static void showBigImg(Context context, int type, String path) {
        List<ListImage_object> images = new ArrayList<ListImage_object>();
        images.add(new ListImage_object(type, path));
        int flag = System.identityHashCode(context);
        DataView_showImage viewer = DataView_showImage.getInstance(flag, context);
        viewer.Show(images, 0);
        // the next picture gets a viewer of its own, on whichever screen asks for it
        viewer.removeFlag(flag);
    }
}
