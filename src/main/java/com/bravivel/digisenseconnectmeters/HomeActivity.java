/*
 * Home screen fragment that shows the supported meter families as a paged carousel and opens a
 * help PDF. onActivityCreated sets up the title bar and the help button, then initView fills the
 * ViewPager from two parallel array resources. Tapping a page launches MeterTypeActivity with a
 * 1-based meter type. The help button copies a raw PDF resource out to storage and hands it to an
 * external viewer through getPdfFileIntent, which falls back to a copy in the app's private files
 * directory. Name-matching helpers test a device name against meter catalogs, and intentActivity
 * routes a name to the matching meter screen.
 */
package com.bravivel.digisenseconnectmeters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.DT90ALL.DT_195CVSType;
import com.norribex.DT90ALL.EnvironmentType;
import com.norribex.ildm.ILdmType;
import com.norribex.imit.IMitType;
import com.norribex.meter.activity.DT_195CVSActivity;
import com.norribex.meter.activity.IR_101Activity;
import com.norribex.meter.activity.MeterEnviActivity;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.activity.MeterIMitActivity;
import com.norribex.meter.activity.MetericttActivity;
import com.norribex.meter.activity.MeterithermoActivity;
import com.norribex.meter.activity.meterIMMActivity;
import com.norribex.meter.tools.FileStorageHelper;
import com.norribex.multimeter.MultimeterType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeActivity extends Fragment {

    private String tag = getClass().getSimpleName();

    private ViewPager viewPager;
    private int pageindex = 0;
    private String[] device_list;
    private int[] device_res;
    private ArrayList<View> pageview;
    /**
     * Holds the last width returned by the adapter's getPageWidth, which rewrites it on every
     * call.
     */
    private float getPageWidth = 0.5f;
    private Button connectBlutButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The body is empty, so the unknown-meter notice from intentActivity shows only if a subclass
     * overrides this.
     */
    protected void showToast(CharSequence str) {
    }

    protected void showToast(int str) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // main_home layout.
        TextView titletv = (TextView) getView().findViewById(R.id.top_title);
        titletv.setText(R.string.home);
        ImageView topright = (ImageView) getView().findViewById(R.id.top_rightbtn);
        topright.setBackground(getResources().getDrawable(R.drawable.idlm_top_help));
        topright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap copies the raw help PDF to <external storage>/<app
                // label>/help/helppdf.pdf and uses the returned path. If no file exists at that
                // path, getPdfFileIntent switches to a copy in internal storage.
                String path = FileStorageHelper.copyFilesFromRaw(getContext(), R.raw.meterapp_help, "helppdf.pdf",
                        Environment.getExternalStorageDirectory() + "/" + getAppName(getContext()) + "/help");
                // Any failure, including having no app that can show a PDF, is swallowed, so the
                // tap simply does nothing.
                try {
                    Intent intent = getPdfFileIntent(getActivity(),path);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        // Arial.ttf must be present in the app assets, because createFromAsset throws when the
        // font asset is missing.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Arial.ttf");
        titletv.setTypeface(tf);
        // initView looks up views through getView(), so it has to run after the layout exists, not
        // in onCreate.
        initView();

    }

    /**
     * Resolves the launcher label through the package's labelRes. If the package lookup throws
     * NameNotFoundException, the app_name string is used instead.
     */
    public String getAppName(Context context) {
        String name = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            name =  context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            name = context.getString(R.string.app_name);
        }
        return name;
    }


    /**
     * Copies the raw help PDF into the private files directory under fileName. fileName only names
     * the target; the source is always meterapp_help. Data moves in 1 KB chunks. A failed copy
     * deletes the partial file so that a later existence check does not find a truncated PDF.
     */
    private void getFileFromAssetFile(Context context, String fileName) {
        byte[] buf = new byte[1024];
        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
            InputStream is = getResources().openRawResource(R.raw.meterapp_help);
            int temp = 0;
            while ((temp = is.read(buf, 0, buf.length)) != -1) {
                fos.write(buf, 0, temp);
            }
            is.close();
            fos.close();
            Thread.sleep(100);
        } catch (Exception e) {
            File dir = context.getFilesDir();
            File file = new File(dir.getPath() + "/" + fileName);
            if (file.exists()) {
                file.delete();
            }
            Log.e("=============>", "创建HELP文件错误：" + e.getMessage());
        }
    }

    /**
     * Opens a help PDF by name from the private files directory. getPdfFileIntent recreates the
     * file from the raw resource if it is missing.
     */
    private void ProcessHelp(String helpName) {
        File dir = getActivity().getFilesDir();
        String path = dir.getPath() + "/" + helpName;
        try {
            Intent intent = getPdfFileIntent(getActivity(), path);
            startActivity(intent);
        } catch (Exception e) {
        }

    }

    /**
     * Builds a VIEW intent for the PDF at path. If nothing exists there, the raw help PDF is
     * copied into the private files directory under the same file name, and the intent points at
     * that copy instead. FLAG_ACTIVITY_NEW_TASK allows the intent to be started from a
     * non-Activity context.
     */
    private Intent getPdfFileIntent(Context context,String path) {
        Intent i = new Intent("android.intent.action.VIEW");
        i.addCategory("android.intent.category.DEFAULT");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File flie = new File(path);
        if (!flie.exists()) {
            getFileFromAssetFile(context, flie.getName());
            flie = new File(context.getFilesDir(), flie.getName());
        }
        // FileStorageHelper turns the file into the URI the viewer receives, and it is given the
        // intent as well.
        Uri uri = FileStorageHelper.getViewerUri(context, i, flie);
        i.setDataAndType(uri, "application/pdf");
        return i;
    }

    /**
     * Returns true when the longest digit run in name occurs inside any comma-separated model name
     * of a non-None ILdmType. For example, "iLDM-150" reduces to "150", which would match an entry
     * such as "ILDM-150". A null or empty name returns false.
     */
    private boolean isLDMMeter(String name) {
        boolean isMeter = false;
        if (name != null && !name.equals("")) {
            for (ILdmType meter : ILdmType.values()) {
                if (meter != ILdmType.None) {
                    String[] meterName = meter.getMeterName().split(",");
                    // The digit run depends only on name, so each pass through the loop computes
                    // the same value.
                    String bleMeterName = getNumbers(name);
                    for (String string : meterName) {
                        if (string.contains(bleMeterName)) {
                            isMeter = true;
                            break;
                        }
                    }
                    if (isMeter) {
                        break;
                    }
                }
            }
        }
        return isMeter;
    }

    /**
     * Same digit-run test as isLDMMeter, run against the EnvironmentType model names.
     */
    private boolean isIEMMeter(String name) {
        boolean isMeter = false;
        if (name != null && !name.equals("")) {
            for (EnvironmentType meter : EnvironmentType.values()) {
                if (meter != EnvironmentType.None) {
                    String[] meterName = meter.getMeterName().split(",");
                    String bleMeterName = getNumbers(name);
                    for (String string : meterName) {
                        if (string.contains(bleMeterName)) {
                            isMeter = true;
                            break;
                        }
                    }
                    if (isMeter) {
                        break;
                    }
                }
            }
        }
        return isMeter;
    }

    /**
     * Same digit-run test as isLDMMeter, run against the MultimeterType model names.
     */
    private boolean isIMMMeter(String name) {
        boolean isMeter = false;
        if (name != null && !name.equals("")) {
            for (MultimeterType meter : MultimeterType.values()) {
                if (meter != MultimeterType.None) {
                    String[] meterName = meter.getMeterName().split(",");
                    String bleMeterName = getNumbers(name);
                    for (String string : meterName) {
                        if (string.contains(bleMeterName)) {
                            isMeter = true;
                            break;
                        }
                    }
                    if (isMeter) {
                        break;
                    }
                }
            }
        }
        return isMeter;
    }

    /**
     * Same digit-run test as isLDMMeter, run against the IMitType model names.
     */
    private boolean isIMITMeter(String name) {
        boolean isMeter = false;
        if (name != null && !name.equals("")) {
            for (IMitType meter : IMitType.values()) {
                if (meter != IMitType.None) {
                    String[] meterName = meter.getMeterName().split(",");
                    String bleMeterName = getNumbers(name);
                    for (String string : meterName) {
                        if (string.contains(bleMeterName)) {
                            isMeter = true;
                            break;
                        }
                    }
                    if (isMeter) {
                        break;
                    }
                }
            }
        }
        return isMeter;
    }

    /**
     * Unlike the other checks, this matches when name contains a whole model name rather than that
     * name's digits. For example, "DT-195CVS-01" would match an entry "DT-195CVS".
     */
    private boolean isDT195Meter(String name) {
        boolean isMeter = false;
        if (name != null && !name.equals("")) {
            for (DT_195CVSType meter : DT_195CVSType.values()) {
                if (meter != DT_195CVSType.None) {
                    String[] meterName = meter.getMeterName().split(",");
                    for (String string : meterName) {
                        if (name.contains(string)) {
                            isMeter = true;
                            break;
                        }
                    }
                    if (isMeter) {
                        break;
                    }
                }
            }
        }
        return isMeter;
    }


    /**
     * 提取数字
     */
    private String getNumbers(String content) {
        // Keeps the longest run of digits and, on a tie, the first one. For example, "AB12C345D67"
        // yields "345". A name without digits yields an empty string.
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        String nameNum = "";
        while (matcher.find()) {
            String num = matcher.group(0);
            if (num.length() > nameNum.length()) {
                nameNum = num;
            }
        }
        return nameNum;
    }

    /**
     * Picks the meter screen with upper-cased substring tests taken in order, and the first hit
     * wins. For example, "hs-608" becomes "HS-608" and opens meterIMMActivity. "IEM" fails every
     * earlier test and reaches the EM branch. The MIME type string tags the screen variant, and
     * the extra connect=true is attached.
     */
    @SuppressLint("DefaultLocale")
    private void intentActivity(String meterType) {
        Intent intent = new Intent();
        boolean select = false;
        // A null meterType leaves select false, so only the unknown-meter path runs.
        if (meterType != null) {
            String s = meterType.toUpperCase();
            if (s.contains("LDM")) {
                select = true;
                intent.setType("newIldm");
                intent.setClass(getContext(), MeterILDMActivity.class);
            } else if (s.contains("MM") || s.contains("AM") || s.contains("HS-608")) {
                select = true;
                intent.setType("newImm");
                intent.setClass(getContext(), meterIMMActivity.class);
            } else if (s.contains("MIT") || s.contains("MT-6650")) {
                select = true;
                intent.setType("newImit");
                intent.setClass(getContext(), MeterIMitActivity.class);
            } else if (s.contains("EM")) {
                select = true;
                intent.setType("newIem");
                intent.setClass(getContext(), MeterEnviActivity.class);
            } else if (s.contains("CTT")) {
                select = true;
                intent.setType("newIctt");
                intent.setClass(getContext(), MetericttActivity.class);
            } else if (s.contains("THERMO")) {
                select = true;
                intent.setType("newIthermo");
                intent.setClass(getContext(), MeterithermoActivity.class);
            } else if (s.contains("IR")) {
                select = true;
                intent.setType("newIR");
                intent.setClass(getActivity(), IR_101Activity.class);
            } else if (s.contains("CVS")) {
                select = true;
                intent.setType("newDT195");
                intent.setClass(getActivity(), DT_195CVSActivity.class);
            }
            intent.putExtra("connect", true);
        }
        if (select) {
            startActivity(intent);
        } else {
            showToast(R.string.unknowMeter);
        }
    }

    protected void showFailDialog() {
    }


    /**
     * Reads the resource ID of each element of a typed array resource; an element that is not a
     * resource reference becomes 0. The TypedArray is recycled before returning, as the framework
     * requires.
     */
    private int[] getResIds(Context context, int array) {
        TypedArray ar = context.getResources().obtainTypedArray(array);
        int len = ar.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++) {
            resIds[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
        return resIds;
    }

    /**
     * device_list and device_res are indexed by the same page position, so the two array resources
     * must have equal length.
     */
    private void initView() {
        device_list = getResources().getStringArray(R.array.device_types);
        device_res = getResIds(getActivity(), R.array.device_res);
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        //设置ViewPager页面的间距
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        //设置ViewPager页面缓存页面数量
        viewPager.setOffscreenPageLimit(3);

        viewPager.setAdapter(new PagerAdapter() {
            private int getRealCount() {
                return device_list.length;
            }

            //返回实际使用的条目位置
            private int getRealPosition(int position) {
                // getCount returns the array length, so positions are already below getRealCount
                // and the modulo leaves them unchanged.
                return position % getRealCount();
            }

            //返回最开始条目的位置 (用一个很大的数  除以条目数的一半   得到最其实的条目位置)
            private int getFirstItemPosition() {
                // With 5 devices: MAX_VALUE/5 = 429496729, then /2 = 214748364, then *5 =
                // 1073741820. That is a multiple of 5 near the middle of the int range, so it maps
                // to item 0.
                return Integer.MAX_VALUE / getRealCount() / 2 * getRealCount();
            }

            //返回最后条目的位置
            private int getLastItemPosition() {
                // One below the first-item position, for example 1073741819 for 5 devices, which
                // maps to index 4, the last item.
                return Integer.MAX_VALUE / getRealCount() / 2 * getRealCount() - 1;
            }

            // The page is inflated without a parent and then added to the container. The returned
            // view itself is the key that isViewFromObject compares.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                //从View添加进Container的时候调用
                //去创建一条对应的条目

                View pageview = LayoutInflater.from(getContext()).inflate(R.layout.home_viewpage, null);

                ImageView laser_view = (ImageView)
                        pageview.findViewById(R.id.laser_distancebtn);
                TextView laser_text = (TextView)
                        pageview.findViewById(R.id.laser_distancetv);
                final int realPosition = getRealPosition(position);

                laser_view.setImageResource(device_res[realPosition]);
                laser_text.setText(device_list[realPosition]);
                container.addView(pageview);
                //返回当前条目作为key
                pageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps the page to a 1-based meter type: position 0 gives 1 and position 2
                        // gives 3. A single-device list always sends 2.
                        int page;
                        if (device_list.length == 1)
                            page = 1;
                        else
                            page = realPosition;
                        startMultimeter(page + 1);
                    }
                });
                return pageview;
            }

            // A single device fills the whole width; otherwise each page takes half the screen, so
            // two pages show at once.
            @Override
            public float getPageWidth(int position) {
                //设置ViewPager页面的宽度 0.5f标识屏幕的一半 0.33f标识屏幕的1/3

                if (device_list.length == 1)
                    getPageWidth = 1f;
                else
                    getPageWidth = 0.5f;
                return getPageWidth;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return device_res.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
            // existing views.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public void startUpdate(ViewGroup container) {
                super.startUpdate(container);
            }
        });

        connectBlutButton = (Button)
                getView().findViewById(R.id.connect_deviec_btn);

        viewPager.setCurrentItem(0);
    }

    /**
     * connectBlutButton is assigned only in initView, so a listener passed before
     * onActivityCreated has run is silently dropped.
     */
    public void setOnConnectListner(View.OnClickListener listener) {
        if (connectBlutButton != null)
            connectBlutButton.setOnClickListener(listener);
    }


    /**
     * MeterTypeActivity receives the 1-based type in the "metertype" extra.
     */
    private void startMultimeter(int type) {
        Intent intent = new Intent();
        intent.putExtra("metertype", type);
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }


    /**
     * Divides by the display density and rounds half up by adding 0.5 before truncating. For
     * example, 301 px at density 2.0 gives 150.5 + 0.5 = 151.
     */
    public int Px2Dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }


    /**
     * 自定义ViewPager适配器
     */
    public class ViewPagerAdapter extends PagerAdapter {

        /**
         * Serves prebuilt views from pageview by position. The list must be filled before this
         * adapter is attached, since getCount reads its size, and instantiateItem adds the same
         * View instance every time.
         */
        @Override
        public int getCount() {
            return pageview.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Removes the view by position from pageview rather than using the passed object.
            view.removeView(pageview.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(pageview.get(position));
            return pageview.get(position);
        }
    }


}
