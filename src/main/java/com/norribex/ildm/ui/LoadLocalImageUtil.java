package com.norribex.ildm.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads pictures into ImageViews through Universal Image Loader (set up by the application), off
 * the main thread and cached in memory. The type of a source: 2 is a file path; any other type
 * takes the source as a full URI that the loader reads (http://, content://, assets://,
 * drawable://, file://).
 */
public class LoadLocalImageUtil {

    /** The type of a picture source that is a file path. */
    private static final int TYPE_FILE = 2;

    private static LoadLocalImageUtil instance;

    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static synchronized LoadLocalImageUtil getInstance() {
        if (instance == null) {
            instance = new LoadLocalImageUtil();
        }
        return instance;
    }

    /** Shows the drawable resource resId. */
    public void displayImage(int resId, ImageView imageView) {
        ImageLoader.getInstance().displayImage(
                ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resId)), imageView, options);
    }

    /** Shows the picture at source, a path or URI of the given type. */
    public void displayImage(int type, String source, ImageView imageView) {
        ImageLoader.getInstance().displayImage(toUri(type, source), imageView, options);
    }

    /** As {@link #displayImage(int, String, ImageView)}, telling listener how the load goes. */
    public void displayImage(int type, String source, ImageView imageView,
            ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(toUri(type, source), imageView, options, listener);
    }

    /** Stops a load still pending for imageView. */
    public void CancelDownload(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }

    private static String toUri(int type, String source) {
        return type == TYPE_FILE ? ImageDownloader.Scheme.FILE.wrap(source) : source;
    }
}
