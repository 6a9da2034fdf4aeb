/*
 * Shows the files stored under one project, chosen by the projectId and projectName extras, and
 * opens the matching viewer screen for each file. onCreate reads the intent, wires the swipe
 * delete menu, row clicks and header buttons, registers with EventBus and starts ReadDBAsync to
 * load the project's files. Deleting a file or receiving any AddFileEvent triggers a reload, and
 * an AddProjectEvent refreshes the title from the database. The measure button opens
 * AddFileDialog, whose two choices route through onClick to either add an existing file or start a
 * new measurement for this project; the EventBus registration made in onCreate is undone in
 * onDestroy.
 */
package com.bravivel.digisenseconnectmeters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.IR_101.IR_101HistoryFile;
import com.norribex.adapter.ProjectCellApater;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.dt265.Arw265HistoryFile;
import com.norribex.environment.IemHistoryFile;
import com.norribex.environment.IemHistoryImage;
import com.norribex.ildm.ui.menulistview.SwipeMenu;
import com.norribex.ildm.ui.menulistview.SwipeMenuCreator;
import com.norribex.ildm.ui.menulistview.SwipeMenuItem;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.imit.ImitDetailActivity;
import com.norribex.imm.ImmHistoryFile;
import com.norribex.imm.ImmHistoryFileList;
import com.norribex.imm.ImmHistoryImage;
import com.norribex.imm.ImmMeasureFile;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.activity.MetericttActivity;
import com.norribex.meter.activity.MeterithermoActivity;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;
import com.bravivel.digisenseconnectmeters.obj.AddProjectEvent;
import com.bravivel.digisenseconnectmeters.ui.AddFileDialog;
import com.bravivel.digisenseconnectmeters.ui.SystemBarTintManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProjectCellActivity extends BaseActivity implements View.OnClickListener{
	private SwipeMenuListView mListView;
	private ArrayList<FileDataBean> fileDataBeans = new ArrayList<FileDataBean>();
	private ProjectCellApater adapter;
	private DataBaseManger dbManager;
	private Handler mHandler;
	private TextView titleView;
	private ImageView backbtn,measurebtn,editinfobtn;
	/**
	 * Database id of the shown project; stays 0 unless a ProjectHistory intent carries a projectId
	 * other than -1, and is passed on to every screen that adds files or edits the project.
	 */
	private long projectId;
	private String projectName;
	private AddFileDialog addFileDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectcell);
		addFileDialog = new AddFileDialog(this, R.style.blue_Dialog_styless);
		dbManager = DataBaseManger.getInstance();
		backbtn = (ImageView)findViewById(R.id.top_leftbtn);
		measurebtn = (ImageView)findViewById(R.id.top_twoleftbtn);
		editinfobtn = (ImageView)findViewById(R.id.top_tworightbtn);
		titleView = (TextView) findViewById(R.id.top_title);
		mListView =  (SwipeMenuListView)findViewById(R.id.projectcellListView);
		adapter = new ProjectCellApater(this, fileDataBeans);
		mListView.setAdapter(adapter);
		mHandler = new Handler();
		// Only an intent typed ProjectHistory, as sent by ProjectActivity, supplies the project;
		// any other intent leaves projectId at 0 and projectName null.
		if(getIntent()!=null&&getIntent().getType()!=null&&getIntent().getType().equals("ProjectHistory")){
			// -1 is the default returned when the extra is absent, so the id is only copied when
			// the extra was really sent.
			if(getIntent().getLongExtra("projectId", -1)!=-1)projectId = getIntent().getLongExtra("projectId", -1);
			projectName = getIntent().getStringExtra("projectName");
		}
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						ProjectCellActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			
				

			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The emptiness check keeps get(position) from running when no files are loaded.
				if(fileDataBeans!=null&&fileDataBeans.size()>0){
					FileDataBean bean = fileDataBeans.get(position);
					switch (index) {
						case 0:
							// The row leaves the list and adapter first for immediate feedback,
							// then the stored file is deleted.
							fileDataBeans.remove(position);
							adapter.notifyDataSetChanged();
							dbManager.deleteFile(bean);
							mListView.closeMenu();
							// Posting AddFileEvent reaches this activity's own
							// onEventMainThread(AddFileEvent), which reloads the list from the
							// database, as well as any other registered subscriber.
							EventBus.getDefault().post(new AddFileEvent("updateFiles"));
							break;
					}
				}
				
				return false;
			}
		});
		// set SwipeListener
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position!= -1 && fileDataBeans != null && fileDataBeans.size()>0){
					Intent intent = new Intent();
					intent.setType("FileHistory");
					intent.putExtra("fileId", fileDataBeans.get(position).getId());
					intent.putExtra("datatype", fileDataBeans.get(position).getDataType());
					// The data type picks the viewer family; for types 2, 4/41 and 5 the file type
					// then picks the screen. For example dataType 2 with fileType 4 opens
					// ImmHistoryFileList with the dt388log flag set, while dataType 5 with
					// fileType 2 reuses ImmHistoryImage.
					switch (fileDataBeans.get(position).getDataType()) {
					case 1://meter record
						intent.setClass(ProjectCellActivity.this, MeterILDMActivity.class);
						break;
					case 2://IMM
						int type = fileDataBeans.get(position).getFileType();
						//1 detail history, 2 image history, 3 smart measure history, 4 history list
						
						if(type == 2){//image
							intent.setClass(ProjectCellActivity.this, ImmHistoryImage.class);
						}else if(type == 1){//detail
							intent.setClass(ProjectCellActivity.this, ImmHistoryFile.class);
						} else if(type == 3){//smart
							intent.setClass(ProjectCellActivity.this, ImmMeasureFile.class);
						} else if(type==4){//history list
							intent.setClass(ProjectCellActivity.this, ImmHistoryFileList.class);
							// Only the history-list screen gets this extra; the other IMM screens
							// are opened without it.
							intent.putExtra("dt388log", true);
						}
						break;
					case 3://IMIT
						intent.setClass(ProjectCellActivity.this, ImitDetailActivity.class);
						break;
					case 4://IEM
					// 41 shares the IEM handling of 4: file type 1 opens the data history, 2 the
					// image history.
					case 41:
						//type = 2 IEM image history, type = 1 IEM data history 
						int types = fileDataBeans.get(position).getFileType();
						if(types == 1){
							intent.setClass(ProjectCellActivity.this, IemHistoryFile.class);
						}else if(types == 2){
							intent.setClass(ProjectCellActivity.this, IemHistoryImage.class);
						}
						break;
					case 5://IFIR
						//1 detail history, 2 image history, 3 smart measure history
						int type1 = fileDataBeans.get(position).getFileType();
						if(type1 == 1){
							intent.setClass(ProjectCellActivity.this, IR_101HistoryFile.class);
						}else if(type1 == 2){
							intent.setClass(ProjectCellActivity.this, ImmHistoryImage.class);
						} else if(type1 == 3){
							intent.setClass(ProjectCellActivity.this, ImmMeasureFile.class);
						}
						break;
					case 6://265
						intent.setClass(ProjectCellActivity.this, Arw265HistoryFile.class);
						break;
					case 99:
						intent.setClass(ProjectCellActivity.this, MetericttActivity.class);
						break;
					case 100:
						intent.setClass(ProjectCellActivity.this, MeterithermoActivity.class);
						break;
					default:
						break;
					}
					startActivity(intent);
				}		
			}
		});		
		// The title comes from the intent; it is refreshed from the database later only through
		// AddProjectEvent.
		titleView.setText(projectName);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setBackground(this.getResources().getDrawable(R.drawable.button_back));
		backbtn.setOnClickListener(this);
		measurebtn.setOnClickListener(this);
		editinfobtn.setOnClickListener(this);
		setTopTootl();
		// Registration happens before any event can be delivered here; the matching unregister in
		// onDestroy stops the bus from holding this activity after it is gone.
		EventBus.getDefault().register(this);
        new ReadDBAsync().execute();
    }
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * Sets or clears only the translucent-status bit in the window flags, leaving other flags as
	 * they were, then reapplies the attributes.
	 */
	protected void setTranslucentStatus(boolean on) {  
	    Window win = getWindow();  
	    WindowManager.LayoutParams winParams = win.getAttributes();  
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
	    if (on) {  
	        winParams.flags |= bits;  
	    } else {  
	        winParams.flags &= ~bits;  
	    }  
	    win.setAttributes(winParams);  
	}
	/**
	 * The translucent status flag is only applied on API 19 and above; the tint manager is
	 * configured on every version to color the status bar with project_top.
	 */
	protected void setTopTootl(){
		if(Build.VERSION.SDK_INT>=19){
		    setTranslucentStatus(true); 
		}
		SystemBarTintManager tintManagers = new SystemBarTintManager(this);  
	    tintManagers.setStatusBarTintEnabled(true);  
	    tintManagers.setStatusBarTintResource(R.color.project_top);  
	}
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.top_leftbtn: 
			this.onBackPressed();
			break;
		case R.id.top_twoleftbtn: 
			showProjectDialog();
			break;
		case R.id.top_tworightbtn:
			intent.setClass(ProjectCellActivity.this, EditInfoActivity.class);
			intent.setType("EditProject");
			intent.putExtra("projectName", projectName);
			intent.putExtra("projectId", projectId);
			startActivity(intent);
			break;
		// Both dialog choices pass projectId so the next screen works on this project, then close
		// the dialog if it is still open.
		case R.id.choose_existed:
			intent.setClass(ProjectCellActivity.this, AddFileActivity.class);
			intent.setType("ProjectAddFile");
			intent.putExtra("projectId", projectId);
			startActivity(intent);
			if(addFileDialog!=null&&addFileDialog.isShowing())addFileDialog.dismiss();
			break;
		case R.id.new_measurement:
	    	intent.setClass(ProjectCellActivity.this, ProjectConnectActiity.class);
			intent.setType("ProjectNewFile");
			intent.putExtra("projectId", projectId);
			intent.putExtra("projectName", projectName);
			startActivity(intent);
			if(addFileDialog!=null&&addFileDialog.isShowing())addFileDialog.dismiss();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Listeners are set each time the dialog is shown, pointing its choices back to onClick.
	 */
	private void showProjectDialog(){
		if(addFileDialog!=null){
			addFileDialog.show();
			addFileDialog.setOnNewMeasureListener(ProjectCellActivity.this);
			addFileDialog.setOnChooseListener(ProjectCellActivity.this);
		}
	}

	 /**
	  * Same dp-to-pixel scaling as ProjectActivity: 90 dp at density 3.0 gives 270 px.
	  */
	 private int dp2px(int dp) {
	        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                dp, getResources().getDisplayMetrics());	
	    }
		@Override
		public void onResume() {
			super.onResume();
			}

	    /**
	     * {@link EventBus} listener that refreshes the title when a project is updated.
	     */
	    public void onEventMainThread(AddProjectEvent event){	        
	        // Only events typed updateProjects trigger a title refresh; other AddProjectEvent
	        // types are ignored.
	        if(event!=null&&event.getType().equals("updateProjects"))updateProjectInfo();
	    }
	    private void updateProjectInfo(){
	    	// Looks the project up again by id so an edited name shows in the title.
	    	if(projectId!=-1)titleView.setText(dbManager.findProject(projectId).getProjectName());
	    }  
	    // EventBus listener that reloads fileDataBeans when files change.
	    public void onEventMainThread(AddFileEvent event) {
	    	// Any AddFileEvent, whatever its type, starts a reload, including the one this
	    	// activity posts after a delete.
	    	if (event != null) {
	    		new ReadDBAsync().execute();
	    	}
	    }
	    /**
	     * Loads the project's files off the main thread, passing the id as a decimal string, and
	     * swaps them into the adapter on the main thread.
	     */
	    class ReadDBAsync extends AsyncTask<Void, Void, List<FileDataBean>> {

			@Override
			protected List<FileDataBean> doInBackground(Void... arg0) {
				return dbManager.getAllFileDataBeans("" + projectId);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(List<FileDataBean> result) {				
				// Unlike the project list, any non-null result replaces the list, so an empty
				// result clears the shown files; the cast requires an ArrayList from the database.
				if(result!=null&&result.size()>=0){
					fileDataBeans = (ArrayList<FileDataBean>) result;
					adapter.updateData(fileDataBeans);
				}
				super.onPostExecute(result);
			}
		}
}
