/*
 * Shows one recorded measurement file as a chart, with a text panel and a pop-up for the point the
 * user taps. onCreate loads the file and its samples from the database when the launching intent
 * has type "FileHistory" and a fileId. It then builds the chart through ChartService and plots one
 * point per sample. The tap listener turns a chart point into a sample index and moves a marker
 * line and the pop-up to that point's screen position. Its placement relies on sizes that
 * onWindowFocusChanged measures once. The toolbar buttons go back, open the share sheet, reset the
 * chart, or open the edit or list screens for the same fileId.
 */
package com.norribex.IR_101;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.imm.ChartService;
import com.norribex.imm.ImmFileEdit;
import com.norribex.meter.tools.ShareUtil;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.ui.MainAlgorith;

import java.math.BigDecimal;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

public class IR_101HistoryFile extends Activity implements View.OnClickListener{
	
	private ImageView backbtn;
	private ImageView editbtn;
	private ImageView listbtn;
	private ImageView initbtns;
	private ImageView sharebtn;
	
	private ShareUtil shareUtil ;
	private DataBaseManger dbManager;
	/**
	 * Stays 0 unless the intent carries a fileId; -1 from the intent means no file was passed, and
	 * nothing is loaded.
	 */
	private long fileId;
	private FileDataBean fileDataBean;
	/** 历史文件数据显示时/ 标题 */
	protected TextView titleView;
	/** 主数据展示 */
	protected LinearLayout mainLinear;
	/** 更多数据展示 */
	protected LinearLayout moreLinear1;
	protected LinearLayout moreLinear2;
	/** 弹出框 */
	protected LinearLayout dialog;
	/** 主显示数据 */
	protected TextView mainValueTV; 
	/** 主显示单位 */
	protected TextView mainUnitTV ;
	/** 主显示单位图片 */
	protected ImageView mainUnitImage;
	/** 更多 页数据显示 */
	protected TextView moreUnitTV ;
	protected TextView moreValueTV ;
	protected TextView moreValuetTV2 ;
	protected TextView moreUnitTV2 ;
	/** 功能描述 */
	protected TextView funTV;
	/** 提示框数据区 */
	protected TextView pointTime;
	protected TextView sampleSize;
	protected TextView totalYear;
	protected TextView totalTime;
	/** 测量数据展示区 */
	protected MainAlgorith algorith = new MainAlgorith();
	/**
	 * Stays null when no file was loaded; every use below checks for null or is reached only after
	 * such a check.
	 */
	protected List<IR_101DataBean> valueBears;
	protected final int DATA_ZERO = 0 ;
	protected final int DATA_SHOW_ONE = 1 ;
	protected final int DATA_SHOW_TWO = 2 ;
	protected final int DATA_SHOW_THREE = 3;
	
	/** 曲线区 */
	private GraphicalView mLeftView ;
	private LinearLayout mLeftLayout ;
	
	/** 曲线服务类 */
	private ChartService mLeftService;
	/** 当前被点中的数据点位置 */
	private int index = -1;
	/** 记录标识刻度线*/
	private View line;
	/** 首次获得焦点时测量尺寸 */
	private boolean isFirst = true;
	/** 父线性容器的宽度 */
	private int currentTotalWidth;
	/** 父线性容器的高度 */
	private int currentTotalHeight;
	/** 当前选中数据 */
	private int currentIndex;
	/** 提示框的宽度 */
	private int dialogWidth;
	/** 提示框的高度 */
	private int dialogHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyfile);
		shareUtil = ShareUtil.getInstance();
		dbManager = DataBaseManger.getInstance();
		initView();
		if(getIntent() != null && 
				getIntent().getType() != null && 
				getIntent().getType().equals("FileHistory")){
			// The file and its samples load only for this intent type; without them the chart
			// stays empty and tapping it cannot show sample data.
			fileId = getIntent().getLongExtra("fileId", -1);
			if(fileId != -1){
				fileDataBean = dbManager.getFileDataBean(fileId);
				valueBears = dbManager.getIR_101DataBean(fileDataBean.getId()+"");
				// The reset button is hidden once a file has loaded, so a loaded history file
				// shows no chart reset button.
				initbtns.setVisibility(View.INVISIBLE);
			}
		}
		titleView.setText(R.string.recordedfile);
		/** 取得曲线容器  */
		mLeftLayout = (LinearLayout) findViewById(R.id.left_temperature_curve);
		mLeftLayout.setBackgroundColor(Color.BLACK);
		line=  findViewById(R.id.id_line);
		/** 取得曲线服务类 */
		mLeftService = new ChartService(this);
		/** 设置数据集 */
		mLeftService.setXYMultipleSeriesDataset();
		/** 设置渲染样式 */
		mLeftService.setXYMultipleSeriesRenderer();
		mLeftView = mLeftService.getGraphicalView();
		//点击曲线显示数据点信息
		mLeftView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Gives the series point nearest the tap, or null when the tap hit no point; null
				// hides the marker and pop-up in the else branch.
				SeriesSelection mSelection =  mLeftView.getCurrentSeriesAndPoint();
				double [] realXy = new double[2];
				 /** 曲线点击 */
				if(mSelection != null){
					double x = mSelection.getXValue();
					int indexed = mSelection.getPointIndex();
					// drawingCurve plots sample i at x = i+1, so matching the tapped x against the
					// series gives the sample's list position. For example, a tap on x = 3 sets
					// index 2, the third sample.
					for(int i = 0 ; i < mLeftService.mSeries.getItemCount(); i++){
						if(x == mLeftService.mSeries.getX(i)){
							currentIndex = i;
							indexed = i;
							break;
						}
					}
					// A new point repositions everything; tapping the same point again only shows
					// the marker and pop-up again. Zoom and pan reset index to -1 so the next tap
					// recomputes positions.
					if(index != indexed){
						line.setVisibility(View.GONE);		
						index = indexed;
						// The size check keeps get(index) in range. A sample with an empty
						// timestamp leaves the time label and value panel unchanged.
						if(valueBears != null && valueBears.size() >= index+1){
							String dateTime = valueBears.get(index).getDateTime();
							if(dateTime != null && dateTime.length() > 0){
								dateTime = algorith.SimpleDateFormatsHHMMSS(false, dateTime);
								if(dateTime != null)
									pointTime.setText("Time:"+dateTime);
								showUIData(index);
							}
						}	
						
						/** 将刻度线的布局设置上去 */
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();  
						
						realXy[0] = mSelection.getXValue();
					    realXy[1] = mSelection.getValue();
					    
					    // Converts the point's data coordinates to pixels in the chart view, so
					    // the marker and pop-up can be placed with layout margins.
					    double[] screenXy = ((XYChart) mLeftView.getChart()).toScreenPoint(realXy,0);
					   
					    lp.setMargins((int)(screenXy[0] - dpTopx(1)), dpTopx(20), 0, dpTopx(18));  
					    line.setLayoutParams(lp); 
					    line.setVisibility(View.VISIBLE);		
						
					    /** 调整提示框   */
					    RelativeLayout.LayoutParams dialogParams = (RelativeLayout.LayoutParams) dialog.getLayoutParams(); 
						/** 提示框在左边还是右边*/
						if(screenXy[0] >= dialogWidth){
							
							// If the pop-up fits below the point within the measured chart height,
							// its top edge sits at the point. Otherwise it is raised by its own
							// height so that it sits above the point.
							if((currentTotalHeight - dialogHeight) >= screenXy[1] ){
								dialog.setBackgroundResource(R.drawable.pop_bottom_left);
								dialogParams.setMargins((int)(screenXy[0] - dialogWidth - dpTopx(1)), (int)(screenXy[1]), 0, 0);
							}else{
								dialog.setBackgroundResource(R.drawable.pop_top_left);
								// From the tenth sample on, the upper-left pop-up moves 4dp
								// further left than for the first nine.
								if(currentIndex >= 9){
									dialogParams.setMargins((int)(screenXy[0] - dialogWidth - dpTopx(4)),(int)(screenXy[1] - dialogHeight + dpTopx(6)), 0,0);
								}else{
									dialogParams.setMargins((int)(screenXy[0] - dialogWidth - dpTopx(0)),(int)(screenXy[1] - dialogHeight + dpTopx(6)), 0,0);
								}
							}
						}else{
							
							if((currentTotalHeight - dialogHeight) >= screenXy[1] ){
								dialog.setBackgroundResource(R.drawable.pop_bottom_right);
								
								dialogParams.setMargins((int)(screenXy[0]), (int)(screenXy[1]), 0,0);
							}else{
								dialog.setBackgroundResource(R.drawable.pop_top_right);
								dialogParams.setMargins((int)(screenXy[0]), (int)(screenXy[1] - dialogHeight), 0,0);
							}
						}	
						dialog.setLayoutParams(dialogParams);
						dialog.setVisibility(View.VISIBLE);
					}else{
						if(line.getVisibility() != View.VISIBLE){
							line.setVisibility(View.VISIBLE);
						}
						if(dialog.getVisibility() != View.VISIBLE){
							dialog.setVisibility(View.VISIBLE);
						}
					}
					// Refreshes the sample counter and time range for the tapped sample, even when
					// the same point was tapped again.
					drawClickCurve(currentIndex);
				}else{
					if(line.getVisibility()==View.VISIBLE){
						line.setVisibility(View.GONE);
					}
					if(dialog.getVisibility() == View.VISIBLE){
						dialog.setVisibility(View.GONE);
					}
				}
			}
		});
		mLeftView.addZoomListener(new ZoomListener() {
			public void zoomApplied(ZoomEvent e) {
				// Zooming changes the screen positions of all points, so forgetting the last
				// selection makes the next tap recompute the marker and pop-up.
				index = -1;
			}
			public void zoomReset() {
				index = -1;
			}
		},true,true);
		mLeftView.addPanListener(new PanListener(){
			@Override
			public void panApplied() {
				 index = -1;
			}
		});
		mLeftLayout.addView(mLeftView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// With no samples, drawingCurve is skipped, which also skips its get(0) calls on the list.
		if(valueBears != null && valueBears.size() > 0){
			drawingCurve();
		}
		
	}
	
	private void initView(){
		backbtn = (ImageView) findViewById(R.id.backbtn);
		sharebtn = (ImageView) findViewById(R.id.sharebtn);
		editbtn = (ImageView) findViewById(R.id.editbtns);
		listbtn = (ImageView) findViewById(R.id.listbtns);
		initbtns = (ImageView) findViewById(R.id.initbtns);
		// Of the toolbar buttons, only back and share are forced visible here; the others keep the
		// visibility their layout gives them.
		initbtns.setOnClickListener(this);
		
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
		editbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		
		dialog = (LinearLayout) findViewById(R.id.id_dialog);
		pointTime = (TextView) findViewById(R.id.id_chart_time);
		sampleSize = (TextView) findViewById(R.id.id_chart_sample);
		totalYear = (TextView) findViewById(R.id.id_chart_record_year);
		totalTime = (TextView) findViewById(R.id.id_chart_record_hour);
		mainLinear = (LinearLayout) findViewById(R.id.mainLinear);
		moreLinear1 = (LinearLayout) findViewById(R.id.moreLinear);
		moreLinear2 = (LinearLayout) findViewById(R.id.moreLinear2);
		mainValueTV = (TextView) findViewById(R.id.mainValueTV); 
		mainUnitTV = (TextView) findViewById(R.id.mainUnitTV);
		mainUnitImage = (ImageView) findViewById(R.id.mainUnitImage);
		funTV = (TextView) findViewById(R.id.funTV);
		moreUnitTV = (TextView) findViewById(R.id.moreUnitTV);
		moreValueTV = (TextView) findViewById(R.id.moreValueTV);
		moreValuetTV2= (TextView) findViewById(R.id.morevalueTV2);
		moreUnitTV2= (TextView) findViewById(R.id.moreunitTV2);
		titleView = (TextView) findViewById(R.id.recordtitle);
	}
	/**
	 * 获取曲线区域和提示框的宽高
	 * 用于调整弹出框的位置
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measures only on the first focus change, when layout is done. The pop-up is measured
		// while still visible and hidden afterwards, so it has a real size when tap placement uses
		// dialogWidth and dialogHeight.
		if(isFirst)
		{
			isFirst = false;
			currentTotalHeight = mLeftLayout.getMeasuredHeight();
			currentTotalWidth = mLeftLayout.getMeasuredWidth();
			dialogWidth = dialog.getMeasuredWidth();
			dialogHeight = dialog.getMeasuredHeight();
			dialog.setVisibility(View.GONE);
		}
	}

	/**
	 * dp 转 px
	 */
	public int dpTopx(int dp) {
		  // Scales dp by the screen density; at density 2.0, dpTopx(20) returns 40 pixels, and the
		  // fraction is truncated by the int cast.
		  return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}
	/**
	 * Shows a sample's first value and first unit in the main area, switching the panel away from
	 * the "more" layouts.
	 */
	private void showUIData(int indexs){
		String mainUnit1 = valueBears.get(indexs).getDataUnit1();
		float data1 = valueBears.get(indexs).getDataValue1();
		
		String data1String = floatToString(data1);
		closeLinear(false);	
		mainValueTV.setText(data1String);
		mainUnitTV.setText(mainUnit1);
	}
	private String floatToString(float fl) {
		String result ="";
		// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 1.23456f becomes 1.2346. The built
		// format string is "%.4f", which always prints four decimals and uses the default locale's
		// decimal separator.
		BigDecimal bd = new BigDecimal(fl);  
		float fls = bd.setScale(4, 4).floatValue();  

		String strTmp = String.format("%%.%df", 4);
		if (null != strTmp) {
			result = String.format(strTmp, fls);
		}
		return result;
	}
	 /**
     * 更新样本数量和记录时间显示
     * @param index : 当前数据点位置
     */
    private void drawClickCurve(int index){
    	if(valueBears != null && valueBears.size() > 0){
    		// Shows the 1-based position over the total, for example "Sample Size:3/10" when index
    		// is 2 in a 10-sample file.
    		sampleSize.setText("Sample Size:"+(index+1)+"/"+valueBears.size());
        	// The time range always runs from the first to the last sample, whichever point is
        	// selected; only the counter depends on index.
        	String startDateTime = valueBears.get(0).getDateTime();
        	String endDateTime = valueBears.get(valueBears.size()-1).getDateTime();
        	String newDate = algorith.SimpleDateFormatsHHMMSS(true, startDateTime);
        	String startTime = algorith.SimpleDateFormatsHHMMSS(false, startDateTime);
        	String endTime = algorith.SimpleDateFormatsHHMMSS(false, endDateTime);
        	totalYear.setText(newDate);
        	totalTime.setText(startTime+"~"+endTime);
    	}
    }
	/**
     * 绘制曲线
     */
    private void drawingCurve(){
    	// Fills the sample counter and time range before plotting, so they show the first sample
    	// before any tap.
    	drawClickCurve(0);
    	 for(int i = 0 ; i < valueBears.size(); i++ ){
    		 double ble = valueBears.get(i).getDataValue1();
    		 // X starts at 1 so chart x values are 1-based sample numbers; the tap handler relies
    		 // on this mapping.
    		 mLeftService.updateChart(i+1, ble);
    	 }
    	 if(valueBears != null && valueBears.size() > 0)
    			showUIData(0);
    }
	/**
	 * 主、更多布局的开关
	 * @param flage
	 */
	protected void closeLinear(boolean flage){
		// True shows the two "more" layouts and hides the main one; false does the reverse.
		// INVISIBLE keeps their space in the layout.
		if(flage){
			mainLinear.setVisibility(View.INVISIBLE);
			moreLinear1.setVisibility(View.VISIBLE);
			moreLinear2.setVisibility(View.VISIBLE);
		}else {
			mainLinear.setVisibility(View.VISIBLE);
			moreLinear1.setVisibility(View.INVISIBLE);
			moreLinear2.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		// 1 opens the edit screen, 2 opens the file list, and 0 starts nothing.
		int classType = 0;
		switch (arg0.getId()) {
		/** 返回 */
		case R.id.backbtn:
			onBackPressed();
			break;
		/** 分享 */
		case R.id.sharebtn:
			iMMShare();
			break;
		/** 报表**/
		case R.id.listbtns:
			classType = 2;
			break;
		/** 重置曲线*/
		case R.id.initbtns:
			if(mLeftService!=null)
				mLeftService.reset();
			break;
		/** 文件编辑*/
		case R.id.editbtns:
			classType = 1;
			break;
		default:
			break;
		}
		if(classType > 0){
			// The fileId extra is added only for a loaded file with a positive id; otherwise the
			// target screen starts without one.
			if(fileDataBean != null && fileDataBean.getId() > 0){
			    intent.putExtra("fileId", fileDataBean.getId());
			}
			if(classType == 1){
				intent.setClass(this, ImmFileEdit.class);
			}else{
				intent.setClass(this, IR_101HistoryFileList.class);
			}
		    startActivity(intent);
		}
	}
	private boolean flagClose = false ;
	/** 分享EMAIL **/
	ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if(shareUtil != null ){
				shareUtil.emailPhotos();
			}
		}
	};
	/** 分享CSV**/
	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if(shareUtil != null ){
				shareUtil.exportToLocalCSV();
			}
		}
	};
	/** 分享到相册**/
	ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if(shareUtil != null ){
				shareUtil.saveToPhotoBox();
			}
		}
	};
	/**
	 * 分享
	 */
	private void iMMShare(){
		// Marks that the share sheet is open so onResume closes it once when the user returns, for
		// example after an email app.
		flagClose = true;
		shareUtil.initShare(this);
		// Only the email and CSV entries are offered; the item names and listeners are matched by
		// array position.
		shareUtil.addSheetItems(new String[]{
				getResources().getString(R.string.share_email),
				getResources().getString(R.string.share_csv)
		},new ActionSheetDialog.OnSheetItemClickListener[]{emailListener,csvListener});
		// The share helper receives the current samples and file record, which may be null when no
		// file was loaded.
		shareUtil.setIr_101DataBeanList(valueBears);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared first so later resumes, with no share in progress, do not call
		// closeShare.
		if(flagClose){
			flagClose = false;
			if(shareUtil != null)
				shareUtil.closeShare();
		}
		
	}
}
