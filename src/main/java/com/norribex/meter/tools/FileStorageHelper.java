package com.norribex.meter.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.bravivel.digisenseconnectmeters.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files bundled in res/raw out to storage, where other apps can open them.
 */
public class FileStorageHelper {

    /**
     * The Uri that intent hands a viewer for file. From Android 7 on, a file:// Uri can't leave
     * the app, so the viewer gets the FileProvider's content Uri and the intent grants reading it.
     */
    public static Uri getViewerUri(Context context, Intent intent, File file) {
        if (Build.VERSION.SDK_INT > 23) {
            Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri;
        }
        return Uri.fromFile(file);
    }

    /**
     * Copies the raw resource id to storagePath/fileName, creating the folder and replacing an
     * older copy.
     *
     * @return the path of the copy; a copy that could not be written is deleted, so nothing is
     *         left at that path
     */
    public static String copyFilesFromRaw(Context context, int id, String fileName, String storagePath) {
        File folder = new File(storagePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File target = new File(folder, fileName);
        try (InputStream in = context.getResources().openRawResource(id);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e("FileStorageHelper", "copy of " + fileName + " failed: " + e.getMessage());
            target.delete();
        }
        return target.getPath();
    }
}
