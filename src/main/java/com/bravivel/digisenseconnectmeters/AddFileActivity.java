/*
 * Lists measurement files fetched by getAllNoProjectFileDataBeans, lets the user check some of
 * them, and copies the checked files and their measurement rows into the project given in the
 * intent. onCreate reads projectId, builds the views, and wires a flat swipe list (FileApater) and
 * a list grouped by meter type (MyAdapter). Both adapters feed one shared selectFiles list, and
 * every check or uncheck is mirrored to the other adapter. ReadDBAsync loads, filters, sorts and
 * groups the files and pushes them to both adapters. SaveAddAsync saves copies stamped with
 * projectId, posts an AddFileEvent and closes the screen. setUpdate(true) followed by onResume
 * reloads the list after a short delay.
 */
package com.bravivel.digisenseconnectmeters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.adapter.FileApater;
import com.norribex.database.DT_265DataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.database.IemValueBear;
import com.norribex.database.IldmDataBean;
import com.norribex.database.ImitDataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.database.ImmValueBear;
import com.norribex.ildm.ui.menulistview.SwipeMenu;
import com.norribex.ildm.ui.menulistview.SwipeMenuCreator;
import com.norribex.ildm.ui.menulistview.SwipeMenuItem;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.tools.SortListUtil;
import com.norribex.multimeter.ui.LoadDialog;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;
import com.bravivel.digisenseconnectmeters.ui.swipeitemlayout.MyAdapter;
import com.bravivel.digisenseconnectmeters.ui.swipeitemlayout.SwipeExpandableListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * fileDataBeans is the list both adapters show, and ReadDBAsync replaces it with a new list on
 * each load. selectFiles is the one selection shared by both views, and it is what add_to_project
 * copies. projectId keeps its default of 0 unless the intent supplies one.
 */
public class AddFileActivity extends BaseActivity implements View.OnClickListener {
    private ImageView top_left,leftImageView,rightImageView;
    private SwipeMenuListView mListView;
    private TextView top_right_title,add_to_project;
    private Button datebtn,typebtn;
    private FileApater adapter;
    private MyAdapter myAdapter;
    /**
     * Read from a string resource in initView. When it is false, the header holding the two
     * view-switch buttons and the colour bar under it are hidden, so only the flat list can be
     * seen.
     */
    private boolean moreMeasure = true;
    private DataBaseManger dbManager;
    private ArrayList<FileDataBean> fileDataBeans,selectFiles;
    private SwipeExpandableListView mExpandableListView;
    private List<String> meterTypes;
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * When true, the next onResume reloads the files after 500 ms and clears the flag. onCreate
     * starts its first load only while it is false.
     */
    private boolean update = false;
    /**
     * Shared by both tasks: each onPreExecute replaces it with a new dialog, and each
     * onPostExecute dismisses whichever dialog it holds at that moment.
     */
    private LoadDialog loading;
    /**
     * Handed to every ReadDBAsync. DataTime sorts by createTime, newest first, and DataType sorts
     * by dataType, ascending.
     */
    private FileApater.SortType sortType = FileApater.SortType.DataTime;
    private Handler mHandler;
    /**
     * Written into every copied row as a string (0 becomes "0"). It is also the id whose files
     * ReadDBAsync uses to filter the list.
     */
    private long projectId;
    /**
     * Flipped by the top_right_title button, and drives both adapters' select-all state.
     */
    private boolean selectAll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_files_layout);
        // The project id is taken only when the intent type is exactly "ProjectAddFile". Any other
        // intent leaves projectId at 0.
        if(getIntent()!=null&&getIntent().getType()!=null&&getIntent().getType().equals("ProjectAddFile")){
            // -1 is the default for a missing extra, so it means "not given". The extra is read a
            // second time to store it.
            if(getIntent().getLongExtra("projectId",-1) != -1){
                projectId = getIntent().getLongExtra("projectId",-1);
            }
        }
        // doInBackground fetches the singleton again if this is null, so a task can still query
        // the database.
        dbManager = DataBaseManger.getInstance();
        // Must run before the adapters are built, because it creates fileDataBeans, selectFiles
        // and meterTypes. The adapters receive these list objects, and the listeners below use
        // them.
        initView();

        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width in pixels is passed to FileApater. For example, a 1080-pixel-wide screen gives
        // 1080.
        int widowsscreenWidth = dm.widthPixels;

        mExpandableListView = (SwipeExpandableListView) findViewById(R.id.expandable_listview);
        //提供数据源
        myAdapter = new MyAdapter(this, meterTypes, fileDataBeans);
        //显示复选框
        myAdapter.setShowSelect(true);
        //设置adapter
        mExpandableListView.setAdapter(myAdapter);
        //设置复选框选择监听，根据用户选择结果做业务处理
        myAdapter.setOnChildCheckFileListener(new MyAdapter.OnChildCheckFileListener() {
            // Both views share one selectFiles list. A check in this grouped view is kept in
            // MyAdapter and mirrored to the flat FileApater, and the contains test keeps each file
            // in the list at most once.
            @Override
            public void onCheck(FileDataBean fileDataBean) {
                // initView always creates selectFiles first, so this check only matters if the
                // list is ever set to null.
                if(selectFiles != null) {
                    if (!selectFiles.contains(fileDataBean)) {
                        selectFiles.add(fileDataBean);
                        myAdapter.selectFileDataBean(fileDataBean);
                        if(adapter != null){
                            adapter.selectFileDataBean(fileDataBean);
                        }
                    }
                }
            }

            @Override
            public void onRemove(FileDataBean fileDataBean) {
                if(selectFiles != null) {
                    if (selectFiles.contains(fileDataBean)) {
                        selectFiles.remove(fileDataBean);
                        myAdapter.unSelectFileDataBean(fileDataBean);
                        if(adapter != null){
                            adapter.unSelectFileDataBean(fileDataBean);
                        }
                    }
                }
            }

            @Override
            public void onClick(FileDataBean fileDataBean) {

            }
        });
        //设置左滑动删除
        myAdapter.setOnDeleteListener(new MyAdapter.OnDeleteListener() {
            @Override
            public void delete(FileDataBean bean) {
                // A swipe-delete in the grouped view removes the file from the shown list and from
                // the selection. It then refreshes the flat list and deletes the file's database
                // row, in that order.
                fileDataBeans.remove(bean);
                selectFiles.remove(bean);
                if (adapter != null) {
                    // updateData clears the flat list's checks by position; the files still
                    // selected are checked again at their new positions.
                    adapter.updateData(fileDataBeans);
                    for (FileDataBean file : selectFiles) {
                        adapter.selectFileDataBean(file);
                    }
                }
                // The row is removed through the manager after both lists have dropped the bean,
                // so neither view keeps showing a deleted file.
                if (dbManager != null) {
                    dbManager.deleteFile(bean);
                }
            }
        });

        mListView = (SwipeMenuListView) findViewById(R.id.flieListView);
        // Gets the same fileDataBeans instance that MyAdapter received, so both views start from
        // one list.
        adapter = new FileApater(AddFileActivity.this, fileDataBeans, widowsscreenWidth);
        adapter.setShowSelect(true);
        // The flat list's checks feed the same selectFiles list as the grouped view's checks. A
        // file checked in either view is added once and shows as checked in both.
        adapter.setOnCheckFileListener(new FileApater.OnCheckFileListener() {
            // A check in the flat list is kept in FileApater and mirrored to the grouped MyAdapter,
            // and the contains test keeps each file in selectFiles only once.
            @Override
            public void onCheck(FileDataBean fileDataBean) {
                if(selectFiles != null){
                    if(!selectFiles.contains(fileDataBean)){
                        selectFiles.add(fileDataBean);
                        adapter.selectFileDataBean(fileDataBean);
                        if(myAdapter != null){
                            myAdapter.selectFileDataBean(fileDataBean);
                        }
                    }
                }
            }

            @Override
            public void onRemove(FileDataBean fileDataBean) {
                if(selectFiles != null){
                    if(selectFiles.contains(fileDataBean)){
                        selectFiles.remove(fileDataBean);
                        adapter.unSelectFileDataBean(fileDataBean);
                        if(myAdapter != null){
                            myAdapter.unSelectFileDataBean(fileDataBean);
                        }
                    }
                }
            }
        });
        mListView.setAdapter(adapter);
        mHandler = new Handler();
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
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
        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The bean is read before the removal by position. After the removal, the same
                // object can still be taken out of selectFiles and deleted from the database.
                final FileDataBean bean = fileDataBeans.get(position);
                // Index 0 is the only item the creator adds, the delete item.
                switch (index) {
                    case 0:
                        // delete
                        fileDataBeans.remove(position);
                        selectFiles.remove(bean);
                        // updateData and updateDatas clear every check by position; the files
                        // still selected are checked again at their new positions.
                        if (adapter != null) {
                            adapter.updateData(fileDataBeans);
                        }
                        if (myAdapter != null) {
                            // The grouped view is given the current meterTypes with the shortened
                            // list. The type labels are not rebuilt here; only ReadDBAsync
                            // rebuilds them.
                            myAdapter.updateDatas(meterTypes, fileDataBeans);
                        }
                        // Checks are restored by object in both adapters, after both have been
                        // reloaded. Restoring them before the reload would lose them.
                        for (FileDataBean file : selectFiles) {
                            adapter.selectFileDataBean(file);
                            myAdapter.selectFileDataBean(file);
                        }
                        if(dbManager != null){
                            dbManager.deleteFile(bean);
                        }
                        // Closes the swipe menu that was opened on the deleted row.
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

            }
        });
        // First load, with the default DataTime order and the projectId read above.
        if (!update) {
            new ReadDBAsync(sortType,projectId).execute();
        }
    }

    /**
     * Converts density-independent pixels to pixels with the screen's metrics and truncates the
     * result. For example, 90 dp at a density of 1.5 gives 135.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private void initView(){
        // The three lists are created empty here and handed to the adapters in onCreate.
        fileDataBeans = new ArrayList<>();
        selectFiles = new ArrayList<>();
        meterTypes = new ArrayList<>();
        top_right_title = (TextView)findViewById(R.id.top_right_title);
        top_right_title.setOnClickListener(this);
        top_left = (ImageView)findViewById(R.id.top_left);
        top_left.setOnClickListener(this);
        leftImageView = (ImageView)findViewById(R.id.top_twoleft_bootm);
        rightImageView = (ImageView)findViewById(R.id.top_tworight_bootm);
        add_to_project = (TextView)findViewById(R.id.add_to_project);
        add_to_project.setOnClickListener(this);
        datebtn = (Button)findViewById(R.id.top_twoleftbtn);
        datebtn.setOnClickListener(this);
        typebtn = (Button)findViewById(R.id.top_tworightbtn);
        typebtn.setOnClickListener(this);
        // Only the exact text "true" turns the extra measurement views on. Any other value hides
        // them.
        moreMeasure = this.getString(R.string.moremeasure).equals("true") ;
        if(!moreMeasure){
            findViewById(R.id.top_relative).setVisibility(View.GONE);
            findViewById(R.id.ling_colors).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The update flag is checked when the runnable runs, 500 ms after resume. A
        // setUpdate(true) made within that window still triggers a reload.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(update){
                    updateFilesData();
                    // Cleared right after the load starts, so later resumes don't reload again
                    // unless setUpdate(true) is called once more.
                    update = false;
                }
            }
        },500);

    }

    /**
     * Reloads with the current sortType and projectId. The result replaces fileDataBeans, and both
     * adapters are refreshed.
     */
    private void updateFilesData(){
        new ReadDBAsync(sortType,projectId).execute();
    }

    /**
     * Only sets the flag. The reload itself happens in onResume.
     */
    public void setUpdate(boolean up){
        this.update = up;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.top_right_title:
                // Toggles selectAll: false becomes true and true becomes false.
                selectAll = !selectAll ? true:false;
                if(selectAll){
                    top_right_title.setText(R.string.cancel_all);
                    // Clearing before addAll keeps each file in selectFiles once, even if some
                    // were already checked.
                    selectFiles.clear();
                    selectFiles.addAll(fileDataBeans);
                }else{
                    top_right_title.setText(R.string.select_all);
                    selectFiles.clear();
                }
                // Both adapters get the same flag, so the two views agree with selectFiles, which
                // now holds every file or none.
                adapter.setIsSelected(selectAll);
                myAdapter.setIsSelected(selectAll);
                break;
            case R.id.add_to_project:
                // The task is handed the selectFiles object itself. It copies whatever that list
                // holds when doInBackground walks it.
                SaveAddAsync add = new SaveAddAsync(selectFiles);
                add.execute();
                break;
            case R.id.top_twoleftbtn:
                // Shows the flat list and hides the grouped one. INVISIBLE is used rather than
                // GONE, so the hidden view keeps its space. The two indicator colours then swap to
                // mark the active button.
                if(mListView != null && mListView.getVisibility() != View.VISIBLE){
                    mListView.setVisibility(View.VISIBLE);
                }
                if(mExpandableListView != null && mExpandableListView.getVisibility() != View.INVISIBLE){
                    mExpandableListView.setVisibility(View.INVISIBLE);
                }
                leftImageView.setBackgroundColor(getResources().getColor(R.color.blue_ziti));
                rightImageView.setBackgroundColor(getResources().getColor(R.color.taoming));
                break;
            case R.id.top_tworightbtn:
                // The reverse of the case above: the grouped list is shown and the flat list
                // hidden, and the indicators swap back.
                if(mListView != null && mListView.getVisibility()!= View.INVISIBLE){
                    mListView.setVisibility(View.INVISIBLE);
                }
                if( mExpandableListView != null && mExpandableListView.getVisibility() != View.VISIBLE){
                    mExpandableListView.setVisibility(View.VISIBLE);
                }
                leftImageView.setBackgroundColor(getResources().getColor(R.color.taoming));
                rightImageView.setBackgroundColor(getResources().getColor(R.color.blue_ziti));
                break;
            default:
                break;
        }
    }
    /**
     * Both fields are fixed when the task is built. This projectId field hides the activity's
     * field inside the task, so a later change to the activity's id does not affect a load already
     * started.
     */
    class ReadDBAsync extends AsyncTask<Void,Void, List<FileDataBean>>{
        private FileApater.SortType type = FileApater.SortType.DataTime;
        private long projectId = 0;
        public ReadDBAsync(FileApater.SortType sortype,long projectId){
            this.type = sortype;
            this.projectId = projectId;
        }

        @Override
        protected List<FileDataBean> doInBackground(Void... params) {
            if(dbManager == null){
                dbManager = DataBaseManger.getInstance();
            }
            // The id is passed as a string. For example, projectId 12 queries "12", and the
            // default 0 queries "0".
            List<FileDataBean> projectFiles = dbManager.getAllFileDataBeans( projectId+"");
            List<FileDataBean> allFiles = dbManager.getAllNoProjectFileDataBeans();
            // drop files whose create time matches a file already in the project
            List<FileDataBean> clearFiles = new ArrayList<>();
            // Each file already in the project is compared with each candidate file. For example,
            // if a project file and a candidate both have the createTime "2020-01-01 10:00:00",
            // that candidate is marked for removal. The cost grows with the product of the two
            // list sizes.
            for( int i = 0 ; i < projectFiles.size(); i++){
                for( int j = 0 ; j < allFiles.size() ; j++){
                    if(projectFiles.get(i).getCreateTime().equals(allFiles.get(j).getCreateTime())){
                        clearFiles.add(allFiles.get(j));
                    }
                }
            }
            // A candidate that matches several project files is added to clearFiles more than
            // once. removeAll still just drops it from allFiles.
            allFiles.removeAll(clearFiles);
            return allFiles;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is up for the whole
            // query.
            loading = new LoadDialog(AddFileActivity.this);
            loading.setMessage(null);
            loading.show();
        }

        @Override
        protected void onPostExecute( List<FileDataBean> result) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            if(result != null && result.size() >= 0){
                // The activity's list is replaced by the loaded list. Both adapters get it through
                // updateData and updateDatas below, so they show the new list object.
                fileDataBeans = (ArrayList<FileDataBean>) result;
                switch (type){
                    case DataTime:
                        //排序  转换时间进行排序
                        SortListUtil.sort(fileDataBeans, "createTime", "desc");
                        break;
                    case DataType:
                        //排序  按类型排序
                        SortListUtil.sort(fileDataBeans, "dataType", "asc");
                        break;
                }
                if(adapter != null){
                    // The flat adapter is told the order first and then handed the sorted list.
                    adapter.setSortType(type);
                    adapter.updateData(fileDataBeans);
                }
                // This local String hides the task's SortType field named type from here on. The
                // switch above used the field.
                String type = "";
                meterTypes.clear();
                // Builds one label per dataType, in the order the files appear. For example,
                // sorted types 2, 1, 2 give two groups: the multimetersclamp label, then the
                // laserdistancemeters2 label. A dataType outside the listed cases keeps the
                // previous file's label, or "" for the first file.
                for(int i = 0 ; i < fileDataBeans.size(); i++){
                    switch (fileDataBeans.get(i).getDataType()) {
                        case 1:
                            type = getString(R.string.laserdistancemeters2);
                            break;
                        case 2:
                            type = getString(R.string.multimetersclamp);
                            break;
                        case 3:
                            type = getString(R.string.imitmeters2);
                            break;
                        case 4:
                        // Types 4 and 41 share one label, so they fall into one group.
                        case 41:
                            type = getString(R.string.iemmeters);
                            break;
                        case 5:
                            type = getString(R.string.ir_101);
                            break;
                        case 6:
                            type = getString(R.string.arw_265);
                            break;
                    }
                    // Keeps each label once, so the grouped view gets one group per distinct type.
                    if( !meterTypes.contains(type)){
                        meterTypes.add(type);
                    }
                }
                if(myAdapter != null){
                    // The grouped adapter gets the fresh labels and the same sorted list the flat
                    // adapter got.
                    myAdapter.updateDatas( meterTypes, fileDataBeans);
                }
            }
            super.onPostExecute(result);
        }
    }
    /**
     * The original files and rows are left untouched. For each selected file, a new FileDataBean
     * is saved with projectId, and then every row linked to the original file is copied under the
     * new file's id.
     */
    class SaveAddAsync extends AsyncTask<Void,Void, List<FileDataBean>>{
        private ArrayList<FileDataBean> selectFiles;
        public SaveAddAsync(ArrayList<FileDataBean> selectFiles){
            this.selectFiles = selectFiles;
        }

        @Override
        protected List<FileDataBean> doInBackground(Void... params) {
            // Copies every field the new file needs except its id, and tags it with the activity's
            // projectId.
            for(FileDataBean file:selectFiles){
                FileDataBean data = new FileDataBean();
                data.setFileName(file.getFileName());
                data.setCreateTime(file.getCreateTime());
                data.setDataType(file.getDataType());
                data.setFileType(file.getFileType());
                data.setNote(file.getNote());
                data.setImagePath(file.getImagePath());
                data.setImageUrl(file.getImageUrl());
                data.setProjectId(projectId+"");
                // data.getId() is read after this save for every child row. This links the copied
                // rows to the new file, not the original.
                data.save();
                // The child rows are fetched by the original file's id as a string. Which kind of
                // rows is copied depends on dataType and, for types 2, 4, 41 and 5, also on
                // fileType. Any other dataType copies only the file record.
                switch (file.getDataType()){
                    case 3:
                        // Type 3: each ImitDataBean row is copied field by field, with the new
                        // fileId and projectId.
                        List<ImitDataBean> imitDataBeans =dbManager.getAllImitDataBeans(file.getId()+"");
                        if(imitDataBeans != null && imitDataBeans.size()> 0){
                            for( ImitDataBean value :imitDataBeans ){
                                ImitDataBean imitBean = new ImitDataBean();
                                imitBean.setData_Name(value.getData_Name());
                                imitBean.setDateTime(value.getDateTime());
                                imitBean.setFunction(value.getFunction());
                                imitBean.setParameters(value.getParameters());
                                imitBean.setRecord_Name(value.getRecord_Name());
                                imitBean.setResult(value.getResult());
                                imitBean.setFileId( data.getId()+"");
                                imitBean.setProjectId(projectId+"");
                                imitBean.save();
                            }
                        }
                        break;
                    case 1:
                        // Type 1: each IldmDataBean row is copied with its image, meter data and
                        // remark, under the new fileId and projectId.
                        List<IldmDataBean> ildmDataBeans =dbManager.getAllIldmDataBeans(file.getId()+"");
                        for( IldmDataBean value : ildmDataBeans){
                            IldmDataBean ildmDataBean = new IldmDataBean();
                            ildmDataBean.setCreateTime(value.getCreateTime());
                            ildmDataBean.setImagePath(value.getImagePath());
                            ildmDataBean.setImageSrc(value.getImageSrc());
                            ildmDataBean.setMeterdata(value.getMeterdata());
                            ildmDataBean.setObjdata(value.getObjdata());
                            ildmDataBean.setRemark(value.getRemark());
                            ildmDataBean.setFileId(""+data.getId());
                            ildmDataBean.setProjectId(""+projectId);
                            ildmDataBean.save();
                        }
                        break;
                    case 2:
                        // Type 2 branches on fileType cast to int. Types 1, 3 and 4 copy
                        // ImmValueBear rows and type 2 copies ImmImageBear rows. Any other
                        // fileType copies no rows.
                        switch ((int) file.getFileType()){
                            case 1:
                                List<ImmValueBear> immValueBeans = dbManager.getldImmValueBeans(file.getId()+"");
                                if(immValueBeans != null && immValueBeans.size() > 0){
                                    for(ImmValueBear value :immValueBeans){
                                        ImmValueBear valueBear = new ImmValueBear();
                                        valueBear.setDataValue1(value.getDataValue1());
                                        valueBear.setDataValue2(value.getDataValue2());
                                        valueBear.setDataValue1_show(value.getDataValue1_show());
                                        valueBear.setDataValue2_show(value.getDataValue2_show());
                                        valueBear.setDataUnit1(value.getDataUnit1());
                                        valueBear.setDataFun1(value.getDataFun1());
                                        valueBear.setDataUnit2(value.getDataUnit2());
                                        valueBear.setDataFun2(value.getDataFun2());
                                        valueBear.setOL1(value.isOL1());
                                        valueBear.setOL2(value.isOL2());
                                        // The time is copied only when it is present and not
                                        // empty. Otherwise the new bean keeps whatever dateTime it
                                        // starts with.
                                        if(value.getDateTime() != null && !value.getDateTime().equals("")){
                                            valueBear.setDateTime(value.getDateTime());
                                        }
                                        valueBear.setFileId( data.getId()+"");
                                        valueBear.setProjectId(projectId+"");
                                        valueBear.save();
                                    }
                                }
                                break;
                            case 2:
                                List<ImmImageBear> imageBeans =dbManager.getldImmImageBeans(file.getId()+"");
                                if(imageBeans != null && imageBeans.size() > 0){
                                    for( ImmImageBear value :imageBeans ){
                                        ImmImageBear imageBear = new ImmImageBear();
                                        imageBear.setImagePath(value.getImagePath());
                                        imageBear.setFileId( data.getId()+"");
                                        imageBear.setProjectId(projectId+"");
                                        imageBear.save();
                                    }
                                }
                                break;
                            case 3:
                                List<ImmValueBear> immValues = dbManager.getldImmValueBeans(file.getId()+"");
                                if(immValues != null && immValues.size() > 0){
                                    for(ImmValueBear value :immValues){
                                        ImmValueBear valueBear = new ImmValueBear();
                                        valueBear.setDataValue1(value.getDataValue1());
                                        valueBear.setDataValue2(value.getDataValue2());
                                        valueBear.setDataValue1_show(value.getDataValue1_show());
                                        valueBear.setDataValue2_show(value.getDataValue2_show());
                                        valueBear.setDataUnit1(value.getDataUnit1());
                                        valueBear.setDataFun1(value.getDataFun1());
                                        valueBear.setDataUnit2(value.getDataUnit2());
                                        valueBear.setDataFun2(value.getDataFun2());
                                        valueBear.setOL1(value.isOL1());
                                        valueBear.setOL2(value.isOL2());
                                        if(value.getDateTime() != null && !value.getDateTime().equals("")){
                                            valueBear.setDateTime(value.getDateTime());
                                        }
                                        valueBear.setFileId( data.getId()+"");
                                        valueBear.setProjectId(projectId+"" );
                                        valueBear.save();
                                    }
                                }
                                break;
                            case 4:
                                List<ImmValueBear> immValueList = dbManager.getldImmValueBeans(file.getId()+"");
                                if(immValueList != null && immValueList.size() > 0){
                                    for(ImmValueBear value :immValueList){
                                        ImmValueBear valueBear = new ImmValueBear();
                                        valueBear.setDataValue1(value.getDataValue1());
                                        valueBear.setDataValue2(value.getDataValue2());
                                        valueBear.setDataValue1_show(value.getDataValue1_show());
                                        valueBear.setDataValue2_show(value.getDataValue2_show());
                                        valueBear.setDataUnit1(value.getDataUnit1());
                                        valueBear.setDataFun1(value.getDataFun1());
                                        valueBear.setDataUnit2(value.getDataUnit2());
                                        valueBear.setDataFun2(value.getDataFun2());
                                        valueBear.setOL1(value.isOL1());
                                        valueBear.setOL2(value.isOL2());
                                        if(value.getDateTime() != null && !value.getDateTime().equals("")){
                                            valueBear.setDateTime(value.getDateTime());
                                        }
                                        valueBear.setFileId( data.getId()+"");
                                        valueBear.setProjectId(projectId+"" );
                                        valueBear.save();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 41:
                    case 4:
                        // Types 4 and 41 share this branch. fileType 1 copies IemValueBear rows
                        // with all four channels, alarm settings and reserve fields. fileType 2
                        // copies image rows.
                        switch ((int) file.getFileType()){
                            case 1:
                                List<IemValueBear> iemValueBeans = dbManager.getIemValueBeans(file.getId()+"");
                                if(iemValueBeans != null && iemValueBeans.size() > 0){
                                    for( IemValueBear value : iemValueBeans){
                                        IemValueBear bear = new IemValueBear();
                                        bear.setValueType(value.getValueType());
                                        bear.setDateTime(value.getDateTime());
                                        bear.setAlarmHigh(value.getAlarmHigh());
                                        bear.setAlarmLow(value.getAlarmLow());
                                        bear.setDataFun1(value.getDataFun1());
                                        bear.setDataFun2(value.getDataFun2());
                                        bear.setDataFun3(value.getDataFun3());
                                        bear.setDataFun4(value.getDataFun4());
                                        bear.setDataUnit1(value.getDataUnit1());
                                        bear.setDataUnit2(value.getDataUnit2());
                                        bear.setDataUnit3(value.getDataUnit3());
                                        bear.setDataUnit4(value.getDataUnit4());
                                        bear.setDataValue1(value.getDataValue1());
                                        bear.setDataValue2(value.getDataValue2());
                                        bear.setDataValue3(value.getDataValue3());
                                        bear.setDataValue4(value.getDataValue4());
                                        bear.setDataValue1_show(value.getDataValue1_show());
                                        bear.setDataValue2_show(value.getDataValue2_show());
                                        bear.setDataValue3_show(value.getDataValue3_show());
                                        bear.setDataValue4_show(value.getDataValue4_show());
                                        bear.setEnableAlarm(value.isEnableAlarm());
                                        bear.setOL1(value.isOL1());
                                        bear.setOL2(value.isOL2());
                                        bear.setOL3(value.isOL3());
                                        bear.setOL4(value.isOL4());
                                        bear.setReserve1(value.getReserve1());
                                        bear.setReserve2(value.getReserve2());
                                        bear.setReserve3(value.getReserve3());
                                        bear.setReserve4(value.getReserve4());
                                        bear.setFileId(""+data.getId());
                                        bear.setProjectId(""+projectId);
                                        bear.save();
                                    }
                                }
                                break;
                            case 2:
                                List<ImmImageBear> imageBeans =dbManager.getldImmImageBeans(file.getId()+"");
                                if(imageBeans != null && imageBeans.size() > 0){
                                    for( ImmImageBear value :imageBeans ){
                                        ImmImageBear imageBear = new ImmImageBear();
                                        imageBear.setImagePath(value.getImagePath());
                                        imageBear.setFileId( data.getId()+"");
                                        imageBear.setProjectId(projectId+"");
                                        imageBear.save();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 5:
                        // Type 5: fileType 1 copies IR_101DataBean rows, 2 copies image rows, and
                        // 3 copies ImmValueBear rows. Unlike the type 2 branch, the 3 case copies
                        // dateTime without checking for an empty value.
                        switch ((int) file.getFileType()){
                            case 1:
                                List<IR_101DataBean> irValueBeans = dbManager.getIR_101DataBean(file.getId()+"");
                                if(irValueBeans != null && irValueBeans.size() > 0){
                                    for(IR_101DataBean value:irValueBeans){
                                        IR_101DataBean valueBear = new IR_101DataBean();
                                        valueBear.setDataValue1(value.getDataValue1());
                                        valueBear.setDataValue2(value.getDataValue2());
                                        valueBear.setDataValue1_show(value.getDataValue1_show());
                                        valueBear.setDataValue2_show(value.getDataValue2_show());
                                        valueBear.setDataUnit1(value.getDataUnit1());
                                        valueBear.setDataUnit2(value.getDataUnit2());
                                        valueBear.setDateTime(value.getDateTime());
                                        valueBear.setFileId(data.getId()+"");
                                        valueBear.setProjectId(projectId+"");
                                        valueBear.save();
                                    }
                                }
                                break;
                            case 2:
                                List<ImmImageBear> imageBeans =dbManager.getldImmImageBeans(file.getId()+"");
                                if(imageBeans != null && imageBeans.size() > 0){
                                    for( ImmImageBear value :imageBeans ){
                                        ImmImageBear imageBear = new ImmImageBear();
                                        imageBear.setImagePath(value.getImagePath());
                                        imageBear.setFileId( data.getId()+"");
                                        imageBear.setProjectId(projectId+"");
                                        imageBear.save();
                                    }
                                }
                                break;
                            case 3:
                                List<ImmValueBear> both = dbManager.getldImmValueBeans(file.getId()+"");
                                if(both != null && both.size() > 0){
                                    for(ImmValueBear value :both){
                                        ImmValueBear valueBear = new ImmValueBear();
                                        valueBear.setDataValue1(value.getDataValue1());
                                        valueBear.setDataValue2(value.getDataValue2());
                                        valueBear.setDataValue1_show(value.getDataValue1_show());
                                        valueBear.setDataValue2_show(value.getDataValue2_show());
                                        valueBear.setDataUnit1(value.getDataUnit1());
                                        valueBear.setDataFun1(value.getDataFun1());
                                        valueBear.setDataUnit2(value.getDataUnit2());
                                        valueBear.setDataFun2(value.getDataFun2());
                                        valueBear.setOL1(value.isOL1());
                                        valueBear.setOL2(value.isOL2());
                                        valueBear.setDateTime(value.getDateTime());
                                        valueBear.setFileId(data.getId()+"");
                                        valueBear.setProjectId(projectId+"");
                                        valueBear.save();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 6:
                        // Type 6: each DT_265DataBean row is copied field by field under the new
                        // fileId and projectId.
                        List<DT_265DataBean> dt265DataBeans = dbManager.getDT265DataBean(file.getId()+"");
                        if(dt265DataBeans != null && dt265DataBeans.size() > 0){
                            for(DT_265DataBean value :dt265DataBeans){
                                DT_265DataBean saveDataitem = new DT_265DataBean();
                                saveDataitem.setSL(value.getSL());
                                saveDataitem.setSa(value.getSa());
                                saveDataitem.setSb(value.getSb());
                                saveDataitem.setBL(value.getBL());
                                saveDataitem.setBa(value.getBa());
                                saveDataitem.setBb(value.getBb());
                                saveDataitem.setDif(value.getDif());
                                saveDataitem.setDatacount(value.getDatacount());
                                saveDataitem.setDateTime(value.getDateTime());
                                saveDataitem.setFileId(data.getId()+"");
                                saveDataitem.setProjectId(projectId+"");
                                saveDataitem.save();
                            }
                        }
                        break;
                }
            }
            // Returns the same list it was given. onPostExecute treats any non-null result as
            // success.
            return selectFiles;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared dialog field, so the dismiss in onPostExecute closes this
            // dialog.
            loading = new LoadDialog(AddFileActivity.this);
            loading.setMessage(null);
            loading.show();
        }

        @Override
        protected void onPostExecute( List<FileDataBean> result) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            if(result != null && result.size() >= 0){
                // The event with "updateFiles" goes to EventBus subscribers, so they can react to
                // the new project files. The screen then closes.
                EventBus.getDefault().post(new AddFileEvent("updateFiles"));
                finish();
            }
            super.onPostExecute(result);
        }
    }
}
