/*
 * Sets up process-wide state once, when the application object is created on top of LitePal's
 * application base: it keeps itself in a static field for context access, replaces the VM
 * StrictMode policy on API 24 and above, configures the shared image loader and initializes the
 * MeterBoxPorConfig singleton.
 */
package com.bravivel.digisenseconnectmeters;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.norribex.meter.tools.MeterBoxPorConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.litepal.LitePalApplication;

public class SuperMeterApplication extends LitePalApplication {

	/**
	 * Assigned in onCreate, so getContext returns null if called before the application is
	 * created.
	 */
	private static Context mContext;

	public static ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// An empty VM policy turns off all VM checks, including the file URI exposure check that
		// API 24 enables for apps targeting it.
		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
		init();

	}

	private void init() {
		initImageLoader(getApplicationContext());
		MeterBoxPorConfig.getInstance().Init(this);
	}

	public static Context getContext() {
		return mContext;
	}

	public void initImageLoader(Context context) {
		// Memory cache is a quarter of the maximum heap and the disk cache 100 MB; LIFO loads the
		// most recently requested images first, and connect and read timeouts are 5 seconds each.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(
						(int) Runtime.getRuntime().maxMemory() / 4) // 手机最大堆的1/4

				.diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5
																		// 加密
				.diskCacheSize(100 * 1024 * 1024)
				// 100 Mb sd卡(本地)缓存的最大值
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 排序顺序，默认就是QueueProcessingType.FIFO
				// 自定义超时
				.imageDownloader(
						new BaseImageDownloader(mContext, 5 * 1000, 5 * 1000))
				.writeDebugLogs(); // 打印调试logs
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(config.build());
	}
}
