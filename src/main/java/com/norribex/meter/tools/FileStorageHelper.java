package com.norribex.meter.tools;

import android.content.Context;
import android.util.Log;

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
