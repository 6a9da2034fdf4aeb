/*
 * Shows a list of images in a swipeable, zoomable pager inside a full-screen CustomDialog, with a
 * page counter and a save button. getInstance returns a shared instance and builds a new one
 * whenever it sees a flag it has not recorded; the constructor builds the dialog, pager and
 * listeners once. Show supplies the list and start index and rebuilds all pages. Each page starts
 * loading its picture through LoadLocalImageUtil, and finished bitmaps are cached by page index in
 * tmpBitmaps. The save button writes the cached bitmap of the selected page to external storage as
 * a JPEG and registers it with the media store.
 */
package com.norribex.ildm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.meter.tools.AppConfig;
import com.bravivel.digisenseconnectmeters.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DataView_showImage {

	private ViewPagerFixed mViewPager;
	private MyPagerAdapter myviewAdapter;
	private List<ListImage_object> mimagedata;
	private int imge_index;
	private CustomDialog mDialog;
	private Context context;
	private TextView save_tv;
	/**
	 * Bitmaps of finished loads, keyed by page index; the save button reads the entry for the
	 * current position.
	 */
	private Map<Integer, Bitmap> tmpBitmaps;
	/**
	 * sum is the list size shown after the slash in the counter; position below is the selected
	 * page index.
	 */
	private int sum = 0;
	private int position = 0;
	private ImageView save_imv;

	private static DataView_showImage mdataimage;
	/**
	 * Flags already seen by getInstance; a flag in this list gets the existing shared instance
	 * back.
	 */
	private static List<Long> flags = new ArrayList<Long>();
	/**
	 * Scratch value for getInstance's lookup, reset to false before each return.
	 */
	private static boolean result = false;

	private DataView_showImage(Context context){
		this.context = context;
		intiview();
	}
	/**
	 * Removes the first matching entry, so the next getInstance call with that flag builds a fresh
	 * instance.
	 */
	public void removeFlag(int flag){
		for(int i=0;i<flags.size();i++){
			if(flags.get(i)==flag){
				flags.remove(i);
				break;
			}
		}
	}

	/**
	 * Example: getInstance(5) builds an instance and records 5; a second getInstance(5) finds 5
	 * and returns that same instance; getInstance(7) then records 7 and replaces the shared
	 * instance, which later calls with 5 also receive. Synchronized because the flag list and the
	 * shared instance are static.
	 */
	public synchronized static DataView_showImage getInstance(long flag, Context context) {

		for(int i=0;i<flags.size();i++){
			if(flags.get(i)==flag){
				result = true;
				break;
			}
		}
		if(!result){
			flags.add(flag);
		}

		if (mdataimage == null||!result ) {

			mdataimage = new DataView_showImage(context);


		}
		result = false;
		return mdataimage;

	}
	private void intiview(){

		tmpBitmaps = new HashMap<Integer, Bitmap>();

		//获取根布局文件
		mDialog = new CustomDialog(context);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null,true);

		RelativeLayout  mContent = (RelativeLayout) v.findViewById(R.id.id_dialog_layout);


		save_imv = (ImageView) v.findViewById(R.id.id_dialog_save);

		save_tv  = (TextView) v.findViewById(R.id.id_dialog_tv);
		//初始化可以缩放的viewPager
		mViewPager = new ViewPagerFixed(context);
		WindowManager.LayoutParams viewpageparams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(viewpageparams);

		mContent.addView(mViewPager);
		myviewAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(myviewAdapter);
		// Passing the whole inflated view records it as the dialog's content view, which
		// CustomDialog uses for its outside-touch test.
		mDialog.setContentView(v);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				Log.e("dialog图片位置为：", position+"");

				DataView_showImage.this.position = position;
				// The counter is one-based: page 0 of 5 shows "1/5".
				save_tv.setText(position+1+"/"+sum);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		save_imv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// No cached bitmap means the page has not finished loading or its load failed, so
				// nothing is written.
				if (tmpBitmaps.get(position) == null) {
					Toast.makeText(context, R.string.share_info_save_failed, Toast.LENGTH_SHORT).show();
					return;
				}

				String sdcard = Environment.getExternalStorageDirectory().toString();

				long fileName = System.currentTimeMillis();

				// The file is named by the current time in milliseconds, inside a SavedImages
				// folder under the app-name folder on external storage.
				String picturePath = sdcard	+ "/"+ AppConfig.getAppName(context)+ "/SavedImages/" + fileName + ".jpg";

				File f= new File(picturePath);

				if(!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				}

				if (f.exists()) {
					f.delete();
				}
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

				String path = f.getParentFile().getPath();


				try {
					FileOutputStream fos = new FileOutputStream(f);
					// The current page's bitmap was checked above, before the file was created.
					tmpBitmaps.get(position).compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
					Toast.makeText(context, "保存在：" + path + "中", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					
				
					e.printStackTrace();

				}
				 
				try {
					// Also inserts the picture into the media store, titled with the same time
					// value.
					MediaStore.Images.Media.insertImage(context.getContentResolver(), picturePath,"leyu_" + fileName, null);
				} catch (FileNotFoundException e) {
					
					e.printStackTrace();
				}

				// Asks the media scanner to index the new file by its file URI.
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + picturePath)));
				
			}
		});
	}
	/**
	 * The context must be an Activity, since it is cast to check whether the activity is
	 * finishing; the dialog is shown only if it is not already showing and the activity is still
	 * alive.
	 */
	public void Show(List<ListImage_object> mimagedata,int index){
		this.mimagedata = mimagedata;
		this.imge_index= index;
		mViewPager.setCurrentItem(imge_index);

		if(((Activity) context).isFinishing()) {

		}
		if(!mDialog.isShowing() && !((Activity) context).isFinishing()){
			mDialog.show();
		}

		sum = mimagedata.size();
		save_tv.setText((index+1)+"/"+mimagedata.size());


		// Because getItemPosition returns POSITION_NONE, this rebuilds every page for the new
		// list.
		myviewAdapter.notifyDataSetChanged();
	}
	class MyPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{

			// Zero pages until Show has supplied a list.
			return mimagedata!=null?mimagedata.size():0;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position)
		{
			// Each page is a fresh RelativeLayout holding a PhotoView and a centred spinner;
			// loading starts before the page is added to the container.
			View_Item item = curview(container.getContext(),position);

			downImage(mimagedata.get(position), item,position);
			container.addView(item.view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

			return item.view;
		}
		private View_Item curview(Context context,int position){

			View_Item item = new View_Item();
			RelativeLayout showview = new RelativeLayout(context);

			PhotoView photoView = new PhotoView(context);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);


			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

						@Override
						public void onPhotoTap(View arg0, float arg1, float arg2) {
							// Tapping the photo cancels that view's pending load and closes the
							// dialog.
							LoadLocalImageUtil.getInstance().CancelDownload((PhotoView) arg0);
							if(mDialog.isShowing()){
								mDialog.dismiss();
							}

						}
					});
			ProgressBar spinner = new ProgressBar(context);
			RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			spinner.setLayoutParams(relLayoutParams);
			spinner.setVisibility(View.GONE);
			showview.addView(photoView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			showview.addView(spinner);
			item.view =showview;
			item.PhotoView = photoView;
			item.spinner = spinner;

			return item;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}

		private void downImage(ListImage_object imageobj,final View_Item item, final int positions){

			PhotoView photoView = item.PhotoView;

			// Image types 6 and 4 are not loaded here, so those pages stay empty and no bitmap is
			// cached for them.
			if(imageobj.getBigImageType()!=6){
				LoadLocalImageUtil imageload = LoadLocalImageUtil.getInstance();

				if(imageobj.getBigImageType()!=4) {
					String url = imageobj.getBigimagePath();

					imageload.displayImage(imageobj.getBigImageType(),url, photoView,new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

							// The spinner shows while loading and is hidden on success, failure or
							// cancellation.
							item.spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							item.spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
													  Bitmap bmp) {
							if (bmp != null) {
								// The first bitmap cached for a page index is kept; later loads
								// for the same index do not replace it.
								if(tmpBitmaps.get(positions)==null)
									tmpBitmaps.put(positions, bmp);
							}
							item.spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							item.spinner.setVisibility(View.GONE);
						}

					});
				}
			}

		}
		/**
		 * Keeps a page's root view together with its photo view and spinner, so the load callbacks
		 * can reach them.
		 */
		class View_Item{
			View view;
			PhotoView PhotoView;
			ProgressBar spinner;
		}
	}
}
