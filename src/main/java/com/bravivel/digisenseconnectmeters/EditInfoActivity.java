/*
 * Screen for creating or editing a project record: its name, note, creation time and image path.
 * The intent type picks the mode: "NewProject" builds a fresh bean with a timestamped default
 * name, and "EditProject" loads an existing one by id. Both the Done text and the measure button
 * save through DataBaseManger and post an AddProjectEvent so listeners can refresh. In new mode
 * the measure button also opens the connect screen for the saved project. The photo is picked from
 * an action sheet (camera, album or full view). Its path comes back through onActivityResult and
 * is written to the bean only in memory until one of the save actions runs.
 */
package com.bravivel.digisenseconnectmeters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.database.DataBaseManger;
import com.norribex.database.ProjectDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.permission.PermissionUtil;
import com.bravivel.digisenseconnectmeters.obj.AddProjectEvent;
import com.bravivel.digisenseconnectmeters.ui.SystemBarTintManager;
import com.tjy.Tools.log;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditInfoActivity extends EditInfoBase implements View.OnClickListener {
    /**
     * Static, so the folder is shared by all instances; it is rebuilt in every onCreate before any
     * photo action can use it.
     */
    public  static  String SAVE_ILDM_PATH="";
    /**
     * Stays 0 unless the intent supplies a projectId other than -1.
     */
    private long projectId;
    private ProjectDataBean projectDataBean;
    private DataBaseManger dbBaseManger;
    /**
     * Set only in new mode and written to the bean only when a new project is saved.
     */
    private String createTime;
    /**
     * Display form of the creation time, shown in the date label and stored in the record.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    /**
     * Compact 14-digit timestamp with no separators, appended to the default project name so each
     * new project gets a distinct name.
     */
    private SimpleDateFormat sdfTime2 = new SimpleDateFormat("yyyyMMddHHmmss");
    private EditText projectnametv,noteets;
    private TextView datetv;
    private boolean digiMeasure = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_editinfo);
        digiMeasure = getString(R.string.digimeasure).equals("true");
        // Photos go under the app folder in the multimeter path's "image" subfolder, giving a
        // relative path of the form appName/multimeterpath/image.
        SAVE_ILDM_PATH=AppConfig.getAppName(this) + "/" + getString(R.string.multimeterpath)+"/image";;
        dbBaseManger = DataBaseManger.getInstance();
        titleView = (TextView) findViewById(R.id.top_title);
        measurebtn = (Button) findViewById(R.id.measurebtn);
        backbtn = (ImageView) findViewById(R.id.top_leftbtn);
        righttv = (TextView) findViewById(R.id.top_righttv);
        righttv.setText(R.string.done);
        photoImageView = (ImageView) findViewById(R.id.photoImageView);
        projectnametv = (EditText) findViewById(R.id.projectnametv);
        noteets = (EditText) findViewById(R.id.noteets);
        datetv = (TextView) findViewById(R.id.datetv);
        backbtn.setImageResource(R.drawable.button_back);
        backbtn.setVisibility(View.VISIBLE);
        backbtn.setOnClickListener(this);
        righttv.setOnClickListener(this);
        measurebtn.setOnClickListener(this);
        photoImageView.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widowsscreenWidth = dm.widthPixels;
        // 构建布局空间
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 计算布局的实际大小
        photoImageView.measure(w, h);
        initCamera();
        setTopTootl();
        // Runs last because it writes into the views bound above.
        initIntent();
    }

    private void initIntent() {
        if (getIntent() != null) {
            if (getIntent().getType() != null) {
                // New mode: the bean stays unsaved until Done or the measure button is pressed.
                if (getIntent().getType().equals("NewProject")) {
                    projectDataBean = new ProjectDataBean();
                    titleView.setText(R.string.new_project);
                    Date date = new Date();
                    createTime = sdfTime.format(date);
                    projectnametv.setText(getResources().getString(R.string.edit_project_info) + sdfTime2.format(date));
                    datetv.setText(getResources().getString(R.string.edit_project_info2) + createTime);
                    measurebtn.setText(R.string.go_measure);
                    measurebtn.setVisibility(View.VISIBLE);
                } else if (getIntent().getType().equals("EditProject")) {
                    if (getIntent().getLongExtra("projectId", -1) != -1) {
                        // The extra is read twice so that a missing id (-1) leaves projectId at
                        // its previous value instead of overwriting it.
                        projectId = getIntent().getLongExtra("projectId", -1);
                    }
                    titleView.setText(R.string.edit_project);
                    measurebtn.setText(R.string.updateproject);
                    projectDataBean = dbBaseManger.findProject(projectId);
                    // String concatenation turns a null name or note into the text "null".
                    projectnametv.setText("" + projectDataBean.getProjectName());
                    datetv.setText(getResources().getString(R.string.edit_project_info2) + projectDataBean.getCreateTime());
                    noteets.setText("" + projectDataBean.getNote());
                    // Copied even when empty so the full-view option in the photo sheet shows the
                    // stored image without a new pick.
                    BmpSourcePath=projectDataBean.getImagePath();
                    if (projectDataBean.getImagePath() != null && !projectDataBean.getImagePath().equals("")) {
                        resultImage(projectDataBean.getImagePath());
                    }
                }
            }
        }
    }
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // ORs the translucent-status flag in, or clears just that bit with AND NOT, leaving
            // the other window flags untouched.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    protected void setTopTootl() {

        // Translucent status bars exist from API 19; the tint manager then colours the area behind
        // them.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManagers = new SystemBarTintManager(this);
        tintManagers.setStatusBarTintEnabled(true);
        tintManagers.setStatusBarTintResource(R.color.project_top);// 通知栏所需颜色
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_leftbtn:
                onBackPressed();
                break;
            case R.id.top_righttv:
                if (getIntent() != null) {
                    if (getIntent().getType() != null) {
                        if (getIntent().getType().equals("NewProject")) {
                            String projectname = projectnametv.getText().toString();
                            // New mode refuses an empty name with a toast and stays open; the
                            // creation time is set on the bean only here.
                            if (projectname != null && !projectname.equals("")) {
                                projectDataBean.setCreateTime(createTime);
                                projectDataBean.setProjectName("" + projectnametv.getText().toString());
                                projectDataBean.setNote("" + noteets.getText().toString());
                                dbBaseManger.saveOrUpdateProject(projectDataBean);
                                EventBus.getDefault().post(new AddProjectEvent("updateProjects"));
                                finish();
                            } else {
                                Toast.makeText(this, R.string.filenamenotemptyt, Toast.LENGTH_LONG).show();
                            }
                        } else if (getIntent().getType().equals("EditProject")) {
                            // Edit mode saves the current text without the empty-name check and
                            // keeps the stored creation time.
                            projectDataBean.setProjectName("" + projectnametv.getText().toString());
                            projectDataBean.setNote("" + noteets.getText().toString());
                            dbBaseManger.saveOrUpdateProject(projectDataBean);
                            EventBus.getDefault().post(new AddProjectEvent("updateProjects"));
                            finish();
                        }
                    }
                }

                break;
            case R.id.photoImageView:
                // 2 is the type handed to showBigImg when the full-view item is chosen.
                showPhotoChooseDialog(this, 2);
                break;
            case R.id.measurebtn:
                if (getIntent() != null) {
                    if (getIntent().getType() != null) {
                        if (getIntent().getType().equals("NewProject")) {
                            String projectname = projectnametv.getText().toString();
                            // Same validation and save as the Done text. The project is stored
                            // before its name and id are read and passed to the connect screen.
                            if (projectname != null && !projectname.equals("")) {
                                projectDataBean.setCreateTime(createTime);
                                projectDataBean.setProjectName("" + projectnametv.getText().toString());
                                projectDataBean.setNote("" + noteets.getText().toString());
                                dbBaseManger.saveOrUpdateProject(projectDataBean);
                                EventBus.getDefault().post(new AddProjectEvent("updateProjects"));
                                Intent intent = new Intent(this, ProjectConnectActiity.class);
                                intent.setType("ProjectNewFile");
                                intent.putExtra("projectName", projectDataBean.getProjectName());
                                intent.putExtra("projectId", projectDataBean.getId());
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(this, R.string.filenamenotemptyt, Toast.LENGTH_LONG).show();
                            }
                        } else if (getIntent().getType().equals("EditProject")) {
                            projectDataBean.setProjectName("" + projectnametv.getText().toString());
                            projectDataBean.setNote("" + noteets.getText().toString());
                            dbBaseManger.saveOrUpdateProject(projectDataBean);
                            EventBus.getDefault().post(new AddProjectEvent("updateProjects"));
                            // In edit mode the measure button, labelled as an update, saves and
                            // closes exactly like Done.
                            finish();
                        }
                    }
                }

                break;
        }
    }
    /**
     * 显示照片菜单
     * @param context
     */

    public void showPhotoChooseDialog(final Context context, final int type) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.photo_dia_camera),
                        R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // REQUEST_CAMERA_PERMISSION resumes in onRequestPermissionsResult, which
                                // takes the photo once access is granted.
                                if (!PermissionUtil.selfPermissionGranted(EditInfoActivity.this,Manifest.permission.CAMERA)){
                                    PermissionUtil.requestActivityPermission(EditInfoActivity.this, new String[]{Manifest.permission
                                            .CAMERA}, PermissionUtil.REQUEST_CAMERA_PERMISSION);
                                }else{
                                    // takePhotos returns the target path before the camera runs,
                                    // so the camera branch of onActivityResult finds it already in
                                    // BmpSourcePath.
                                    BmpSourcePath = BitmapUtil.takePhotos(context,SAVE_ILDM_PATH);
                                }

                            }
                        })
                .addSheetItem(getString(R.string.photo_dia_file), R.color.sheetdialog_text_color,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                BitmapUtil.openPhotos(context);
                            }
                        });
        // The full-view item is left out when digiMeasure is on. When it is shown, it does nothing
        // until a path exists.
        if (!digiMeasure) {
            actionSheetDialog.addSheetItem(getString(R.string.photo_dia_bigimg),
                    R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (BmpSourcePath != null && !BmpSourcePath.equals("")) {
                                BitmapUtil.showBigImg(context, type, BmpSourcePath);
                            }
                        }
                    });
        }

        actionSheetDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtil.REQUEST_CAMERA_PERMISSION: {
                // A grant resumes the camera action the user chose in the photo sheet.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Success
                    BmpSourcePath = BitmapUtil.takePhotos(this,SAVE_ILDM_PATH);
                }else{
                    // Denied: no photo is taken and the request is not repeated.
                    log.e("==camera permission denied==");
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private String getba() {
        Intent getPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String strImgPath = Environment.getExternalStorageDirectory().toString() + "/appuser/.picture/";
        String fileName = "." + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        File out = new File(strImgPath);
        if (!out.exists()) {
            out.mkdirs();
        }
        out = new File(strImgPath, fileName);
        strImgPath = strImgPath + fileName;// 该照片的绝对路径
        Uri uri = Uri.fromFile(out);
        getPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        getPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(getPhoto, 100);
        return strImgPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks change nothing: the old image and path stay.
        if (resultCode == RESULT_OK) {
            // Stores which source produced the image: CAMERA_TYPE or ALBUM_TYPE.
            photoType = requestCode;
            if (showimage != null && !showimage.isRecycled()) {
                // Frees the previously shown bitmap before a new one is decoded, to keep memory
                // use down.
                showimage.recycle();
            }
            // Camera result: BmpSourcePath already holds the file path chosen when the camera was
            // launched.
            if (requestCode == CAMERA_TYPE) {

            } else if (requestCode == ALBUM_TYPE) {
                Uri originalUri = data.getData();
                // Album result: the returned content Uri is resolved to a file path.
                BmpSourcePath = BitmapUtil.getRealPathFromURI(this, originalUri);
            }
            log.e("==BmpSourcePath==" + BmpSourcePath);
            // Stored only in memory; it reaches the database when the project is next saved.
            projectDataBean.setImagePath(BmpSourcePath);
            resultImage(BmpSourcePath);
        }
        // Called after the handling above, so the image path is already updated when the base
        // class runs.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
