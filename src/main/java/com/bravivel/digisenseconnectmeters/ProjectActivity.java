/*
 * Lists the stored projects in a swipeable list inside a fragment and lets the user open, add or
 * delete them. onActivityCreated wires the header add button, the swipe delete menu and row
 * clicks, then starts ReadDBAsync, which loads projects from DataBaseManger off the main thread
 * and hands them to the adapter. Deleting updates the in-memory list, the adapter and the database
 * in that order, then notifies the optional UpdateFileListener. updateProjectData lets a host
 * reload the list on demand.
 */
package com.bravivel.digisenseconnectmeters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.adapter.ProjectApater;
import com.norribex.database.DataBaseManger;
import com.norribex.database.ProjectDataBean;
import com.norribex.ildm.ui.menulistview.SwipeMenu;
import com.norribex.ildm.ui.menulistview.SwipeMenuCreator;
import com.norribex.ildm.ui.menulistview.SwipeMenuItem;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class ProjectActivity extends Fragment{
	private String tag = this.getClass().getSimpleName();
	private SwipeMenuListView mListView;
	/**
	 * Rows shown by the adapter; starts empty and is replaced by each non-empty ReadDBAsync
	 * result, and row clicks and deletes index into it by list position.
	 */
	private ArrayList<ProjectDataBean> projectDataBeans = new ArrayList<ProjectDataBean>();
	private ProjectApater adapter;
	private DataBaseManger dbManager;
	private Handler mHandler;
	private TextView titletv;
	private ImageView addbtn;
	/**
	 * Optional callback set through setOnUpdateFileListener; it is only invoked after a project is
	 * deleted, and a null listener is skipped.
	 */
	private UpdateFileListener updateFileListener;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_project,container,false);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The database manager is fetched lazily here and again in ReadDBAsync, so whichever runs
		// first obtains the shared instance.
		if(dbManager==null)dbManager = DataBaseManger.getInstance();
		titletv = (TextView)getView().findViewById(R.id.top_title);
		titletv.setText(R.string.projects);		
		addbtn = (ImageView)getView().findViewById(R.id.top_rightbtn);	
		addbtn.setVisibility(View.VISIBLE);
		addbtn.setBackground(this.getResources().getDrawable(R.drawable.project_add));
		addbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// The intent type, not an extra, tells EditInfoActivity which mode to open in;
				// here it requests creating a project.
				intent.setType("NewProject");
				intent.setClass(getActivity(), EditInfoActivity.class);
				startActivity(intent);
			}
		});
		mListView =  (SwipeMenuListView)getView().findViewById(R.id.projcetListView);
		adapter = new ProjectApater(getActivity(), projectDataBeans);
		mListView.setAdapter(adapter);
		mHandler = new Handler();
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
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
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The bean is read before removal so it can still be passed to deleteProject after
				// the row is gone from the list.
				ProjectDataBean bean = projectDataBeans.get(position);
				switch (index) {
					case 0:
						// Menu index 0 is the only item, the delete button built by the creator
						// above; the row leaves the list and adapter first so the screen updates
						// immediately, then the database row is removed and the listener is told.
						projectDataBeans.remove(position);
						adapter.notifyDataSetChanged();
						dbManager.deleteProject(bean);				
						if(updateFileListener!=null)updateFileListener.update();
						mListView.closeMenu();
						break;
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
				// Guards against an invalid position or an empty list before reading the clicked
				// bean's id and name for ProjectCellActivity.
				if(position!=-1&&projectDataBeans!=null&&projectDataBeans.size()>0){
					Intent intent = new Intent();
					intent.setType("ProjectHistory");
					intent.putExtra("projectId", projectDataBeans.get(position).getId());		
					intent.putExtra("projectName", projectDataBeans.get(position).getProjectName());	
					intent.setClass(getActivity(), ProjectCellActivity.class);
					startActivity(intent);
				}
			}
		});
        // Initial load; results arrive later on the main thread through onPostExecute.
        new ReadDBAsync().execute();
    }
	@Override
	public void onResume() {	
		super.onResume();
	}
	/**
	 * Public hook to reload projects; each call starts a new task.
	 */
	public void updateProjectData(){
		new ReadDBAsync().execute();
	}
	
    /**
     * Converts density-independent pixels to pixels by scaling with the display density and
     * truncating; at density 2.0, dp2px(90) gives 180.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());	
    }
    public void setOnUpdateFileListener(UpdateFileListener l) {
    	updateFileListener = l;
    }
    /**
     * Reads every project, ordered with the "desc" argument, on a background thread and publishes
     * it to the adapter on the main thread.
     */
    class ReadDBAsync extends AsyncTask<Void, Void, List<ProjectDataBean>> {

		@Override
		protected List<ProjectDataBean> doInBackground(Void... arg0) {
			if(dbManager==null)dbManager = DataBaseManger.getInstance();
			return dbManager.getAllProjectDataBeans("desc");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<ProjectDataBean> result) {
			// An empty or null result leaves the previously shown list in place; the cast requires
			// the database to return an ArrayList.
			if(result!=null&&result.size()>0){
				projectDataBeans = (ArrayList<ProjectDataBean>) result;
				adapter.updateData(projectDataBeans);
			}
			super.onPostExecute(result);
		}
	}
    /**
     * Implemented by a host that must react when a project is deleted from this list.
     */
    public static interface UpdateFileListener{
    	public void update();
    }
}
