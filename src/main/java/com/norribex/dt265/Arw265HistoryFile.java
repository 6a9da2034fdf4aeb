/*
 * Shows the stored records of one saved file in a list and lets the user email them as CSV rows.
 * onCreate needs an intent whose type is FileHistory and that carries a fileId extra. It loads the
 * FileDataBean and its DT_265DataBean records, titles the screen with the file name and hands the
 * records to NowdataListAdapter. The two top icons go through onClick, either to go back or to
 * dt265Share, which builds rows with shareToCSV and passes them to ShareUtil.
 */
package com.norribex.dt265;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.database.DT_265DataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.LoadingDialog;
import com.norribex.meter.tools.ShareUtil;
import com.bravivel.digisenseconnectmeters.BaseActivity;
import com.bravivel.digisenseconnectmeters.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Arw265HistoryFile extends BaseActivity implements View.OnClickListener {

	private ListView nowdatalistView;
	private NowdataListAdapter nowdataListAdapter;
	private FileDataBean fileDataBean;
	private DataBaseManger dbManager;
	private List<DT_265DataBean> saveDataitems;//存储记录list记录
	private TextView titleView;
	private ImageView top_left,top_right;
	private ShareUtil shareUtil;
	private LoadingDialog loadDialog;
	
	private List<String> time = new ArrayList<String>() ;

	private long fileId;
	private String SAVE_EXCEL_PATH;
    
    private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");
	protected String excelPath;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dt265history_layout);
		dbManager = DataBaseManger.getInstance();
		shareUtil = ShareUtil.getInstance();
		shareUtil.initShare(this);
		// If the type differs or fileId comes back as -1, fileDataBean stays null and the
		// getFileName call below throws NullPointerException.
		if (getIntent()!=null&&getIntent().getType()!=null&&getIntent().getType().equals("FileHistory")) {
			fileId = getIntent().getLongExtra("fileId", -1);
			if (fileId!=-1) {
				fileDataBean = dbManager.getFileDataBean(fileId);
				// Records are looked up by the file's database id turned into a string.
				saveDataitems = dbManager.getDT265DataBean(fileDataBean.getId()+"");
			}
    	}
		nowdatalistView = (ListView) findViewById(R.id.nowlistdata);
		SAVE_EXCEL_PATH=getResources().getString(R.string.arwpath)+"/importCSV";
		titleView = (TextView) findViewById(R.id.dt265detail_title);
		titleView.setText(fileDataBean.getFileName());
		top_left = (ImageView) findViewById(R.id.dt265detail_topleft);
		top_right = (ImageView) findViewById(R.id.dt265detail_topright);
		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
		loadDialog = new LoadingDialog(this);
		showdataForList();
	}
	
	private void showdataForList() {
		// The adapter keeps this same list, which shareToCSV also reads.
		nowdataListAdapter = new NowdataListAdapter(getLayoutInflater(), saveDataitems);
		nowdatalistView.setAdapter(nowdataListAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dt265detail_topleft:
			onBackPressed();
			break;
		case R.id.dt265detail_topright:
			dt265Share();
			break;
		default:
			break;
		}
	}
	
	private void dt265Share(){
		if (shareUtil!=null) {
			// Passes the file name and the rows; the first and third arguments are null.
			shareUtil.dt265EmailShare(null, fileDataBean.getFileName(),null, shareToCSV());
		}
		
	}
	/**
	 * Builds a header row, then one row per record: its 1-based number, the S-prefixed L, a and b
	 * values, the difference, the stored time and a trailing blank cell, so data rows have 7 cells
	 * against 6 titles. Unlike the list adapter, it always uses the S-prefixed values.
	 */
	private  List<String[]> shareToCSV() {
	    String[] titles = { "No。", "L", "a","b", "ΔE", "Time" };
	    List<String[]> list = new ArrayList<String[]>();
	    list.add(titles);
	    for (int i = 0; i < saveDataitems.size(); i++) {
	    	DT_265DataBean eachinfo = saveDataitems.get(i);
	        String[] strarr = {(i + 1) + "",eachinfo.getSL() , eachinfo.getSa() ,
	        		eachinfo.getSb(),eachinfo.getDif(),eachinfo.getDateTime(),
	        		" "};
	        list.add(strarr);
	    }
	    return list;
	    
	}
	class LocalCsvTask extends AsyncTask<Void, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if (result!=null) {
				excelPath = result;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}

}
