/*
 * Runs a photo annotation screen fed by a Bluetooth meter. Each page pairs a photo in a
 * DrawImageView with drawn measurement shapes and a row of reading buttons, and the pages are
 * listed in a left sliding menu. Readings arrive as broadcast byte arrays and pass through
 * IldmDataHandle and IldmMeterData into setMeterData, which adds new entries from the
 * GetCorrectRecData list as buttons; dragging a button onto the photo hands its text to the view.
 * listItems, ildmDataBeans and, when fileTypes is 2, copyildmDataBeans hold one entry per page at
 * the same index. On destroy, changed pages are written to the database: beans are updated for a
 * stored file and new ones are inserted otherwise.
 */
package com.norribex.meter.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAngleObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAreaObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawVolumeObject;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IldmDataBean;
import com.norribex.ildm.GetCorrectRecData;
import com.norribex.ildm.ILdmType;
import com.norribex.ildm.IldmDataHandle;
import com.norribex.ildm.IldmDataObj;
import com.norribex.ildm.IldmMeterData;
import com.norribex.ildm.IldmObjToString;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.ildm.ui.DrawobjDialog;
import com.norribex.ildm.ui.LeftMenuListAdapter;
import com.norribex.ildm.ui.LeftSlidingMenu;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.permission.PermissionUtil;
import com.bravivel.digisenseconnectmeters.BaseBleActivity;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;
import com.tjy.Tools.log;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeterILDMActivity  extends BaseBleActivity implements View.OnClickListener {
	private ImageView blue_iv,center_iv,meter_iv, marked_iv,exitfull_iv;
	private Button meter_btn0;
	private RelativeLayout full_rl, delete_ll,undo_ll,redo_ll,mark_ll,meter_ll,bookmark_ll;
	private RelativeLayout blue_rl,share_rl;
	private HorizontalScrollView toolScrollView,dataScrollView;
	private GridView gridView;
	/**
	 * Raw screen coordinates of the last touch on a reading button. addmakchListener sets them on
	 * ACTION_DOWN, and dispatchTouchEvent moves them along while a drag is under way, so each move
	 * is measured from the previous one.
	 */
	private int lastX, lastY;
	/**
	 * Whether the drawing tool strip is showing. The mark button toggles it, the meter, undo,
	 * redo, delete and bookmark buttons clear it, and leaving full screen shows the strip again
	 * only when it is true.
	 */
	private boolean isshow = false;
	private Bitmap showbmp;
	/**
	 * Path of the photo to load into the current page. Camera capture sets it before the capture
	 * starts, and the gallery result sets it in onActivityResult from the returned URI.
	 */
	private String saveimagepath="";
	/**
	 * Set when live readings are added to the row of a new file, so that onDestroy saves even if
	 * the drawing itself is unchanged.
	 */
	private boolean haschange=false;
	private boolean isOpen = false;
	/**
	 * True when the screen opened a stored file. It decides between updateMeasureData and
	 * saveMeasureData, and it makes addShowView write each new page's bean to the database
	 * straight away.
	 */
	private boolean readmode=false;
	/**
	 * Guards moveLastNullData. Picking a sheet item sets it, so the sheet closing does not drop
	 * the new empty page while the camera or gallery is open. onActivityResult and a refused
	 * camera permission reset it, so a cancelled pick does drop the page.
	 */
	private boolean resultCancle;
	private float widthInch,heightInch;
	private int dpi;//指屏幕上一个inch的长度上显示的point的个数
	private double screenIn;//指屏幕对角线的inch
	private SimpleAdapter simpleAdapter;// 适配器
	/**
	 * Reading strings obtained from GetCorrectRecData. setMeterData shows the entries from index
	 * ildm150lastDatacount onward as buttons, and onDestroy clears the list.
	 */
	private List<String> iLDM_BluetoothData;
	/**
	 * Folder handed to the camera capture, built from the app name plus "/iLDM". It is static and
	 * is reassigned in every onCreate.
	 */
	public static String SAVE_ILDM_PATH = "";
	private LinearLayout showdata_left_ll,showdata_right_ll,showdata_content_ll,top_rl;
	private RelativeLayout showdata_rl,bottom_rl,menu_rl,ildm_main_rl;
	private View ildm_top_line;
	private DrawobjDialog drawObjDialog;
	private Dialog notedialog;
	private DataBaseManger dbManager;
	private  LeftSlidingMenu leftMenu;
	private LeftMenuListAdapter leftAdapter;
	/**
	 * One map per page. IMAGE holds a 180-wide thumbnail, DRAWVIEW the page's view, IMAGEPATH the
	 * photo path, and IMAGETYPE is added once a photo arrives. The same list backs the left menu
	 * adapter, so every change to it is followed by notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listItems;
	private boolean beFull;
	private String IMAGEPATH="IMAGEPATH";
	private String DRAWVIEW="DRAWVIEW";
	private String IMAGE="IMAGE";
	private String IMAGETYPE="IMAGETYPE";
	/**
	 * The page view currently attached to ildm_main_rl. selectShowView and addShowView swap it,
	 * and it is always added at child index 0 with mDrawViewparams.
	 */
	private DrawImageView mDrawView = null;
	private ActionSheetDialog actionSheetDialog;
	private Button  top_cover, bottom_cover;
	/**
	 * Screen y of the bottom edge of showdata_rl. It is measured in posted runnables after layout,
	 * and in landscape the magnifier is placed 10 px below it.
	 */
	private int topToolHeight;
	private RelativeLayout.LayoutParams mDrawViewparams;
	/**
	 * Upper bound on the number of pages. addShowView shows a toast instead of adding a page once
	 * the bound is reached.
	 */
	private int MAXLEFTSIZE=1000;
	/**
	 * Icons for the five cells of the tool grid. The index of each icon matches the case in
	 * onClickButtons that creates the shape.
	 */
	private Integer[] editimages = {R.drawable.editimage_linemode,R.drawable.editimage_line,R.drawable.editimage_angle,R.drawable.editimage_area,R.drawable.editimage_volume};
	/**
	 * Set on connection and cleared after the first reading, so GetRecData sees true for just one
	 * reading after each connect.
	 */
	private boolean bluetoothflag;
	/**
	 * Base text size for reading buttons: densityDpi divided by defaultSize. For example, 480 / 9
	 * gives 53.
	 */
	private int textSize = 0;
	private int defaultSize = 9;
	/**
	 * Map of the page now shown. onActivityResult stores the new photo, thumbnail and path into
	 * it.
	 */
	private Map<String,Object> viewmap=new HashMap<String,Object>();
	private int databuttonID = 0;
	private Button diglog_close;
	private TextView diglog_textview;
	private EditText diglog_edittext;
	/**
	 * True while a reading button is being dragged through meter_btn0. addmakchListener sets it,
	 * and dispatchTouchEvent moves the copy and drops it on release.
	 */
	private boolean buttonchick=false;
	private Point downPoint=new Point();
	/**
	 * Portrait magnifier y: topToolHeight minus the draw view's screen top plus 10.
	 */
	private int mDrawViewHight;
	private boolean prossview=true;
	/**
	 * Marks that onDestroy must save. It is set by new pages, appended readings and any touch
	 * release while the current view is unsaved.
	 */
	private boolean updata=false;
	/**
	 * True for a stored file. setMeterData then appends every new reading, without clearing the
	 * row and without the dash check used for new files.
	 */
	private boolean isupdata=false;
	private int screenWidth,screenHeight;
	/**
	 * Row button whose text is being dragged. On release it is passed to setDrawObjView.
	 */
	private Button lastButton;
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private FileDataBean fileDataBean;
	/**
	 * Database id of a stored file. It stays -1 for a new file.
	 */
	private long fileId=-1;
	private List<IldmDataBean> ildmDataBeans=new ArrayList<IldmDataBean>();
	/**
	 * Set once a second page has been added or a page has been shown through selectShowView, as
	 * for a stored file. After that, saving reads each page's readings from its view tag instead
	 * of from the live reading row.
	 */
	private boolean changeIndex;
	/**
	 * Count of iLDM_BluetoothData entries already turned into buttons. setMeterData resumes from
	 * this index and onDestroy resets it to 0.
	 */
	private int ildm150lastDatacount = 0;
	private ShareUtil shareUtil;
	private IldmDataHandle ildmDataHandle;
	private IldmMeterData ildmMeterData;
	/**
	 * True between onResume and onStop. Device picks from the search dialog are acted on only
	 * while it is true.
	 */
	private boolean resume;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ildm_main_layout);
		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);
		SAVE_ILDM_PATH = AppConfig.getAppName(MeterILDMActivity.this)+"/iLDM";
		// Order matters here. initOther measures the screen before initView sizes the grid.
		// initView creates mDrawView and the dialog widgets that initListener wires up.
		// initLeftMenu creates leftMenu before initDataBean gives it the listItems adapter.
		initDataBase();
		initOther();
		initView();
		initLeftMenu();
		initListener();
		initDataBean();
		initShare();
		initBle();
		// The intent type picks the mode: "FileHistory" reopens a stored file, "newIldm" starts a
		// standalone file, and "ProjectNewFile" starts a file inside a project. Any other type, or
		// no type, leaves fileDataBean null.
		if(getIntent()!=null&&getIntent().getType()!=null){
			//历史文件
			if(getIntent().getType().equals("FileHistory")){
				// Stored file: the file bean is loaded to title the menu, and readDatas rebuilds
				// one page per stored IldmDataBean.
				readmode=true;
				fileId=getIntent().getLongExtra("fileId", -1);
				if(fileId!=-1){
					fileDataBean=dbManager.getFileDataBean(fileId);
					leftMenu.setTitle(fileDataBean.getFileName());
					isupdata=true;
					readDatas();
				}
			}else if(getIntent().getType().equals("newIldm")){//新建
				readmode=false;
				// New standalone file named "File+" plus the current time, with projectId "0". The
				// placeholder is shown until a photo is picked.
				fileDataBean = new FileDataBean();
				String create = sdfTime.format(new Date());
				fileDataBean.setFileName("File" + "+" + create);
				leftMenu.setTitle("File" + "+" + create);
				fileDataBean.setCreateTime(create);
				fileDataBean.setProjectId("0");
				fileDataBean.setDataType(DataBeanType.ILDM);
				showInitView();
			}else if(getIntent().getType().equals("ProjectNewFile")){//项目中新建
				// Project file: fileTypes 2 also builds copyFileDataBean, a twin with projectId
				// "0". saveMeasureData writes every page once for the project bean and once for
				// the twin.
				fileTypes=2;
				readmode=false;
				fileDataBean = new FileDataBean();
				fileDataBean.setProjectId(getIntent().getLongExtra("projectId", 0)+"");
				String create = sdfTime.format(new Date());
				fileDataBean.setFileName("File" + "+" + create);
				leftMenu.setTitle("File" + "+" + create);
				fileDataBean.setCreateTime(create);
				fileDataBean.setDataType(DataBeanType.ILDM);
				if(fileTypes==2){
					copyFileDataBean = new FileDataBean();
					copyFileDataBean.setProjectId("0");
					copyFileDataBean.setFileName("File" + "+" + create);
					copyFileDataBean.setCreateTime(create);
					copyFileDataBean.setDataType(DataBeanType.ILDM);
				}
			}
		}
		// Nothing was loaded, which happens for a new file or a stored file with no beans. The
		// first page is seeded with the view made in initView and a matching bean, so listItems
		// and the bean lists start the same length.
		if(listItems.size()<=0){
			viewmap=new HashMap<String,Object>();
			viewmap.put(IMAGE, null);//image
			viewmap.put(DRAWVIEW, mDrawView);//drawview
			viewmap.put(IMAGEPATH, null);//imagepath
			listItems.add(viewmap);
			IldmDataBean databean = new IldmDataBean();
			databean.setFileId(fileId + "");
			ildmDataBeans.add(databean);
			if(fileTypes==2){
				copyildmDataBeans.add(new IldmDataBean());
			}
		}

	}
    private void initShare() {
    	shareUtil = ShareUtil.getInstance();
	}
	/**
	 * Collapses the reading row to its left handle. Tapping the handle calls showDataLinear again.
	 */
	public void hideDataLinear(){
		showdata_right_ll.setVisibility(View.INVISIBLE);
		dataScrollView.setVisibility(View.INVISIBLE);
		showdata_left_ll.setVisibility(View.VISIBLE);
	}
	public void showDataLinear(){
		showdata_right_ll.setVisibility(View.VISIBLE);
		dataScrollView.setVisibility(View.VISIBLE);
		showdata_left_ll.setVisibility(View.GONE);
	}

	/**
	 * Shows the photo placeholder in place of the draw view. Tapping center_iv opens the photo
	 * chooser, and hideInitView undoes this once a photo is loaded.
	 */
	private void showInitView(){
		mDrawView.setVisibility(View.GONE);
		center_iv.setVisibility(View.VISIBLE);
		top_cover.setVisibility(View.VISIBLE);
		bottom_cover.setVisibility(View.VISIBLE);
	}
	private void hideInitView(){
		meter_iv.setVisibility(View.VISIBLE);
		showdata_rl.setVisibility(View.VISIBLE);
		center_iv.setVisibility(View.GONE);
		mDrawView.setVisibility(View.VISIBLE);
		top_cover.setVisibility(View.GONE);
		bottom_cover.setVisibility(View.GONE);
	}
	/**
	 * Acts on the tool grid cell at position. 0 only sets line mode 0. Cells 1 to 4 each add a
	 * shape centred on the view, with offsets scaled by the view's zoom, and then switch to mode
	 * 1.
	 */
	private void onClickButtons(int position) {
		switch (position) {
		case 0:
			mDrawView.setdrawlinemode(0);
			break;
		case 1:
			// The line spans 100 zoomed units on each side of the centre. For example, with width
			// 1000 and zoomX 1.5, it runs from x 350 to x 650 at half height.
			DrawLineObject lineobj = new DrawLineObject();
			lineobj.setStartPoint(new Point((mDrawView.getWidth() / 2)
					- (int) (100 * mDrawView.getZoomX()), mDrawView.getHeight() / 2));
			lineobj.setEndPoint(new Point((mDrawView.getWidth()/2)
					+ (int) (100 * mDrawView.getZoomX()), mDrawView.getHeight()/2));
			mDrawView.AddDrawObj(lineobj);
			mDrawView.setdrawlinemode(1);
			break;
		case 2:
			// B sits left of the centre on the middle line and C sits 180 zoomed units to the
			// right. A is directly above C by legLength, which gives a right angle at C.
			DrawAngleObject angleobgect = new DrawAngleObject();
			int legLength = (int) ((int) (100 * mDrawView.getZoomY()) * Math.atan(30));
			angleobgect.setTriangleA(new Point(mDrawView.getWidth() / 2
					+ (int) (180 * mDrawView.getZoomX()), mDrawView.getHeight() / 2
					- legLength));
			angleobgect.setTriangleB(new Point(mDrawView.getWidth() / 2
					- (int) (30 * mDrawView.getZoomX()), mDrawView.getHeight() / 2));
			angleobgect.setTriangleC(new Point(mDrawView.getWidth() / 2
					+ (int) (180 * mDrawView.getZoomX()), mDrawView.getHeight() / 2));
			mDrawView.AddDrawObj(angleobgect);
			mDrawView.setdrawlinemode(1);
			break;
		case 3:
			// The rectangle is 300 by 200 zoomed units around the centre. A is top-left, B
			// bottom-left, C bottom-right and D top-right, since screen y grows downward. The W, L
			// and S labels are set as its placeholders.
			DrawAreaObject areaobj = new DrawAreaObject();
			Point pointAA = new Point(new Point(mDrawView.getWidth() / 2
					- (int) (150 * mDrawView.getZoomX()), mDrawView.getHeight() / 2
					- (int) (100 * mDrawView.getZoomY())));
			Point pointBB = new Point(new Point(mDrawView.getWidth() / 2
					- (int) (150 * mDrawView.getZoomX()), mDrawView.getHeight() / 2
					+ (int) (100 * mDrawView.getZoomY())));
			Point pointCC = new Point(new Point(mDrawView.getWidth() / 2
					+ (int) (150 * mDrawView.getZoomX()), mDrawView.getHeight() / 2
					+ (int) (100 * mDrawView.getZoomY())));
			Point pointDD = new Point(new Point(mDrawView.getWidth() / 2
					+ (int) (150 * mDrawView.getZoomX()), mDrawView.getHeight() / 2
					- (int) (100 * mDrawView.getZoomY())));

			areaobj.setPointA(pointAA);
			areaobj.setPointB(pointBB);
			areaobj.setPointC(pointCC);
			areaobj.setPointD(pointDD);
			areaobj.setAreaWidth("W");
			areaobj.setAreaHight("L");
			areaobj.setMarklableArea("S");
			mDrawView.AddDrawObj(areaobj);
			mDrawView.setdrawlinemode(1);
			break;
		case 4:
			// A and B form the bottom edge 100 zoomed units below centre, and C rises above B. D
			// is offset right and down to suggest depth. The labels hold V, W, L and H
			// placeholders padded with spaces.
			DrawVolumeObject volumeobj = new DrawVolumeObject();
			Point pointA = new Point(new Point(mDrawView.getWidth() / 2
					- (int) (100 * mDrawView.getZoomX()), mDrawView.getHeight() / 2
					+ (int) (100 * mDrawView.getZoomY())));
			Point pointB = new Point(new Point(mDrawView.getWidth() / 2
					+ (int) (100 * mDrawView.getZoomX()), mDrawView.getHeight() / 2
					+ (int) (100 * mDrawView.getZoomY())));
			Point pointC = new Point(new Point(mDrawView.getWidth() / 2
					+ (int) (100 * mDrawView.getZoomX()), mDrawView.getHeight() / 2
					- (int) (50 * mDrawView.getZoomY())));
			Point pointD = new Point(new Point(mDrawView.getWidth() / 2
					+ (int) (150 * mDrawView.getZoomX()), mDrawView.getHeight() / 2
					+ (int) (50 * mDrawView.getZoomY())));

			volumeobj.setPointA(pointA);
			volumeobj.setPointB(pointB);
			volumeobj.setPointC(pointC);
			volumeobj.setPointD(pointD);
			volumeobj.setMarklableVolume(" V ");
			volumeobj.setVolumeWidth(" W ");
			volumeobj.setVolumeLength(" L ");
			volumeobj.setVolumeHight(" H ");
			mDrawView.AddDrawObj(volumeobj);
			mDrawView.setdrawlinemode(1);
			break;
		default:
			break;
		}

	}

	/**
	 * Appends one reading to the live row as a draggable button, then scrolls the row to the end.
	 * Null or empty text is ignored, and every button gets the next databuttonID as its tag.
	 */
	public void addMarkButton(String meterdata) {
		if(meterdata==null||meterdata.equals("")){
			return;
		}
		databuttonID++;
		Button databutton = new Button(MeterILDMActivity.this);
		LinearLayout.LayoutParams params ;
		// Keeps screenWidth as the shorter side. This rewrites the fields that dispatchTouchEvent
		// uses to clamp drags.
		if(screenWidth>screenHeight){
			int temp=screenWidth;
			screenWidth=screenHeight;
			screenHeight=temp;
		}
		// A reading containing ";" becomes one line per part. Its text size is textSize divided by
		// the part count, with 4 added to the count on screens taller than 1700 px. For example,
		// with textSize 53, "a;b;c" gets 53/3 = 17, or 53/7 = 7 on a 1920 px screen, using integer
		// division.
		if(meterdata.contains(";")){
			params = new LinearLayout.LayoutParams(-2, -2);
			String[] arr = meterdata.split(";");
			int sizelength=1;
			if(arr.length>0){
				sizelength=arr.length;
			}
			if(screenHeight>1700){
				sizelength+=4;
			}
			databutton.setTextSize(textSize/sizelength);
			meterdata=meterdata.replace(";",	"\n");
		}else if(meterdata.contains("\n")){
			params = new LinearLayout.LayoutParams(-2, -2);
			String[] arr = meterdata.split("\n");
			int sizelength=1;
			if(arr.length>0){
				sizelength=arr.length;
			}
			if(screenHeight>1700){
				sizelength+=4;
			}
			databutton.setTextSize(textSize/sizelength);
		}else{
			// A single-line reading wraps its width and fills the row's height. -2 and -1 are
			// WRAP_CONTENT and MATCH_PARENT.
			params = new LinearLayout.LayoutParams(-2, -1);
		}
		params.setMargins(0, 0, 3, 0);
		databutton.setPadding(0, 0, 0, 0);
		databutton.setLayoutParams(params);
		databutton.setGravity(Gravity.CENTER);
		databutton.setTag(databuttonID);
		databutton.setText(meterdata);
		databutton.setTextColor(Color.WHITE);
		databutton.setBackgroundResource(R.drawable.showdata_bg2);
		showdata_content_ll.addView(databutton);
		showdata_content_ll.setGravity(Gravity.CENTER);
		databutton.setOnTouchListener(new addmakchListener());
		// Posted so the scroll runs after the new button is laid out; scrolling at once would stop
		// short of it.
		dataScrollView.post(new Runnable() {
			    @Override 
			    public void run() {
			    	dataScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			    	dataScrollView.invalidate();
			    }
		});
	}
	
	/**
	 * Serialises the live reading row into the view's tag and then empties the row. A null result
	 * leaves the old tag in place. Call it on the outgoing view before another page is shown, or
	 * its readings are lost.
	 */
	public DrawImageView setViewTag(DrawImageView view) {
		String data = IldmObjToString.MeterLayoutToString(showdata_content_ll);
		if (data!=null) {
			view.setTag(data);
		}
		showdata_content_ll.removeAllViews();
		return view;
	}
	/**
	 * Magnifier y comes from values measured by the posted layout runnables. topToolHeight is used
	 * in landscape and mDrawViewHight in portrait, and both are 0 until first measured.
	 */
	private void setMagnifierPoint(){
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mDrawView.setMagnifierPoint(10, topToolHeight+10);
		} else {
			mDrawView.setMagnifierPoint(10, mDrawViewHight);
		}
	}
	private String RtoString(int id) {
		return this.getResources().getString(id);
	}
	private void goneToolView(){
		if (isshow) {
			isshow=false;
			toolScrollView.setVisibility(View.GONE);
		}
	}


	protected void onResume() {
		super.onResume();
		resume=true;
	}
	protected void onStop() {
		super.onStop();
		resume=false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Switches the screen to page index. The outgoing row is saved into the old view's tag, the
	 * old view is detached, and the page's view is attached at index 0. The photo is then reloaded
	 * from its path at screen width and the row is rebuilt from the new view's tag. A page without
	 * a loadable photo shows the placeholder with an empty row.
	 */
	private void selectShowView(final int index) {
		Map<String, Object> map = listItems.get(index);
		// From here on, saving reads each page's readings from its tag.
		changeIndex=true;
		mDrawView = setViewTag(mDrawView);
		ildm_main_rl.removeView(mDrawView);
		mDrawView = (DrawImageView) map.get(MeterILDMActivity.this.DRAWVIEW);
		// Positions are only valid after the newly attached view has been laid out, hence the
		// post.
		mDrawView.post(new Runnable() {
			    @Override 
			    public void run() {
				    	int[] viewlocation = new int[2];
						showdata_rl.getLocationOnScreen(viewlocation);
						topToolHeight=viewlocation[1] + showdata_rl.getHeight();
						mDrawView.getLocationOnScreen(viewlocation);
						mDrawViewHight=topToolHeight-viewlocation[1]+10;
						setMagnifierPoint();
			    	}
		});
		viewmap=map;
		ildm_main_rl.addView(mDrawView,0,mDrawViewparams);
		String imagepath = (String) map.get(MeterILDMActivity.this.IMAGEPATH);
		if (imagepath != null) {
			showbmp = BitmapUtil.getBitpMap(this, imagepath, screenWidth);
			if (showbmp != null) {
				// Keeps a saved page marked as saved across setImage, so that loading its photo
				// does not by itself force a save on destroy.
				boolean viswsaveflag = mDrawView.IsSave();
				mDrawView.setImage(showbmp);
				if (viswsaveflag) {
					mDrawView.setSaveFlag(true);
				}
				hideInitView();// 隐藏初始界面
				String data = (String)mDrawView.getTag();
				if (data != null) {
					String[] datalist = IldmObjToString.StingToButton(data);
					if (data != null && datalist.length > 0) {
						for (int i = 0; i < datalist.length; i++) {
							addMarkButton(datalist[i]);
						}
					}
				}
			} else {
				showInitView();// 显示初始界面
			}
		} else {
			showInitView();// 显示初始界面
		}
		leftAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds an empty page and opens the photo chooser for it. A DB bean is added right away (and saved for a stored file) so
	 * ildmDataBeans stays index-aligned with listItems. If no photo is chosen, moveLastNullData
	 * takes the page off again.
	 */
	private void addShowView() {
		if (listItems.size() < MAXLEFTSIZE) {
			changeIndex=true;
			// The outgoing row is stored before the new, empty view replaces it. The outgoing
			// bitmap is then released, and selectShowView reloads that photo from its path later.
			mDrawView = setViewTag(mDrawView);
			updata=true;
			// Index the new page will occupy, which is the list size before it is added.
			leftAdapter.selectIndex = listItems.size();
			mDrawView.RecycleBitmap();
			System.gc();
			final Map<String, Object> map = new HashMap<String, Object>();
			map.put(IMAGE, null);//image
			ildm_main_rl.removeView(mDrawView);
			final DrawImageView newView = new DrawImageView(MeterILDMActivity.this);
			newView.setAdjustViewBounds(true);
			map.put(DRAWVIEW, newView);//drawview
			map.put(IMAGEPATH, null);//imagepath
			listItems.add(map);
			viewmap=map;
			newView.setOnChickOBJCallback(new ClickOBJCallback());
			newView.setOnDoubleChickOBJCallback(new DoubleClickOBJCallback());
			mDrawView = newView;
			ildm_main_rl.addView(mDrawView,0,mDrawViewparams);
			IldmDataBean databean = new IldmDataBean();
			databean.setFileId(fileDataBean.getId() + "");
			// A stored file gets the bean row at once. If the page is abandoned, moveLastNullData
			// deletes the file's last row to match.
			if(readmode){
				dbManager.saveOrUpdateIldmBean(databean);
			}
			ildmDataBeans.add(databean);
			if(fileTypes==2){
				IldmDataBean copydatabean = new IldmDataBean();
				copydatabean.setFileId(copyFileDataBean.getId() + "");
				if(readmode){
					dbManager.saveOrUpdateIldmBean(copydatabean);
				}
				copyildmDataBeans.add(copydatabean);
			}
			showInitView();
			leftAdapter.notifyDataSetChanged();
			leftMenu.setSelection(listItems.size());
			// left is true, so the chooser closes the menu and drops this page again if the sheet
			// is dismissed without a pick.
			showPhotoChooseDialog(this,true);
		}else{
        	Toast.makeText(getApplicationContext(), "最大值", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Re-reads the display size after rotation, then moves the magnifier using the last measured
	 * toolbar positions.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenWidth = dm.widthPixels;
		screenHeight =dm.heightPixels;
		setMagnifierPoint();
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * A single tap opens the edit dialog for an unlocked shape. A locked shape only shows the
	 * locked toast.
	 */
	class ClickOBJCallback implements DrawImageView.OnClickOBJCallback {

		@Override
		public void ClickObj(final DrawObject obj) {
			if (obj != null) {
				if (!obj.getLock()) {
					drawObjDialog.show(obj,mDrawView);
				} else {
					Toast.makeText(getApplicationContext(), R.string.DrawImageView_LockLine,
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Only reports the state, and only while the view's double-tap lock is on: the toast matches
	 * the shape's current lock state.
	 */
	class DoubleClickOBJCallback implements DrawImageView.OnDoubleClickOBJCallback {
		@Override
		public void OnDoubleClickObj(final DrawObject obj) {
			if (obj != null) {
				if (mDrawView.getdoubleLock()) {
					if (obj.getLock()) {
						// 锁定
						Toast.makeText(getApplicationContext(),
								R.string.DrawImageView_LockLine,
								Toast.LENGTH_SHORT).show();
					} else if (!obj.getLock()) {
						// 解锁
						Toast.makeText(getApplicationContext(),
								R.string.DrawImageView_UnLockLine,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
   	
	/**
	 * Sees every touch before the children do. While a reading is being dragged it moves
	 * meter_btn0, and on release it drops the reading onto the draw view. The event is always
	 * passed on to super, so the views still get it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action=ev.getAction();
		int length =50;
		if (!isOpen) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downPoint.x = (int) ev.getX();
				downPoint.y =(int) ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				
				if (buttonchick) {
					int dx = (int) ev.getRawX() - lastX;
					int dy = (int) ev.getRawY() - lastY;
					int left = meter_btn0.getLeft() + dx;
					int top = meter_btn0.getTop() + dy;
					int right = meter_btn0.getRight() + dx;
					int bottom = meter_btn0.getBottom() + dy;
					
					// Clamps the dragged copy inside the screen while keeping its size. For
					// example, with screenWidth 1080 and a 200 px button, a right edge of 1150
					// becomes 1080 and the left edge becomes 880.
					if(left<0){
						 left=0;right=left+meter_btn0.getWidth();} 
					if(right>screenWidth){
						right=screenWidth; left=right-meter_btn0.getWidth();} 
					if(top<0){
						 top=0;bottom=top+meter_btn0.getHeight();}
					if(bottom>screenHeight){
						 bottom=screenHeight;top=bottom-meter_btn0.getHeight();}
					meter_btn0.layout(left,top, right,bottom);
					lastX = (int) ev.getRawX();
					lastY = (int) ev.getRawY();
				}
					
				break;
			case MotionEvent.ACTION_UP:
				// Drop: the copy is hidden and the release point is shifted by mDrawView's left
				// and top. The view then places the dragged button's reading at that point.
				if (buttonchick) {
					meter_btn0.setVisibility(View.GONE);
					  int pointleft=(int) (ev.getRawX() - mDrawView.getLeft());
					  int pointtop =(int) (ev.getRawY() - mDrawView.getTop());
					mDrawView.setDrawObjView(pointleft, pointtop, lastButton);
						
				} else if (ev.getX() < mDrawView.getRight()
						&& ev.getX() > mDrawView.getLeft()
						&& ev.getY() > mDrawView.getTop()
						&& ev.getY() < mDrawView.getBottom()) {
					if (mDrawView.getVisibility() == View.VISIBLE) {
						DrawObject drawObj = mDrawView.getLastObject();
						if (drawObj == null) {
							if(!isOpen){
								if (ev.getX() - downPoint.x >length){
									if(Math.abs(ev.getY()-downPoint.y)<length)
									{}
									}
							}
						}
					}

				} else if(!isOpen){
					if (ev.getX() - downPoint.x >length){
						if(Math.abs(ev.getY()-downPoint.y)<length)
						{}
						}
				}
				// Any release while the current page is unsaved marks the activity for saving on
				// destroy.
				if (mDrawView != null &&!mDrawView.IsSave()) {
					updata=true;
				}
				prossview=true;
				buttonchick=false;
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
			}

		} else {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downPoint.x = (int) ev.getX();
				downPoint.y =(int) ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				if(downPoint.x > leftMenu.getRight() && (ev.getX() - downPoint.x < -length)){
				}
				break;
			}
			prossview = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Must run before onCreate first reads listItems, since the list is created here and shared
	 * with the menu adapter.
	 */
	private void initDataBean() {
		listItems = new ArrayList<Map<String, Object>>();
		leftAdapter = new LeftMenuListAdapter(this, listItems);
		leftMenu.setAdapter(leftAdapter);

	}

	private void initListener() {
		menu_rl.setOnClickListener(this);
		blue_rl.setOnClickListener(this);
		full_rl.setOnClickListener(this);
		share_rl.setOnClickListener(this);
		exitfull_iv.setOnClickListener(this);
		center_iv.setOnClickListener(this);
		showdata_left_ll.setOnClickListener(this);
		showdata_right_ll.setOnClickListener(this);
		meter_ll.setOnClickListener(this);
		mark_ll.setOnClickListener(this);
		undo_ll.setOnClickListener(this);
		redo_ll.setOnClickListener(this);
		delete_ll.setOnClickListener(this);
		bookmark_ll.setOnClickListener(this);
		diglog_close.setOnClickListener(this);
		mDrawView.setOnDoubleChickOBJCallback( new DoubleClickOBJCallback());
		mDrawView.setOnChickOBJCallback(new ClickOBJCallback());
		// Keeps the list reference obtained from GetCorrectRecData, so later calls to setMeterData
		// see the entries added to it.
		iLDM_BluetoothData = GetCorrectRecData.Gettotaldatalist();
		// The floating copy uses the same listener. Its ACTION_MOVE branch skips meter_btn0, so
		// only row buttons can start a drag.
		meter_btn0.setOnTouchListener(new addmakchListener());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				onClickButtons(position);
			}
		});
		// Shows the live character count of the note under the text box.
		diglog_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				diglog_textview.setText(s.length()+"");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		drawObjDialog = new DrawobjDialog(this, R.style.Dialog_style);
		blue_iv = (ImageView) findViewById(R.id.ildm_main_top_bluetooth_iv);
		menu_rl = (RelativeLayout) findViewById(R.id.ildm_main_top_menuing);
		blue_rl = (RelativeLayout) findViewById(R.id.ildm_main_top_bluetoothing);
		full_rl = (RelativeLayout) findViewById(R.id.ildm_main_top_fulling);
		share_rl = (RelativeLayout) findViewById(R.id.ildm_main_top_shareing);
		exitfull_iv = (ImageView) findViewById(R.id.ildm_top_exitfull);
		ildm_top_line =  findViewById(R.id.ildm_top_line);
		center_iv = (ImageView) findViewById(R.id.ildm_edit_center_picture);
		top_cover = (Button) findViewById(R.id.ildm_top_coverview);
		bottom_cover = (Button) findViewById(R.id.ildm_bottom_coverview);
		meter_iv = (ImageView) findViewById(R.id.ildm_meter_iv);
		marked_iv = (ImageView) findViewById(R.id.ildm_mark_iv);
		top_rl = (LinearLayout) findViewById(R.id.ildm_main_top);
		bottom_rl = (RelativeLayout) findViewById(R.id.ildm_edit_bottom);
		showdata_rl = (RelativeLayout) findViewById(R.id.ildm_edit_showdata_rl);
		showdata_left_ll = (LinearLayout) findViewById(R.id.ildm_edit_showdata_left);
		showdata_right_ll = (LinearLayout) findViewById(R.id.ildm_edit_showdata_right);
		showdata_content_ll = (LinearLayout) findViewById(R.id.ildm_edit_showdata_content);
		meter_btn0 = (Button) findViewById(R.id.ildm_edit_meter_btn0);
		
		meter_ll = (RelativeLayout) findViewById(R.id.ildm_marked_meter);
		mark_ll = (RelativeLayout) findViewById(R.id.ildm_marked_marked);
		undo_ll = (RelativeLayout) findViewById(R.id.ildm_marked_undo);
		redo_ll = (RelativeLayout) findViewById(R.id.ildm_marked_redo);
		delete_ll = (RelativeLayout) findViewById(R.id.ildm_marked_delete);
		bookmark_ll = (RelativeLayout) findViewById(R.id.ildm_marked_bookmarks);
		//绘制View
		mDrawView= new DrawImageView(this);
		ildm_main_rl = (RelativeLayout) findViewById(R.id.ildm_main_rl);
		mDrawView.setAdjustViewBounds(true);
		// Wrap-content and centred. The same params object is reused every time a page view is
		// attached.
		mDrawViewparams=new RelativeLayout.LayoutParams(-2, -2);
		mDrawViewparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		ildm_main_rl.addView(mDrawView,0,mDrawViewparams);
		// 命名工具区和显示区ScrollView
		dataScrollView = (HorizontalScrollView) findViewById(R.id.ildm_edit_meterdata_scrollview);
		toolScrollView = (HorizontalScrollView) findViewById(R.id.ildm_edit_tool_scrollview);
		
		
		gridView = (GridView) findViewById(R.id.ildm_edit_gridViews);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Five columns, one for each icon in editimages. The grid takes two thirds of screenWidth,
		// for example 1080 / 3 * 2 = 720.
		gridView.setNumColumns(5);
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) gridView.getLayoutParams();
		params.width=screenWidth/3*2;
		gridView.setLayoutParams(params);
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < editimages.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("image", editimages[i]);
			data.add(item);
		}
		simpleAdapter = new SimpleAdapter(// 创建适配器对象
				this, data,R.layout.ildm_grid_item,// GridView单元布局文件的ID
				new String[] { "image" }, new int[] { R.id.deco_grid_imageView });
		gridView.setAdapter(simpleAdapter);
		// 标记数据区
		meter_btn0 =(Button) findViewById(R.id.ildm_edit_meter_btn0);
		meter_btn0.setOnTouchListener(new addmakchListener());
        // 注释
		notedialog = new Dialog(this, R.style.Dialog_style);
		notedialog.setContentView(R.layout.ildm_note_layout);	
		diglog_close = (Button) notedialog.findViewById(R.id.editbitmap_dialog_close);
		diglog_edittext = (EditText) notedialog.findViewById(R.id.editbitmap_dialog_textview);	
		diglog_textview = (TextView) notedialog.findViewById(R.id.editbitmap_dialog_textviewLength);	
		
	}
	private void initOther(){
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenWidth = dm.widthPixels;
		screenHeight =dm.heightPixels;
		// Text size base depends on density only. For example, densityDpi 320 gives 320 / 9 = 35.
		textSize = dm.densityDpi/defaultSize;
		dpi=dm.densityDpi;
		widthInch=screenWidth/dpi;
		heightInch=screenHeight/dpi;
		screenIn=Math.sqrt(widthInch*widthInch+heightInch*heightInch);
	}
	/**
	 * 初始化数据库
	 */
	private void initDataBase() {
		dbManager = DataBaseManger.getInstance();
	}

	/**
	 * Builds the page menu. The add button appends a page, a long press toggles delete mode, and a
	 * tap either deletes or shows the tapped page.
	 */
	private void initLeftMenu() {
		leftMenu = new LeftSlidingMenu(this);
		leftMenu.setOnAddClickCallBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addShowView();
			}
		});
		leftMenu.setOnItemClickCallBack(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
				// The current bitmaps are released before switching; the page picked next reloads
				// its photo from its path.
				if(showbmp!=null&&!showbmp.isRecycled()){
					showbmp.recycle();
				}
				mDrawView.RecycleBitmap();
				System.gc();
				leftAdapter.selectIndex = position;
				// Delete mode: the page is removed at the same index from listItems, ildmDataBeans
				// and, for a project file, copyildmDataBeans, and its rows are deleted. Deleting
				// the last entry moves the selection back one. For example, with 3 pages, deleting
				// index 2 selects index 1.
				if (leftAdapter.delfalg) {
					leftAdapter.delfalg = false;
					if(position==listItems.size()-1){
						leftAdapter.selectIndex--;
					}
					if(leftAdapter.selectIndex<0){
						leftAdapter.selectIndex=0;
					}
					Map map=listItems.get(position);
					listItems.remove(position);
					dbManager.deleteIldmData(ildmDataBeans.get(position));
					ildmDataBeans.remove(position);
					if(fileTypes==2){
						dbManager.deleteIldmData(copyildmDataBeans.get(position));
						copyildmDataBeans.remove(position);
					}
					// Removing the first page changes the file's cover image to the new first
					// page's path, or to "" when no page is left.
					if(position==0){
						if(fileDataBean!=null){
							if(listItems.size()<1){
								fileDataBean.setImagePath("");
							}else{
								fileDataBean.setImagePath((String)listItems.get(0).get(IMAGEPATH));
							}
							
							fileDataBean.update(fileId);
							EventBus.getDefault().post(new AddFileEvent("updateFiles"));
						}
						if(fileTypes==2){
							if(copyFileDataBean!=null){
								if(listItems.size()<1){
									copyFileDataBean.setImagePath("");
								}else{
									copyFileDataBean.setImagePath((String)listItems.get(0).get(IMAGEPATH));
								}
							}
							copyFileDataBean.update(copyFileId);
						}
					}
					// A file is kept with at least one page: once the list is empty, a fresh page
					// is added and its chooser opened.
					if (listItems.size()<1) {
						leftAdapter.delfalg = false;
						addShowView();
						return;
					}
				}
				selectShowView(leftAdapter.selectIndex);
				leftMenu.toggle();
				}catch(IndexOutOfBoundsException index){
					return;
				}
			}
		});
		// The long press flips delete mode for the whole list. The next tap then deletes instead
		// of showing, and clears the mode.
		leftMenu.setOnItemLongClickCallBack(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0 , View arg1, int arg2,
					long arg3) {
				if (leftAdapter != null) {
					leftAdapter.delfalg = !leftAdapter.delfalg;
					leftAdapter.notifyDataSetChanged();
				}
					return true;
				}
		});
		
	}
	/**
	 * Uses the connection from the previous screen when it is still up; otherwise a device search
	 * starts. The receiver registered here is unregistered in onDestroy.
	 */
	private void initBle(){
		if(getLastConnectState()){
			chikcMeter(getIntent().getStringExtra("MeterName"));
			if(blue_iv!=null){
				blue_iv.setImageResource(R.drawable.ildm_top_blue);
			}
			bluetoothflag=true;
		}else{
			searchDevice();
			if(blue_iv!=null){
				blue_iv.setImageResource(R.drawable.ildm_top_blue_dis);
			}
		}
		BleUtil.registerReceiver(this, blebroadReceiver, bleIntentFilter());
		meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
			
			@Override
			public void DialogClose() {
				// Closing the search dialog leaves the screen only when the inherited digiMeasure
				// flag is set.
				if(digiMeasure){
					finish();
				}
			}
			
			@Override
			public void BleDeviceSelect(BleDevice dev) {
				// A pick made while the screen is not resumed is only logged.
				if(resume){
					chikcMeter(dev.getName_native());
				}else{
					log.e("=======1319========");
				}
			}
		});
		ildmDataHandle = IldmDataHandle.getInstance();
		ildmMeterData = IldmMeterData.getInstance();
		// Reading pipeline. Raw bytes from the receiver go to AddBytes, completed byte blocks go
		// to loadData, and each parsed IldmDataObj reaches setMeterData.
		ildmDataHandle.setOnIldmDataCallback(new IldmDataHandle.IldmDataCallback() {
			@Override
			public void onCompleteBytes(byte[] bytes) {
				if(bytes != null && bytes.length>0){
					ildmMeterData.loadData(bytes);
				}
			}
		});
		ildmMeterData.setOnDataCallback(new IldmMeterData.IldmMeterDataCallback() {
			@Override
			public void onMeterData(IldmDataObj dataObj) {
				log.e("=========="+dataObj);
				setMeterData(dataObj);
			}
		});
	}
	/**
	 * Accepts a device whose name contains any comma-separated keyword of an ILdmType other than
	 * None, matched by substring. For example, "ABC-12" matches the keyword "ABC". An unknown name
	 * shows a toast and closes the search dialog; a known one needs no further action here.
	 */
	private void chikcMeter(String name){
		if(name==null||name.equals("")){
			return;
		}
		boolean isMeter=false;
		for(ILdmType meter:ILdmType.values()){
			if(meter!=ILdmType.None){
				String[] meterName = meter.getMeterName().split(",");
				for(String keyword:meterName){
					if(name.contains(keyword)){
						isMeter=true;
						break;
					}
				}
				if(isMeter){
					break;
				}
			}
		}
		if(!isMeter){
			showToast(this.getString(R.string.unknown_device));
			if(meterBleClass!=null){
				meterBleClass.disSearchDialog();
			}
			return;
		}
	}
	protected void showToast(String strName) {
		Toast toast = Toast.makeText(this, strName, Toast.LENGTH_LONG);
		// Shown near the bottom, raised 600 px.
		toast.setGravity(Gravity.BOTTOM, 0, 600);// 设置Toast显示位置
		toast.show();
	}
	
	private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
		public void onReceive(Context mContext, Intent intent) {
			String action = intent.getAction();
			// The Bluetooth state action is received but needs no handling here.
			if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
			} else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
				String devicename = intent.getStringExtra("devicename");
				chikcMeter(devicename);
			} else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
				BleDeviceState state = (BleDeviceState) intent.getSerializableExtra("state");
				switchState(state);
			} else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
				byte[] data = intent.getByteArrayExtra("data");
				if(ildmDataHandle != null){
					ildmDataHandle.AddBytes(data);
				}
			}
		}
	};

	/**
	 * Only INITIALIZED and DISCONNECTED change anything: they set the top icon and bluetoothflag.
	 * Other states are ignored.
	 */
	public void switchState(BleDeviceState state) {
		switch (state) {
		case INITIALIZED:
			log.e( "======连接上了======" + bluetoothflag);
			if (blue_iv != null) {
				blue_iv.setImageResource(R.drawable.ildm_top_blue);
			}
			bluetoothflag = true;
			break;
		case DISCONNECTED:
			log.e( "======断开连接======" + bluetoothflag);
			bluetoothflag = false;
			if (blue_iv != null) {
				blue_iv.setImageResource(R.drawable.ildm_top_blue_dis);
			}
			break;
		}
	}
   
   	/**
   	 * Turns new entries of iLDM_BluetoothData into row buttons, starting at ildm150lastDatacount.
   	 */
   	private void setMeterData(IldmDataObj dataObj) {
		GetCorrectRecData.GetRecData(dataObj,bluetoothflag);
		bluetoothflag=false;
		if(isupdata){
			showDataLinear();
			// Stored file: every new entry is appended and updata is set for saving.
			for (int i = ildm150lastDatacount; i < iLDM_BluetoothData.size(); i++) {
				String meterdata = iLDM_BluetoothData.get(i);
				addMarkButton(meterdata);
				updata=true;
			}
			ildm150lastDatacount = iLDM_BluetoothData.size();
			// When the list holds MaxRecData entries, the count is stored one lower. The entry in
			// the last slot is then shown again on the next call, for example as index 19 when the
			// cap is 20.
			if (ildm150lastDatacount == GetCorrectRecData.MaxRecData) {
				ildm150lastDatacount--;
			}
		}else{
			// New file with nothing shown yet: visible buttons already in the row are removed
			// before the first reading is added.
			if(ildm150lastDatacount==0){
				 int viewcount  = showdata_content_ll.getChildCount();
				 for(int i = 0;i<viewcount ;i++){
					 View view = showdata_content_ll.getChildAt(0);
					 if(view.getVisibility() == View.VISIBLE){
						 showdata_content_ll.removeView(view);
					 }
				 }
			}
			if (iLDM_BluetoothData.size() > ildm150lastDatacount) {
				// A reading whose fourth data line contains "-" is not shown, and the count stays
				// put, so those entries are added on a later call.
				if(!dataObj.getStrDataline4().contains("-")){
					showDataLinear();
					for(int i=ildm150lastDatacount;i<iLDM_BluetoothData.size();i++){
						String meterdata = iLDM_BluetoothData.get(i);
						addMarkButton(meterdata);
						haschange = true;
					}
					ildm150lastDatacount=iLDM_BluetoothData.size();
					log.e(tag + "===ildm150lastDatacount==" + ildm150lastDatacount);
					if(ildm150lastDatacount==GetCorrectRecData.MaxRecData){
						ildm150lastDatacount--;
					}
				}
			} else {
				log.e(tag + "===dataObj==" + iLDM_BluetoothData.size());
			}
		}
	}

	/**
	 * Opens a sheet with two items, camera and gallery. Both set resultCancle so that closing the
	 * sheet does not drop the page. With left true the menu is closed first, and the page is
	 * dropped on dismiss if nothing was picked.
	 */
	public void showPhotoChooseDialog(final Context context, final boolean left) {
		actionSheetDialog = new ActionSheetDialog(context)
				.builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.photo_dia_camera), R.color.sheetdialog_text_color,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								resultCancle=true;
								// Without camera permission it is only requested here.
								// onRequestPermissionsResult then starts the capture, or drops the
								// page on refusal.
								if (!PermissionUtil.selfPermissionGranted(MeterILDMActivity.this, "android.permission.CAMERA")) {
							            // REQUEST_CAMERA_PERMISSION is handled in onRequestPermissionsResult,
							            // which takes the photo once the permission is granted.
							            PermissionUtil.requestActivityPermission(MeterILDMActivity.this, new String[]{"android.permission.CAMERA"}, PermissionUtil.REQUEST_CAMERA_PERMISSION);
							        }else{
							        	// The capture target path is kept so onActivityResult can
							        	// load it for request code 100.
							        	saveimagepath=BitmapUtil.takePhotos(context, SAVE_ILDM_PATH);
							        }
							}
						})
				.addSheetItem(getString(R.string.photo_dia_file), R.color.sheetdialog_text_color,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								resultCancle=true;
								BitmapUtil.openPhotos(context);
							}
						});
		if(left){
			leftMenu.toggle();
		}
		actionSheetDialog.show();
		actionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(left){
					moveLastNullData();
				}
			}
		});
	}
	/**
	 * Drops the newest page only if more than one page exists, that page has no thumbnail and no
	 * path, and no pick is pending. It is removed from every parallel list together with the
	 * file's last DB row, and page 0 is shown. Any exception is swallowed.
	 */
	public void moveLastNullData(){
		try{
			if( listItems.size()>1&&listItems.get(listItems.size()-1).get(IMAGE)==null&&listItems.get(listItems.size()-1).get(IMAGEPATH)==null){
				if(!resultCancle){
					listItems.remove(listItems.get(listItems.size()-1));
					ildmDataBeans.remove(ildmDataBeans.get(ildmDataBeans.size()-1));
					if(fileTypes==2){
						copyildmDataBeans.remove(copyildmDataBeans.size()-1);
					}
					dbManager.deleteLastIldmData(fileDataBean.getId() + "");
					leftMenu.setSelection(0);
					selectShowView(0);
				}
			}
		}catch(Exception e){
			
		}
	}

	/**
	 * For camera permission, a grant starts the capture. A refusal resets resultCancle and
	 * abandons the empty page.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        switch(requestCode) {
				case PermissionUtil.REQUEST_CAMERA_PERMISSION:
				    if(grantResults.length > 0 &&  grantResults[0] == PackageManager.PERMISSION_GRANTED){
						//表示用户授权
						saveimagepath=BitmapUtil.takePhotos(this, SAVE_ILDM_PATH);
					} else {
						//用户拒绝授权
						resultCancle=false;
						moveLastNullData();
					}
	                break;
		        default:
		         	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		         	break;
	   }
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Thumbnail width used for the menu.
		int leftbmpWith = 180;
		// Reset before the result is checked, so that a cancelled pick lets moveLastNullData
		// remove the empty page.
		resultCancle=false;
		// -1 is RESULT_OK. Request 100 is the camera, whose path was set before capture, and 200
		// is the gallery, whose URI is turned into a file path here.
		if (resultCode == -1) {
			if(showbmp!=null&&!showbmp.isRecycled()){
				showbmp.recycle();
			}
			if (requestCode == 100)// 照相的结果
			{
				viewmap.put(IMAGETYPE, "camera");
			} else if (requestCode == 200)// 相册的结果
			{	
				Uri originalUri = data.getData(); 
				saveimagepath = BitmapUtil.getRealPathFromURI(this, originalUri);
				viewmap.put(IMAGETYPE, "photo");
			}
			if (saveimagepath != null) {
				// The photo is decoded twice: at screen width for the view and at 180 px for the
				// menu thumbnail. The page's old thumbnail is recycled before it is replaced.
				showbmp = BitmapUtil.getBitpMap(this, saveimagepath, screenWidth);
				if (showbmp!= null) {
					Bitmap bmp=(Bitmap) viewmap.get(MeterILDMActivity.this.IMAGE);
					if(bmp!=null){
						if(!bmp.isRecycled()){
						bmp.recycle();}
					}
					viewmap.put(IMAGEPATH, saveimagepath);
					viewmap.put(IMAGE, BitmapUtil.getBitpMap(this, saveimagepath, leftbmpWith));
					
					
					mDrawView.setImage(showbmp);
				}
			}
			// Measured after layout, because loading the photo changes the draw view's size and
			// position.
			mDrawView.post(new Runnable() {
			    @Override 
			    public void run() {
				    	int[] viewlocation = new int[2];
						showdata_rl.getLocationOnScreen(viewlocation);
						topToolHeight=viewlocation[1] + showdata_rl.getHeight();
						mDrawView.getLocationOnScreen(viewlocation);
						mDrawViewHight=topToolHeight-viewlocation[1]+10;
						setMagnifierPoint();
			    	}
			});
			hideInitView();// 第一次可能要隐藏显示的东西
			if(leftAdapter!=null){
				leftAdapter.notifyDataSetChanged();
			}
		}else{
			moveLastNullData();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces ildmDataBeans with the stored beans, then builds one page per bean in the same
	 * order, so index i matches in both lists. The buttons added to the live row here are moved
	 * into the initial view's tag by selectShowView(0), and the row is then rebuilt from page 0's
	 * own tag.
	 */
	private void readDatas() {
		ildmDataBeans = dbManager.getAllIldmDataBeans(fileId + "");
		if (ildmDataBeans.size() > 0) {
			for (int i = 0; i < ildmDataBeans.size(); i++) {
				IldmDataBean ildmDataBean = ildmDataBeans.get(i);
				String meterdata = ildmDataBean.getMeterdata();
				String[] strarr = IldmObjToString.StingToButton(meterdata);
				for (String buttonText : strarr) {
					if (buttonText == null || buttonText.equals("")) {
						continue;
					}
					showDataLinear();
					addMarkButton(buttonText);
				}
				final Map<String, Object> map = addReadViewForDB(ildmDataBean);
				listItems.add(map);
			}
			showdata_content_ll.getChildCount();
		}
		if (listItems.size() > 0) {
			leftAdapter.selectIndex  = 0;
			leftMenu.setSelection(0);
			selectShowView(0);
		}
	}

	/**
	 * Builds a page from a stored bean: its shapes, remarks and readings go into a new view, the
	 * reading string into the view's tag, and a 180-wide thumbnail into the map. The view is
	 * marked saved and its undo and redo history is cleared, so the loaded shapes are not undoable
	 * steps. The full photo is loaded only when selectShowView shows the page.
	 */
	private Map<String, Object> addReadViewForDB(IldmDataBean dataBean) {
		int leftbmpWith = 180;
		DrawImageView view = new DrawImageView(MeterILDMActivity.this);
		List<DrawObject> list = IldmObjToString.StrToObject(dataBean.getObjdata());
		for (int i = 0; i < list.size(); i++) {
			view.AddDrawObj(list.get(i));
		}
		view.setViewRemarks(dataBean.getRemark());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(IMAGE, BitmapUtil.getBitpMap(this, dataBean.getImagePath(), leftbmpWith));//image
		view.setAdjustViewBounds(true);
		view.setSaveFlag(true);
		view.setTag(dataBean.getMeterdata());
		view.ClearUndoRedo();
		view.setOnChickOBJCallback(new ClickOBJCallback());
		view.setOnDoubleChickOBJCallback(new DoubleClickOBJCallback());
		map.put(DRAWVIEW, view);//drawview
		map.put(IMAGEPATH, dataBean.getImagePath());//imagepath
		return map;
	}

	class listviewLongclick implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			leftAdapter.delfalg = !leftAdapter.delfalg;
			leftAdapter.notifyDataSetChanged();
			return true;
		}
		
	}
	class ReadDBThraed extends AsyncTask<Void, Map<String, Object>, Void> {
		private List<IldmDataBean> ildmDataBeans;

		public ReadDBThraed(List<IldmDataBean> beans) {
			this.ildmDataBeans = beans;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (listItems.size() > 0) {
				leftAdapter.selectIndex = 0;
				leftMenu.setSelection(0);
				selectShowView(0);
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			for (IldmDataBean dataBean : ildmDataBeans) {
				final Map<String, Object> map = addReadViewForDB(dataBean);
				String meterdata = dataBean.getMeterdata();
				String[] strarr = IldmObjToString.StingToButton(meterdata);
				for (String buttonText : strarr) {
					if (buttonText == null || buttonText.equals("")) {
						continue;
					}
					showDataLinear();
					addMarkButton(buttonText);
				}
				listItems.add(map);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Map<String, Object>... params) {

		}

	}

	@Override
	public void onDestroy() {
		 // Parsed as (view present and unsaved) or haschange. Either case makes the pages get
		 // written.
		 if(mDrawView!=null&&!mDrawView.IsSave()||haschange){
			 updata=true;
		 }
		if (mDrawView!=null&&updata) {
			// Pages are saved from their tags once changeIndex is set, so the row on screen must
			// first go into the current view's tag.
			if(changeIndex){
				mDrawView = setViewTag(mDrawView);
			}
			if (readmode) {
				updateMeasureData();
			} else {
				saveMeasureData();
			}
		}
		unregisterReceiver(blebroadReceiver);
		// The meter singletons outlive this screen, so their callbacks are cleared before teardown
		// to stop later data from reaching it.
		ildmDataHandle.setOnIldmDataCallback(null);
		ildmMeterData.setOnDataCallback(null);
		disconnectAll();
		iLDM_BluetoothData.clear();
		drawObjDialog.dismiss();
		notedialog.dismiss();
		if(showbmp!=null&&!showbmp.isRecycled()){
			showbmp.recycle();
		}
		mDrawView.RecycleAllData();
		mDrawView=null;
		ildm150lastDatacount=0;
		GetCorrectRecData.clear();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Writes every page back into the stored bean at the same index, then saves them all in one
	 * call. The file's cover path is filled from the first page only when it is empty. Bitmaps are
	 * recycled and each page map is cleared along the way, so listItems is unusable afterwards.
	 */
	private void updateMeasureData() {
		if (listItems.size() > 0) {
			if(fileDataBean!=null&&(fileDataBean.getImagePath()==null||fileDataBean.getImagePath().equals(""))){
				fileDataBean.setImagePath((String) listItems.get(0).get(IMAGEPATH));
				fileDataBean.update(fileId);
				EventBus.getDefault().post(new AddFileEvent("updateFiles"));
			}
			for (int i = 0; i < listItems.size(); i++) {
				final Map<String, Object> map = listItems.get(i);
				Bitmap bmp=(Bitmap) map.get(IMAGE);
				DrawImageView drawview = (DrawImageView) map.get(DRAWVIEW);
				String objdata = IldmObjToString.ObjectToStr(drawview.getAllData());
				String imagePath = (String) map.get(IMAGEPATH);
				IldmDataBean ildmDataBean = ildmDataBeans.get(i);
				String meterdata;
				// With a single page that no selectShowView has shown, its readings are still in
				// the live row rather than in the view tag.
				if(changeIndex){
					meterdata =(String) drawview.getTag();
				}else{
					meterdata = IldmObjToString.MeterLayoutToString(showdata_content_ll);
				}
				if (meterdata == null) {
					meterdata = "";
				}
				ildmDataBean.setMeterdata(meterdata);
				ildmDataBean.setObjdata(objdata);
				String remarks = drawview.getViewRemarks();
				if (remarks != null) {
					ildmDataBean.setRemark(remarks);
				}
				if (imagePath != null) {
					ildmDataBean.setImagePath(imagePath);
				}
				if(bmp!=null){
					if(!bmp.isRecycled()){
						bmp.recycle();
				}}
				if (drawview!=null) {
					drawview.RecycleAllData();
				}
				map.clear();
			}
			dbManager.saveIldbDataBeans(ildmDataBeans);
		}
	}

	/**
	 * Inserts a new file and one new bean per page. The file is saved first so that getId gives
	 * the file id the beans point to. For a project file, a second pass repeats this for
	 * copyFileDataBean with projectId "0", and the page data is released only in that second pass.
	 */
	private void saveMeasureData() {
		if (listItems.size() > 0) {
			fileDataBean.setImagePath((String) listItems.get(0).get(IMAGEPATH));
			fileDataBean.save();
			final List<IldmDataBean> ildmBeans = new ArrayList<IldmDataBean>();
			for (Map<String, Object> map : listItems) {
				Bitmap bmp=(Bitmap) map.get(IMAGE);
				DrawImageView drawview = (DrawImageView) map.get(DRAWVIEW);
				String objdata = IldmObjToString.ObjectToStr(drawview.getAllData());
				String imagePath = (String) map.get(IMAGEPATH);
				IldmDataBean ildmDataBean = new IldmDataBean();
				String meterdata;
				if(changeIndex){
					meterdata =(String) drawview.getTag();
				}else{
					meterdata = IldmObjToString.MeterLayoutToString(showdata_content_ll);
				}
				if (meterdata == null) {
					meterdata = "";
				}
				ildmDataBean.setMeterdata(meterdata);
				ildmDataBean.setFileId(fileDataBean.getId() + "");
				ildmDataBean.setProjectId(getIntent().getLongExtra("projectId", 0)+"");
				String createTime = DateFormat.format("yyyy-MM-dd kk:mm:ss" , System.currentTimeMillis ()).toString();
				ildmDataBean.setCreateTime(createTime);
				ildmDataBean.setObjdata(objdata);
				String remarks = drawview.getViewRemarks();
				if (remarks != null) {
					ildmDataBean.setRemark(remarks);
				}
				if (imagePath != null) {
					ildmDataBean.setImagePath(imagePath);
				}
				ildmBeans.add(ildmDataBean);
				dbManager.saveIldbDataBeans(ildmBeans);
				if(bmp!=null){
					if(!bmp.isRecycled()){
						bmp.recycle();
					}}
				// For a project file the view and map are kept intact, because the copy pass below
				// still reads them.
				if (drawview!=null&&fileTypes!=2) {
					drawview.RecycleAllData();
				}
				if(fileTypes!=2){
					map.clear();
				}
			}
			if(fileTypes==2){
				copyFileDataBean.setImagePath((String) listItems.get(0).get(IMAGEPATH));
				copyFileDataBean.save();
				final List<IldmDataBean> copyildmBeans = new ArrayList<IldmDataBean>();
				for (Map<String, Object> map : listItems) {
					Bitmap bmp=(Bitmap) map.get(IMAGE);
					DrawImageView drawview = (DrawImageView) map.get(DRAWVIEW);
					String objdata = IldmObjToString.ObjectToStr(drawview.getAllData());
					String imagePath = (String) map.get(IMAGEPATH);
					IldmDataBean ildmDataBean = new IldmDataBean();
					String meterdata;
					if(changeIndex){
						meterdata = (String) drawview.getTag();
					}else{
						meterdata = IldmObjToString.MeterLayoutToString(showdata_content_ll);
					}
					if (meterdata == null) {
						meterdata = "";
					}
					ildmDataBean.setMeterdata(meterdata);
					ildmDataBean.setFileId(copyFileDataBean.getId() + "");
					ildmDataBean.setProjectId("0");
					String createTime = DateFormat.format("yyyy-MM-dd kk:mm:ss" , System.currentTimeMillis ()).toString();
					ildmDataBean.setCreateTime(createTime);
					ildmDataBean.setObjdata(objdata);
					String remarks = drawview.getViewRemarks();
					if (remarks != null) {
						ildmDataBean.setRemark(remarks);
					}
					if (imagePath != null) {
						ildmDataBean.setImagePath(imagePath);
					}
					copyildmBeans.add(ildmDataBean);
					dbManager.saveIldbDataBeans(copyildmBeans);
					if(bmp!=null){
						if(!bmp.isRecycled()){
							bmp.recycle();
						}}
					if (drawview!=null) {
						drawview.RecycleAllData();
					}
					map.clear();
				}
			}
			// The maps are emptied, and the event lets file lists refresh to show the new file.
			listItems.clear();
			EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each bottom toolbar action highlights its own button with the pressed background and
		// resets the others. All of them except the mark toggle also hide the tool strip.
		switch (v.getId()) {
		case R.id.ildm_main_top_menuing:
			leftMenu.toggle();
			break;
		case R.id.ildm_main_top_bluetoothing:
			if(!getLastConnectState()){
	        	searchDevice();
			}
			break;
		case R.id.ildm_main_top_fulling:
			// Full screen is only offered once a photo is loaded, which is when the placeholder is
			// gone. The magnifier then moves to the top-left corner.
			if (center_iv.getVisibility() == View.GONE) {
				beFull = true;
				top_rl.setVisibility(View.GONE);
				showdata_rl.setVisibility(View.INVISIBLE);
				bottom_rl.setVisibility(View.INVISIBLE);
				showdata_content_ll.setVisibility(View.INVISIBLE);
				meter_iv.setVisibility(View.INVISIBLE);
				toolScrollView.setVisibility(View.INVISIBLE);
				ildm_top_line.setVisibility(View.INVISIBLE);
				full_rl.setVisibility(View.INVISIBLE);
				exitfull_iv.setVisibility(View.VISIBLE);
				mDrawView.setMagnifierPoint(10, 10);
			}
			break;
		case R.id.ildm_main_top_shareing:
			iLDMShare();
			break;
		case R.id.ildm_top_exitfull:
			// Restores the bars, shows the tool strip only if it was open, and puts the magnifier
			// back under the reading row.
			if (beFull) {
		
				top_rl.setVisibility(View.VISIBLE);
				bottom_rl.setVisibility(View.VISIBLE);
				showdata_rl.setVisibility(View.VISIBLE);
				showdata_content_ll.setVisibility(View.VISIBLE);
				meter_iv.setVisibility(View.VISIBLE);
				if(isshow){
					toolScrollView.setVisibility(View.VISIBLE);
				}
				beFull = false;
				full_rl.setVisibility(View.VISIBLE);
				exitfull_iv.setVisibility(View.INVISIBLE);
				ildm_top_line.setVisibility(View.VISIBLE);
				int[] viewlocation = new int[2];
				showdata_rl.getLocationInWindow(viewlocation);
				setMagnifierPoint();
			} else {
				beFull = true;
			}
			break;
		case R.id.ildm_edit_center_picture:
			// 相机
			showPhotoChooseDialog(this,false);
			break;
		case R.id.ildm_edit_showdata_left:
			showDataLinear();
			break;
		case R.id.ildm_edit_showdata_right:
			hideDataLinear();
			break;
		case R.id.ildm_marked_meter:
			meter_ll.setBackground(getResources().getDrawable(R.drawable.bottom_icon_down_bg));
			mark_ll.setBackground(getResources().getDrawable(R.drawable.bottom_icon_bg));
			redo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			undo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			delete_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			bookmark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			try{
				// Sends a fixed four-byte command to the meter. An IllegalArgumentException from
				// sendBlueData is swallowed, so the button gives no sign when the send fails.
				sendBlueData(new byte[]{(byte)0xD5,(byte)0xF0,(byte)0xE1,(byte)0x0D});
			}catch(IllegalArgumentException e){
				
			}
			goneToolView();
			break;
		case R.id.ildm_marked_marked:
			if (!isshow) {
				isshow = true;
				toolScrollView.setVisibility(View.VISIBLE);
			} else {
				isshow = false;
				toolScrollView.setVisibility(View.GONE);
			}
			meter_ll.setBackground(getResources().getDrawable(R.drawable.bottom_icon_bg));
			mark_ll.setBackground(getResources().getDrawable(R.drawable.bottom_icon_down_bg));
			redo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			undo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			delete_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			bookmark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			break;
		case R.id.ildm_marked_undo:
			if (mDrawView!=null) {
				mDrawView.Undo();
			}
			meter_ll.setBackground(getResources().getDrawable(R.drawable.bottom_icon_bg));
			meter_ll.setBackground(getResources().getDrawable(R.drawable.bottom_icon_bg));
			mark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			redo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			undo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_down_bg));
			delete_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			bookmark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			goneToolView();
			break;
		case R.id.ildm_marked_redo:
			if (mDrawView!=null) {
				mDrawView.Redo();
			}
			mark_ll.setBackground(getResources().getDrawable(R.drawable.bottom_icon_bg));
			redo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_down_bg));
			undo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			delete_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			bookmark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			goneToolView();
			break;
		case R.id.ildm_marked_delete:
			if (mDrawView!=null) {
				// Removes the selected shape if there is one. Otherwise it asks before removing
				// every shape, and on confirm it makes the row buttons visible again, since
				// dragging a reading onto the photo hides its button.
				if (mDrawView.getLastObject() != null) {
					mDrawView.RemoveLastObj();
				} else if ( mDrawView.getDrawObjectLength() > 0) {
					new AlertDialog.Builder(MeterILDMActivity.this)
							.setTitle("Info")
							.setMessage(
									R.string.EditBitmap_RemoveAllstr)
							.setPositiveButton(R.string.Camera_ok,
									 new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													mDrawView.RemoveAllObj();
													for(int i = 0; i < showdata_content_ll.getChildCount(); i++)
													{
														
														showdata_content_ll.getChildAt(i).setVisibility(View.VISIBLE);;
													}
													dialog.cancel();
												}
											})
							.setNeutralButton(
									R.string.Camera_retake,
									new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).show();
				}
			}
			meter_ll.setBackground(getResources().getDrawable(R.drawable.bottom_icon_bg));
			mark_ll.setBackground(getResources().getDrawable(R.drawable.bottom_icon_bg));
			redo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			undo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			delete_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_down_bg));
			bookmark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			goneToolView();
			break;

		case R.id.ildm_marked_bookmarks:
			if (mDrawView!=null) {
				// The note dialog opens with the current remarks, and the close button writes the
				// edited text back.
				diglog_edittext.setText(mDrawView.getViewRemarks());
				notedialog.show();
			}
			meter_ll.setBackground(getResources().getDrawable(R.drawable.bottom_icon_bg));
			mark_ll.setBackground(getResources().getDrawable(R.drawable.bottom_icon_bg));
			redo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			undo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			delete_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			bookmark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_down_bg));
			goneToolView();
			break;
		case R.id.editbitmap_dialog_close:
			notedialog.hide();
			mDrawView.setViewRemarks(diglog_edittext.getText().toString());
			break;
		}

	}

	/**
	 * Builds the share sheet with email, album and CSV items, whose listeners are passed in the
	 * same order. It supplies the remarks as mail text, a bitmap of the current view, and the
	 * view's data list for CSV, and clears the view's save flag before the sheet opens.
	 */
	private void iLDMShare() {
		if (shareUtil != null) {
			shareUtil.initShare(this);
			shareUtil.addSheetItems(new String[] {
					this.getResources().getString(R.string.share_email),
					this.getResources().getString(R.string.share_albums),
					this.getResources().getString(R.string.share_csv) },
					new ActionSheetDialog.OnSheetItemClickListener[] {emailListener, albumsListener,csvListener });
			shareUtil.setMailContent(mDrawView.getViewRemarks());
			shareUtil.setSmall_Img(mDrawView.toBitmap());
			mDrawView.setSaveFlag(false);
			shareUtil.setCsvDataList(mDrawView.getDataListAll());
			shareUtil.showShare();
		}
	}

	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.exportToCSV();
			}
		}
	};
	ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.sendPhotoCsvToEmail();
			}

		}
	};
	ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.saveToPhotoBox();
			}
		}
	};

	/**
	 * 1 by default. It is set to 2 for a project file, which also keeps the copy file bean and its
	 * parallel bean list.
	 */
	private int fileTypes=1;
	private FileDataBean copyFileDataBean;
	private long copyFileId;
	private List<IldmDataBean> copyildmDataBeans=new ArrayList<IldmDataBean>();
	/**
	 * Starts a drag from a row button. ACTION_DOWN records the raw position, and once a move
	 * passes 10 px the text is copied to meter_btn0. The copy's centre is placed under the finger
	 * and the original is hidden. For example, a 120x60 button touched at (500, 800) gets margins
	 * (440, 770). Returning true consumes the touch, so the button does not handle it as well.
	 */
	class addmakchListener implements View.OnTouchListener{
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch(action )
			{
			case MotionEvent.ACTION_DOWN :{
				lastX = (int) event.getRawX();
				lastY =(int) event.getRawY();
			}break;
			case MotionEvent.ACTION_MOVE:{
				
				if(v!=meter_btn0){
					if (!buttonchick) {
						if (Math.abs(lastY - event.getRawY())>10||Math.abs(lastX - event.getRawX())>10) {
							buttonchick=true;
							lastButton=(Button) v;
							meter_btn0.setText(lastButton.getText());
							int buttonwidth=v.getWidth()/2;
							int buttonheight=v.getHeight()/2;
							RelativeLayout.LayoutParams params ;
							int v_left=(int) (event.getRawX() - buttonwidth);
							int v_top=(int) (event.getRawY() - buttonheight);
							params = (android.widget.RelativeLayout.LayoutParams) meter_btn0.getLayoutParams();
							params.setMargins(v_left, v_top, 0, 0);
							v.setVisibility(View.INVISIBLE);
							meter_btn0.setVisibility(View.VISIBLE);
						}
					} 
				}
			}break;
			}
			return true;
		}}
	

	
}
