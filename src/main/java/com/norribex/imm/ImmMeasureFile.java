/*
 * Shows the stored measurement values of one file in a swipeable list and lets the user delete
 * single values, share the file by email or CSV, or open the edit and history-list screens.
 * onCreate loads the file record and its values from the DataBaseManger singleton only when the
 * launching Intent has type "FileHistory" and a fileId extra. Otherwise the list starts empty and
 * fileDataBean stays null. The same immValueBeans reference is handed to the adapter, trimmed on
 * swipe-delete and passed to ShareUtil. Loading runs before initView, so the adapter is built with
 * the loaded list.
 */
package com.norribex.imm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmValueBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.ildm.ui.menulistview.SwipeMenu;
import com.norribex.ildm.ui.menulistview.SwipeMenuCreator;
import com.norribex.ildm.ui.menulistview.SwipeMenuItem;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.tools.ShareUtil;
import com.bravivel.digisenseconnectmeters.R;

import java.util.ArrayList;
import java.util.List;

public class ImmMeasureFile extends Activity implements View.OnClickListener{
	private SwipeMenuListView mListView;
	private ImmMeasureAdapter adapter;
	private ImageView backbtn,sharebtn,editbtn,listbtn;
	private ShareUtil shareUtil;
	private FileDataBean fileDataBean;
	/**
	 * -1 when the extra is absent, and that value skips loading.
	 */
	private long fileId;
	/**
	 * Starts as an empty list so the adapter and share code get a non-null list when no file is
	 * loaded; it is replaced by the database result when one is.
	 */
	private List<ImmValueBear> immValueBeans=new ArrayList<ImmValueBear>();
	private DataBaseManger dbManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measurefile);
		shareUtil=ShareUtil.getInstance();
		dbManager=DataBaseManger.getInstance();
		// The null checks let an Intent with no type fall through, leaving nothing loaded.
		if(getIntent()!=null&&getIntent().getType()!=null&&getIntent().getType().equals("FileHistory")){
			fileId=getIntent().getLongExtra("fileId", -1);
			if(fileId!=-1){
				fileDataBean=dbManager.getFileDataBean(fileId);
				long fileIdlong=fileDataBean.getId();
				// Values are looked up by the record's id turned into a string, so id 12 is
				// queried as "12".
				immValueBeans=dbManager.getldImmValueBeans(fileIdlong+"");
			}
		}
		initView();
	}
	private void initView(){
		
		backbtn=(ImageView)findViewById(R.id.backbtn);
		sharebtn=(ImageView)findViewById(R.id.sharebtn);
		editbtn=(ImageView)findViewById(R.id.editbtns);
		listbtn=(ImageView)findViewById(R.id.listbtns);
		// Hidden, so its listbtns branch in onClick cannot be tapped while it stays invisible,
		// though it still gets a listener below.
		listbtn.setVisibility(View.INVISIBLE); 
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setVisibility(View.VISIBLE);
		
		backbtn.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
		editbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width in pixels is passed to the adapter with the list.
		int widowsscreenWidth = dm.widthPixels;// 获取屏幕分辨率宽度
		mListView=(SwipeMenuListView)findViewById(R.id.flieListView);
		adapter=new ImmMeasureAdapter(this, immValueBeans,widowsscreenWidth);
		mListView.setAdapter(adapter);
		// One delete item is built for every row, and it is the item onMenuItemClick sees as index
		// 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// The bean is read before removal so it can still be passed to deleteImmValueBear
			// after it leaves the list.
			ImmValueBear bean=	immValueBeans.get(position);
			switch ( index) {
			case 0:
				// delete
				immValueBeans.remove(position);
				// The row is dropped from the shown list and the view refreshed first; the
				// database row is deleted afterwards.
				if(adapter!=null)
					adapter.notifyDataSetChanged();
				if(dbManager!=null){
					dbManager.deleteImmValueBear(bean);
				}
				// Closes the open swipe menu so the next row starts collapsed.
				mListView.closeMenu();
				break;
			}
				return false;
			}
		});
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
				
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
				
			}
		});
	}
	/**
	 * Converts density-independent pixels to pixels with the display density and truncates the
	 * result; at density 2.0, 90 dp gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	@Override
	public void onClick(View arg0) {
		// 0 means no screen to open; 1 opens ImmFileEdit and 2 opens ImmHistoryFileList, while
		// back and share leave it at 0.
		int classType=0;
		Intent intent=new Intent();
		switch (arg0.getId()) {
		case R.id.backbtn:
			onBackPressed();
			break;
		case R.id.sharebtn:
			iMMMeasureShare();
			break;
		case R.id.listbtns:
			classType=2;
			break;
		case R.id.editbtns:
			classType=1;
			break;
		default:
			break;
		}
		if(classType>0){
			// fileId is passed only when a file is loaded with a positive id; otherwise the target
			// gets an Intent without it.
			if(fileDataBean!=null&&fileDataBean.getId()>0){
				intent.putExtra("fileId", fileDataBean.getId());
			}
			if(classType==1)
				intent.setClass(this, ImmFileEdit.class);
			else
			intent.setClass(this, ImmHistoryFileList.class);
			startActivity(intent);
		}
		
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Both sheet listeners ignore tagid; which one runs depends on its position in the array given
	 * to addSheetItems.
	 */
	ActionSheetDialog.OnSheetItemClickListener csvListener=new ActionSheetDialog.OnSheetItemClickListener() {
		
		@Override
		public void onClick(int tagid) {
			if(shareUtil!=null)
				shareUtil.exportToLocalCSV();
		}
	};
	ActionSheetDialog.OnSheetItemClickListener emailListener=new ActionSheetDialog.OnSheetItemClickListener() {
		
		@Override
		public void onClick(int tagid) {
			if(shareUtil!=null)
				shareUtil.emailPhotos();
		}
	};
	/**
	 * ShareUtil is a singleton, so each share re-initialises it with this Activity and resets its
	 * items and data before showing. Labels and listeners are matched by index, with email first
	 * and CSV second.
	 */
	private void iMMMeasureShare(){
		shareUtil.initShare(this);
		shareUtil.addSheetItems(new String[]{getResources().getString(R.string.share_email),getResources().getString(R.string.share_csv)}, new ActionSheetDialog.OnSheetItemClickListener[]{emailListener,csvListener});
		shareUtil.setImmValueBear(immValueBeans);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();
	}
}
