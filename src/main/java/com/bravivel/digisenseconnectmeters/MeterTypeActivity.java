/*
 * Shows a product page for one meter family and routes the user to its connect screen, history or
 * help PDF. onCreate reads an integer type from the launching intent, remaps it according to three
 * boolean string resources, and uses the result to pick the gallery images, page URLs, title and
 * history index inherited from MeterTypeBase. The gallery drives a row of radio dots and, on tap,
 * loads the matching URL into an embedded WebView. onKeyDown hides that WebView before it lets
 * back finish the activity. metertype is the state that onClick and the guide methods branch on,
 * so onCreate must settle it before any click is handled.
 */
package com.bravivel.digisenseconnectmeters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norribex.adapter.FocusAdapter;
import com.norribex.database.DataBeanType;
import com.norribex.meter.activity.DT_195CVSActivity;
import com.norribex.meter.activity.IR_101Activity;
import com.norribex.meter.activity.MeterArwActivity;
import com.norribex.meter.activity.MeterEnviActivity;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.activity.MeterIMitActivity;
import com.norribex.meter.activity.MetericttActivity;
import com.norribex.meter.activity.MeterithermoActivity;
import com.norribex.meter.activity.meterIMMActivity;
import com.norribex.meter.tools.FileStorageHelper;
import com.bravivel.digisenseconnectmeters.ui.SslErrorChooseDialog;
import com.bravivel.digisenseconnectmeters.ui.SystemBarTintManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 仪表类型
 */
public class MeterTypeActivity extends MeterTypeBase implements
        View.OnClickListener {
    private Gallery gallery;
    /**
     * Starts as an empty array so the dot loop and the length check still work when no type branch
     * assigns images.
     */
    private int[] gallery_pics = new int[0];
    private RadioGroup gallery_points;
    private RadioButton[] gallery_point;

    private WebView webView;
    /**
     * True while the WebView shows a page opened from the gallery; onKeyDown reads it to decide
     * whether back hides the page or finishes.
     */
    private boolean webFalg = false;
    private int metertype;
    private boolean krisMeasure;
    private boolean emsmartMeasure;
    private boolean uniksMeasure;
    /**
     * DataBeanType value passed to HistoryActivity; it stays 0 when no type branch in onCreate
     * matches.
     */
    private int metertypeIndex;
    /**
     * True between onPause and onResume; the handler reads it to skip the automatic fling while
     * the activity is paused.
     */
    private boolean isOnPass;
    private SslErrorChooseDialog sslErrorChooseDialog;

    /*
     * Sets or clears the translucent status bar flag
     */
    protected void setTranslucentStatus(boolean on) {
        Window window = getWindow();
        // Changes only the translucent bit in the current window attributes and leaves every other
        // flag as it was. The change has no effect until the attributes are written back with
        // setAttributes.
        WindowManager.LayoutParams winParam = window.getAttributes();
        if (on) {
            winParam.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParam.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(winParam);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_multimeter);
        // Each flag is true only when the resource text is exactly "true"; any other text,
        // including a different letter case, counts as false.
        krisMeasure = getString(R.string.krismeasure).equals("true");
        emsmartMeasure = getString(R.string.emsmartmeasure).equals("true");
        uniksMeasure = getString(R.string.uniksmeasure).equals("true");

        // Created once and reused for every SSL error the WebView reports.
        sslErrorChooseDialog = new SslErrorChooseDialog(this);

        guideButton = (Button) findViewById(R.id.guide_btn);
        historybButton = (Button) findViewById(R.id.history_btn);
        connectbButton = (Button) findViewById(R.id.connect_btn);
        titleView = (TextView) findViewById(R.id.top_title);
        webView = (WebView) findViewById(R.id.webView);

        backHome = (ImageView) findViewById(R.id.top_leftbtn);
        backHome.setBackground(getResources()
                .getDrawable(R.drawable.button_back));
        backHome.setVisibility(View.VISIBLE);
        backHome.setOnClickListener(this);

        guideButton.setOnClickListener(this);
        historybButton.setOnClickListener(this);
        connectbButton.setOnClickListener(this);
        // 0: default meter
        // 1: laser 2: multimeter 3: IMit 4: IENV 5: ir-100
        // 6: dt-195 7: arw-265
        metertype = getIntent().getIntExtra("metertype", 0);

        // The remaps run in this order, and later checks see earlier results. For example, with
        // uniksMeasure an incoming 2 becomes 4, while an incoming 1 becomes 2 and stays 2, because
        // the 2-to-4 check has already run.
        if (krisMeasure && metertype == 3) {
            metertype = 4;
        }

        if (emsmartMeasure && metertype == 2) {
            metertype = 4;
        }

        if (uniksMeasure) {
            if (metertype == 2) {
                metertype = 4;
            }
            if (metertype == 1) {
                metertype = 2;
            }
        }

        // Only types 1, 2 and 100 assign projectArray, so only their gallery taps open a page.
        // Types 3 to 7 show images only, because the field keeps its default null. Type 0, 99 and
        // any other value match no branch, so they get no images and no page URLs.
        if (metertype == 1) {
            gallery_pics = laser_pics;
            projectArray = laserArray;
            titleView.setText(R.string.laserdistancemeters2);
            metertypeIndex = DataBeanType.ILDM;
        } else if (metertype == 2) {
            projectArray = multimeterArray;
            gallery_pics = multimeters_pics;
            titleView.setText(R.string.multimetersclamp);
            metertypeIndex = DataBeanType.IMultimeter;
        } else if (metertype == 3) {
            gallery_pics = imit_pics;
            titleView.setText(R.string.imitmeters2);
            metertypeIndex = DataBeanType.IMIT;
        } else if (metertype == 4) {
            gallery_pics = iem_pics;
            titleView.setText(R.string.iemmeters);
            metertypeIndex = DataBeanType.IEnvironment;
        } else if (metertype == 5) {
            gallery_pics = ir_100_pics;
            titleView.setText(R.string.IR101);
            metertypeIndex = DataBeanType.IR_101;
        } else if (metertype == 6) {
            gallery_pics = dt_195_pics;
            titleView.setText(R.string.dt195);
            metertypeIndex = DataBeanType.DT_195;
        } else if (metertype == 7) {
            gallery_pics = arw_265_pics;
            titleView.setText(R.string.arw_265);
            metertypeIndex = DataBeanType.DT_265;
        } else {
            if (metertype == 100) {
                projectArray = multimeterArray;
                gallery_pics = multimeters_pics;
                titleView.setText(R.string.iThermo);
                metertypeIndex = DataBeanType.ITHERMO;
            }
        }
        // The translucent status flag exists only from KitKat on, so older systems skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        // The status bar is translucent, so the tint manager paints the area behind it with the
        // project_top colour.
        SystemBarTintManager tintManagers = new SystemBarTintManager(this);
        tintManagers.setStatusBarTintEnabled(true);
        tintManagers.setStatusBarTintResource(R.color.project_top);

        gallery = (Gallery) findViewById(R.id.focusGallery);
        // An adapter is set only when there are images, so an unmatched type leaves the gallery
        // empty.
        if (gallery_pics.length > 0) {
            FocusAdapter focusAdapter = new FocusAdapter(this, gallery_pics);
            gallery.setAdapter(focusAdapter);
        }


        gallery_points = (RadioGroup) findViewById(R.id.galleryRaidoGroup);
        // One dot per gallery image. Each dot's id is set to its index, so check(id) in the
        // selection listener picks a dot by position. The negative left margin pulls neighbouring
        // dots closer together.
        gallery_point = new RadioButton[gallery_pics.length];
        for (int i = 0; i < gallery_point.length; i++) {
            gallery_point[i] = new RadioButton(this);
            gallery_point[i].setId(i);
            gallery_point[i].setButtonDrawable(R.drawable.dw_radio_icon);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    60, 42);
            layoutParams.setMargins(-10, 0, 0, 0);
            gallery_point[i].setLayoutParams(layoutParams);
            gallery_point[i].setClickable(true);
            gallery_points.addView(gallery_point[i]);
        }
        gallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Wraps the gallery position onto the dot count; with 5 images, position 7 checks
                // dot 2.
                gallery_points
                        .check(gallery_point[position % gallery_point.length]
                                .getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        gallery.setOnItemClickListener(new Gallery.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The WebViewClient and the settings are installed again on every tap, before the
                // page loads.
                if (projectArray != null) {
                    webView.setVisibility(View.VISIBLE);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Loading the URL here and returning true keeps link navigation inside
                            // this WebView.
                            view.loadUrl(url);
                            return true;
                        }

                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        }

                        public void onPageFinished(WebView view, String url) {
                        }

                        @Override
                        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                            // show runs before the listener is set, so each new error replaces the
                            // listener. The two buttons then act on the handler of the most recent
                            // error: sure lets the load continue, cancle stops it, and both close
                            // the dialog.
                            if (sslErrorChooseDialog != null) {
                                sslErrorChooseDialog.show();
                                sslErrorChooseDialog.setOnSslChooseListener(new SslErrorChooseDialog.OnSslChooseListener() {
                                    @Override
                                    public void sure() {
                                        handler.proceed();
                                        sslErrorChooseDialog.dismiss();
                                    }

                                    @Override
                                    public void cancle() {
                                        handler.cancel();
                                        sslErrorChooseDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    webView.setWebChromeClient(new WebChromeClient());
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    // Lets the next back press hide the page instead of finishing the activity.
                    webFalg = true;

                    // Wraps the tapped position onto the URL count; with 3 URLs, position 4 loads
                    // URL 1.
                    int i = position % projectArray.length;
                    webView.loadUrl(projectArray[i]);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Built for every click but only filled and started by the history and connect branches.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_leftbtn:
                finish();
                break;

            case R.id.guide_btn:
                newOpenGuide();
                break;
            case R.id.history_btn:
                intent.setClass(this, HistoryActivity.class);
                intent.setType("DeviceHistory");
                // Passes the index that onCreate chose, so each meter family opens its own history
                // list.
                intent.putExtra("historyType", metertypeIndex);
                startActivity(intent);
                break;
            case R.id.connect_btn: // 01 laser 02 multimeter
                // Stays false for a type with no case, such as 0, so the click starts nothing.
                // Case 99 is reached only when the intent supplies 99 directly, because onCreate
                // never assigns it.
                boolean select = false;
                switch (metertype) {
                    case 1:
                        select = true;
                        intent.setType("newIldm");
                        intent.setClass(MeterTypeActivity.this,
                                MeterILDMActivity.class);
                        break;
                    case 2:
                        select = true;
                        intent.setType("newImm");
                        intent.setClass(MeterTypeActivity.this,
                                meterIMMActivity.class);
                        break;
                    case 3:
                        select = true;
                        intent.setType("newImit");
                        intent.setClass(MeterTypeActivity.this,
                                MeterIMitActivity.class);
                        break;
                    case 4:
                        select = true;
                        intent.setType("newIem");
                        intent.setClass(MeterTypeActivity.this,
                                MeterEnviActivity.class);
                        break;
                    case 5:
                        select = true;
                        intent.setType("newIR");
                        intent.setClass(MeterTypeActivity.this,
                                IR_101Activity.class);
                        break;
                    case 6:
                        select = true;
                        intent.setType("newDT195");
                        intent.setClass(MeterTypeActivity.this,
                                DT_195CVSActivity.class);
                        break;
                    case 7:
                        select = true;
                        intent.setType("newArw");
                        intent.setClass(MeterTypeActivity.this,
                                MeterArwActivity.class);
                        break;
                    case 100:
                        select = true;
                        intent.setType("newIthermo");
                        intent.setClass(MeterTypeActivity.this,
                                MeterithermoActivity.class);
                        break;
                    case 99:
                        select = true;
                        intent.setType("newIctt");
                        intent.setClass(MeterTypeActivity.this,
                                MetericttActivity.class);
                        break;

                }
                if (select) {
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Picks a help file name and a matching raw resource id from metertype; 0 and any unlisted
     * type share the general help. It copies the resource through FileStorageHelper into a help
     * folder named after the app on external storage, then asks a viewer to show the PDF. Any
     * exception from building or starting the intent, such as ActivityNotFoundException when no
     * PDF viewer is installed, is swallowed, so the button then does nothing.
     */
    private void newOpenGuide() {
        String helpFileName = "";
        int id = 0;
        if (metertype == 0) {
            helpFileName = getResources().getString(R.string.help_meter_pdf);
            id = R.raw.meterapp_help;
        } else if (metertype == 1) {
            helpFileName = getResources().getString(R.string.help_ildm_pdf);
            id = R.raw.help_ildm_pdf;
        } else if (metertype == 2) {
            helpFileName = getResources().getString(R.string.help_imm_pdf);
            id = R.raw.help_imm_pdf;
        } else if (metertype == 3) {
            helpFileName = getResources().getString(R.string.help_imit_pdf);
            id = R.raw.help_imit_pdf;
        } else if (metertype == 4) {
            helpFileName = getResources().getString(R.string.help_iem_pdf);
            id = R.raw.help_iem_pdf;
        } else if (metertype == 5) {
            helpFileName = getResources().getString(R.string.help_ir100_pdf);
            id = R.raw.help_ir100_pdf;
        } else if (metertype == 6) {
            helpFileName = getResources().getString(R.string.help_dt195_pdf);
            id = R.raw.help_dt195_pdf;
        } else if (metertype == 7) {
            helpFileName = getResources().getString(R.string.help_arw265_pdf);
            id = R.raw.help_arw265_pdf;
        } else {
            helpFileName = getResources().getString(R.string.help_meter_pdf);
            id = R.raw.meterapp_help;
        }

        String path = FileStorageHelper.copyFilesFromRaw(MeterTypeActivity.this,
                id, helpFileName, Environment.getExternalStorageDirectory()
                        + "/" + getAppName(MeterTypeActivity.this)
                        + "/help");

        try {
            Intent intent = getPdfFileIntent(MeterTypeActivity.this, path);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Resolves the package's label resource to text. If the package cannot be found, it falls back
     * to the app_name string.
     */
    public String getAppName(Context context) {
        String applicationName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int id = packageInfo.applicationInfo.labelRes;
            applicationName = context.getResources().getString(id);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            applicationName = context.getString(R.string.app_name);
        }
        return applicationName;
    }

    /**
     * Uses the same type-to-name mapping as newOpenGuide, but works in the internal files
     * directory. It writes the file only when it is missing, so an existing copy is reused.
     */
    private void openGuide() {
        String helpFileName = "";
        if (metertype == 0) {
            helpFileName = getResources().getString(R.string.help_meter_pdf);
        } else if (metertype == 1) {
            helpFileName = getResources().getString(R.string.help_ildm_pdf);
        } else if (metertype == 2) {
            helpFileName = getResources().getString(R.string.help_imm_pdf);
        } else if (metertype == 3) {
            helpFileName = getResources().getString(R.string.help_imit_pdf);
        } else if (metertype == 4) {
            helpFileName = getResources().getString(R.string.help_iem_pdf);
        } else if (metertype == 5) {
            helpFileName = getResources().getString(R.string.help_ir100_pdf);
        } else if (metertype == 6) {
            helpFileName = getResources().getString(R.string.help_dt195_pdf);
        } else if (metertype == 7) {
            helpFileName = getResources().getString(R.string.help_arw265_pdf);
        } else {
            helpFileName = getResources().getString(R.string.help_meter_pdf);
        }

        // A blank help name skips both the copy and the viewer.
        if (helpFileName != null && helpFileName.length() > 0) {

            File filesDir = getFilesDir();
            File file = new File(filesDir.getPath() + "/" + helpFileName);
            if (!file.exists()) {
                getFileFromAssetFile(this, helpFileName);
            }
            ProcessHelp(helpFileName);
        }
    }

    /**
     * Builds the file's path in the internal files directory and opens it in a viewer; any failure
     * is ignored.
     */
    private void ProcessHelp(String filename) {
        File filesDir = getFilesDir();
        String fullFilename = filesDir.getPath() + "/" + filename;

        try {
            Intent intent = getPdfFileIntent(this, fullFilename);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a VIEW intent with the DEFAULT category and NEW_TASK flag for a PDF. If the given
     * path does not exist, the help file is written into the internal files directory under the
     * same base name and used instead; for example, a missing ".../help/x.pdf" becomes
     * filesDir/x.pdf.
     */
    public Intent getPdfFileIntent(Context context, String param) {
        Intent i = new Intent("android.intent.action.VIEW");
        i.addCategory("android.intent.category.DEFAULT");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File flie = new File(param);
        if (!flie.exists()) {
            getFileFromAssetFile(context, flie.getName());
            flie = new File(context.getFilesDir(), flie.getName());
        }
        // FileStorageHelper turns the file into a Uri for the viewer; the intent is passed along
        // as well.
        Uri uri = FileStorageHelper.getViewerUri(context, i, flie);
        i.setDataAndType(uri, "application/pdf");
        return i;
    }

    /**
     * Copies a raw help resource into the app's internal files. The resource is chosen from
     * metertype, not from param; param only names the output file. The copy runs in chunks of up
     * to 1024 bytes until read returns -1 at the end of the stream.
     */
    public void getFileFromAssetFile(Context context, String param) {
        int id = 0;
        byte[] buf = new byte[1024];
        try {

            FileOutputStream fos = context.openFileOutput(param,
                    Context.MODE_WORLD_READABLE);

            if (metertype == 0) {
                id = R.raw.meterapp_help;
            } else if (metertype == 1) {
                id = R.raw.help_ildm_pdf;
            } else if (metertype == 2) {
                id = R.raw.help_imm_pdf;
            } else if (metertype == 3) {
                id = R.raw.help_imit_pdf;
            } else if (metertype == 4) {
                id = R.raw.help_iem_pdf;
            } else if (metertype == 5) {
                id = R.raw.help_ir100_pdf;
            } else if (metertype == 6) {
                id = R.raw.help_dt195_pdf;
            } else if (metertype == 7) {
                id = R.raw.help_arw265_pdf;
            } else {
                id = R.raw.meterapp_help;
            }

            InputStream is = getResources().openRawResource(id);
            while (true) {
                int temp = is.read(buf, 0, buf.length);
                if (-1 == temp) {
                    break;
                }
                fos.write(buf, 0, temp);
            }
            is.close();
            fos.close();

            // Blocks the calling thread for 100 ms after both streams are closed.
            Thread.sleep(100);

        } catch (Exception e) {
            // On any failure the partly written file is deleted, so the exists() checks in
            // openGuide and getPdfFileIntent do not treat it as complete.
            File filesDir = context.getFilesDir();
            File file = new File(filesDir.getPath() + "/" + param);
            if (file.exists()) {
                file.delete();
            }
            Log.e("=============>", "创建HELP文件错误：" + e.getMessage());
        }
    }

    /**
     * Simulates a left fling on the {@link Gallery} while the activity is not paused
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!isOnPass) {

                // gallery有个方法onFling (MotionEvent e1, MotionEvent e2, float
                // velocityX,float velocityY)可以实现类似于手动滑动效果，last方法velocityX为瞬时速度
                // 因此通过motionevent模拟手动效果进行向左滑动；向右滑动参数velocityX用正数
                MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                        89.333336f, 265.33334f, 0);
                MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                        300, 238.00003f, 0);

                // The negative horizontal velocity makes Gallery scroll as if flung left, and the
                // zero vertical velocity adds no vertical motion. The synthetic events are passed
                // in reverse order (e2 first).
                gallery.onFling(e2, e1, -800, 0);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onResume() {
        // Cleared before super.onResume so the automatic fling can run again once the activity is
        // visible.
        isOnPass = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Set on pause so a pending handler message does not scroll the gallery while the activity
        // is in the background.
        isOnPass = true;
        super.onPause();
    }

    /**
     * Only the back key is reported as handled here; other keys get the default handling. Back
     * hides an open WebView first, and only a back press
     * with no page shown finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webFalg) {
                webFalg = false;
                // INVISIBLE keeps the WebView in the layout and keeps its loaded page; the next
                // gallery tap shows it again.
                webView.setVisibility(View.INVISIBLE);
            } else
                MeterTypeActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
