/*
 * Keeps one shared set of export inputs (a bitmap, tab-separated rows, attachment URIs and meter
 * record beans) and turns them into files and Android share intents. initShare must run first: it
 * stores the Context, builds the static storage paths under external storage and creates the
 * action sheet, and every later method reads those. Rows become tab-separated CSV files, bitmaps
 * become JPEGs, record beans become CSV files through CSVutils inside AsyncTasks, and table arrays
 * become an iText PDF. The written files are wrapped as FileProvider or file URIs and handed to
 * ACTION_SEND or ACTION_SEND_MULTIPLE choosers. The asynchronous exports report back through
 * OnCsvCallBack, OnPdfCallBack or OnCsvEmailCallBack, first with Pre and then with Post.
 */
package com.norribex.meter.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.database.IemValueBear;
import com.norribex.database.ImmImageBear;
import com.norribex.database.ImmValueBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.bravivel.digisenseconnectmeters.R;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.tjy.Tools.log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Setters store the caller's objects by reference, so sharecompleted empties the caller's own
 * lists. Fields keep their values between shares until they are set again or cleared.
 */
public class ShareUtil {

    private String tag = getClass().getSimpleName();

    /**
     * Created lazily by getInstance and assigned nowhere else in this class, so every caller
     * shares one set of fields.
     */
    private static ShareUtil shareUtil = null;
    /**
     * Set by initShare and used for toasts, resources and startActivity. CsvTask and IEMCsvTask
     * cast it to Activity, so emailPhotos and iEMemailPhotos need an Activity context.
     */
    private Context mContext;
    /**
     * Stays null until initShare, and the show, close and add methods do nothing while it is null.
     */
    private ActionSheetDialog actionSheetDialog;
    /**
     * Once saveToPhotoBox, ToImageSDcard or sharecompleted recycle this bitmap, every isRecycled
     * check treats it as absent.
     */
    private Bitmap small_Img;
    private String mailContent;
    /**
     * sendSomeFilesToEmailOrOtherShare(int) appends the image and CSV URIs to this list when it is
     * not empty, so repeated calls keep earlier entries until sharecompleted clears them.
     */
    private ArrayList<Uri> dataPathStrings;
    /**
     * Each array becomes one tab-separated line, prefixed by its 1-based position in the list.
     */
    private List<String[]> csvDataList;
    private List<ImmImageBear> immImageBears;
    /**
     * These paths are relative to external storage and end in "/". initShare fills them, and the
     * CSV tasks put the storage root in front of them.
     */
    private String historyPath = "", iemHistoryPath = "";
    private FileDataBean fileDataBean;
    private List<ImmValueBear> immValueBear;
    private List<IR_101DataBean> ir_101DataBeanList;
    /**
     * Holds the path of the last CSV attached by CsvTask or IEMCsvTask. deleteCSVFile removes the
     * file at this path.
     */
    private String csv_path;
    /**
     * The folder handed to createCSVFile. CSVinput sets it again on each run, to the multimeter
     * folder or the IR-101 folder.
     */
    public static String pictureCSVHead = "";
    public static String iempath = "";
    /**
     * AppOutFiliePath ends in ".../File/" and AppExportData is its "Export/" subfolder. Both end
     * with a separator, so file names are appended to them directly.
     */
    public static String AppOutFiliePath = "";
    public static String AppExportData = "";
    /**
     * getMaxValue or getMaxValues writes these and CSVinput reads them for its summary row. Until
     * then each holds a single space.
     */
    private String maxString = " ", avgString = " ", minString = " ";

    private int spacing = 2; // spacing between borders of cells
    private int padding = 2; // padding between border and content
    /**
     * The user table has this many columns, and exportPdfDocument reads this many entries from the
     * first array of titles and of userinfo.
     */
    private int colNumber = 5;
    /**
     * The data table has this many columns, and exportPdfDocument reads this many entries from the
     * first columns array and from every measure array.
     */
    private int titleNumber = 6;
    /**
     * Set by setIemValueBear and read only by the IEM CSV tasks and their helpers.
     */
    List<IemValueBear> iemValueBear;

    /**
     * The method is synchronized and also checks twice under the class lock, so two threads cannot
     * build two instances.
     */
    public static synchronized ShareUtil getInstance() {
        if (null == shareUtil) {
            synchronized (ShareUtil.class) {
                if (null == shareUtil) {
                    shareUtil = new ShareUtil();
                }
            }
        }
        return shareUtil;
    }

    /**
     * Each call sets the static paths again from this context and builds a new action sheet, which
     * drops any items added to the old one. Register sheet items after the last initShare call.
     */
    public void initShare(Context context) {
        this.mContext = context;
        historyPath = AppConfig.getAppName(mContext) + "/" + context.getString(R.string.multimeterpath) + "/";
        iemHistoryPath = AppConfig.getAppName(mContext) + "/" + context.getString(R.string.iempath) + "/";
        // For example, a storage root "/storage/emulated/0" and app name "Meter" give
        // "/storage/emulated/0/Meter/File/", and AppExportData becomes that path plus "Export/".
        AppOutFiliePath = Environment.getExternalStorageDirectory() + File.separator + AppConfig.getAppName(mContext) + File.separator+"File"+File.separator;
        AppExportData = Environment.getExternalStorageDirectory() + File.separator + AppConfig.getAppName(mContext) + File.separator+"File"+File.separator+"Export"+File.separator;
        // pictureCSVHead and iempath are the absolute forms of historyPath and iemHistoryPath.
        pictureCSVHead = Environment.getExternalStorageDirectory() + "/" + AppConfig.getAppName(mContext) + "/" + context.getString(R.string.multimeterpath) + "/";
        iempath = Environment.getExternalStorageDirectory() + "/" + AppConfig.getAppName(mContext) + "/" + context.getString(R.string.iempath) + "/";
        // The sheet closes on cancel and on a touch outside it.
        actionSheetDialog = new ActionSheetDialog(mContext).builder().
                setCancelable(true).setCanceledOnTouchOutside(true);
    }

    public ArrayList<Uri> getDataPathStrings() {
        return dataPathStrings;
    }

    public void setDataPathStrings(ArrayList<Uri> dataPathStrings) {
        this.dataPathStrings = dataPathStrings;
    }

    public Bitmap getSmall_Img() {
        return small_Img;
    }

    public void setSmall_Img(Bitmap small_Img) {
        this.small_Img = small_Img;
    }

    public List<String[]> getCsvDataList() {
        return csvDataList;
    }

    public void setCsvDataList(List<String[]> csvDataList) {
        this.csvDataList = csvDataList;
    }

    public String getMailContent() {
        return mailContent;
    }

    public void setMailContent(String mailContent) {
        this.mailContent = mailContent;
    }

    public void showShare() {
        if (actionSheetDialog != null) {
            actionSheetDialog.show();
        }
    }

    public void closeShare() {
        if (actionSheetDialog != null) {
            actionSheetDialog.dismiss();
        }
    }
    /**
     * add a sheet item to the actionSheetDialog
     */
    private void addSheetItemEmail(String strItem, ActionSheetDialog.OnSheetItemClickListener listener) {
        // Uses the shared sheet text colour. The Email, CSV and Albums variants behave the same
        // and differ only in name.
        if (actionSheetDialog != null) {
            actionSheetDialog.addSheetItem(strItem, R.color.sheetdialog_text_color,listener);
        }
    }

    private void addSheetItemCSV(String strItem, ActionSheetDialog.OnSheetItemClickListener listener) {
        if (actionSheetDialog != null) {
            actionSheetDialog.addSheetItem(strItem, R.color.sheetdialog_text_color,listener);
        }
    }

    private void addSheetItemAlbums(String strItem, ActionSheetDialog.OnSheetItemClickListener listener) {
        if (actionSheetDialog != null) {
            actionSheetDialog.addSheetItem(strItem, R.color.sheetdialog_text_color,listener);
        }
    }

    /**
     * add a sheet items to the actionSheetDialog
     *
     * @param strItems    an array of Strings,these strings are the character of sheet item
     * @param listeners   an array of OnSheetItemClickListener
     */
    public void addSheetItems(String[] strItems, ActionSheetDialog.OnSheetItemClickListener[] listeners) {
        // Items and listeners are paired by index. listeners needs at least as many entries as
        // strItems, or the loop throws ArrayIndexOutOfBoundsException.
        if (actionSheetDialog != null) {
            int leng = strItems.length;
            for (int i = 0; i < leng; i++) {
                actionSheetDialog.addSheetItem(strItems[i], R.color.sheetdialog_text_color, listeners[i]);
            }
        }
    }

    /**
     * save to photo box
     */
    public void saveToPhotoBox() {
        // The success toast shows only when the bitmap is usable and ToImageSDcard returned a saved
        // path. sharecompleted then empties the shared state.
        if (small_Img != null && !small_Img.isRecycled()) {
            // ToImageSDcard recycles the bitmap after writing it, so on success small_Img is
            // already recycled when sharecompleted runs.
            if (savePhotoProcess(small_Img, "abcd")) {
                Toast.makeText(mContext, R.string.share_info_save_sucessed, Toast.LENGTH_SHORT).show();
            }
            sharecompleted();
        } else {
            Toast.makeText(mContext, R.string.share_not_share_file, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when ToImageSDcard gave back a real path. "" means the write threw and
     * "NoSDCard" means storage was not mounted. Any exception thrown here also yields false.
     */
    private boolean savePhotoProcess(Bitmap bitmap, String remark) {
        try {
            if (bitmap != null) {
                String flag = ToImageSDcard(bitmap, Bitmap.CompressFormat.JPEG);
                return !flag.isEmpty() && !"NoSDCard".equals(flag);
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 保存图像
     */
    private String ToImageSDcard(Bitmap bmp, Bitmap.CompressFormat format) {
        // Stays "" when an exception is thrown before the path is assigned, and callers read "" as
        // a failure.
        String flag = "";
        try {
            if (insSdcard()) {
                // Images go to AppExportData + "Camera/", and the folder is created on first use.
                String dir = AppExportData + "Camera" + File.separator;
                /*******生成目录文件******/
                File destDir = new File(dir);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                /*****生成档名使用当前时间*******/
                Date curDate = new Date(System.currentTimeMillis());
                // The name is month, day, year, hour, minute and second with no separator. Two
                // saves within the same second get the same name, and the second one overwrites
                // the first.
                SimpleDateFormat formatter = new SimpleDateFormat("MMddyyyyHHmmss");
                String Daytime = formatter.format(curDate);
                String path = dir + Daytime;
                // The extension follows the compress format: ".jpg" for JPEG and ".png" for
                // anything else.
                if (format == Bitmap.CompressFormat.JPEG) path += ".jpg";
                else path += ".png";
                File file = new File(path);
                FileOutputStream output = new FileOutputStream(file);
                bmp.compress(format, 100, output);
                output.close();
                /***bmp为内存之图片,如果不使用且不能回收,必須釋放*/
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();/*  回收位图空间   */
                    System.gc();   // 系统垃圾回收机制
                }
                flag = path;
            } else {
                flag = "NoSDCard";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "保存图像出错" + e.getMessage());
        }
        return flag;
    }

    /**
     * SD卡有无判断
     */
    private boolean insSdcard() {
        // True only for MEDIA_MOUNTED. A read-only mount counts as no card.
        boolean SDIsPresence = true;
        SDIsPresence = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true : false;
        return SDIsPresence;
    }


    /**
     * The check passes with a usable bitmap or a non-empty URI list, but only the JPEG written by
     * saveShareImages is attached.
     */
    public void sendPhotoToEmail() {
        if ((small_Img != null && !small_Img.isRecycled()) || (dataPathStrings != null && !dataPathStrings.isEmpty())) {
            File file = saveShareImages();
            try {
                final Intent mail = new Intent(Intent.ACTION_SEND);
                mail.putExtra(Intent.EXTRA_SUBJECT, getApplicationName());
                Uri uri;
                // On API 24 and later, the file is wrapped in a content URI from the FileProvider
                // whose authority is R.string.file_provider. That authority must match the
                // provider declared in the manifest, and the file must lie under one of its
                // configured paths. Older versions use a plain file URI.
                if (Build.VERSION.SDK_INT > 23) {
                    uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file);
                } else {
                    uri = Uri.fromFile(file);
                }
                mail.putExtra(Intent.EXTRA_STREAM, uri);
                mail.setType("image/jpeg");
                mContext.startActivity(Intent.createChooser(mail, "Choose Email Client"));
            } catch (Exception e) {
                Toast.makeText(mContext, "system email error!", Toast.LENGTH_SHORT).show();
            }
            // deleteOnExit only schedules removal at VM exit, so the mail app can still read the
            // file after the chooser opens.
            if (file.exists()) {
                file.deleteOnExit();
            }
        } else {
            Toast.makeText(mContext, R.string.share_not_share_file, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The label becomes both the mail subject and part of the shared JPEG's file name.
     */
    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Uses a fixed name, "from_" plus the app label plus ".jpg", so every share overwrites the
     * last one. When small_Img is null or storage is not mounted, the File is returned
     * without being written.
     */
    private File saveShareImages() {
        // Resolves to the same folder as AppExportData + "Email/".
        String filepath = AppOutFiliePath + "Export/Email/";
        File destDir = new File(filepath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        String name = "from_" + getApplicationName() + ".jpg";
        File file = new File(filepath, name);
        try {
            if (small_Img != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The stream is closed only on the success path. An IOException shows a toast and
                // still returns the File.
                BufferedOutputStream bufferStream = new BufferedOutputStream(new FileOutputStream(file));
                small_Img.compress(Bitmap.CompressFormat.JPEG, 100, bufferStream);
                bufferStream.flush();
                bufferStream.close();
            }
        } catch (IOException e) {
            Toast.makeText(mContext, "image save error!", Toast.LENGTH_SHORT).show();
        }
        return file;
    }

    /**
     * The image URI goes first and the CSV URI second. The CSV is written to AppExportData only
     * when csvDataList is not null.
     */
    public void sendPhotoCsvToEmail() {
        if ((small_Img != null && !small_Img.isRecycled()) || (dataPathStrings != null && !dataPathStrings.isEmpty())) {
            File file = saveShareImages();
            File file2 = csvDataList != null ? new File(MultimeterToCSV(csvDataList, AppExportData)) : null;
            try {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> fileUri = new ArrayList<Uri>();
                intent.putExtra(Intent.EXTRA_SUBJECT, getApplicationName());
                Uri uri;
                if (Build.VERSION.SDK_INT > 23) {
                    uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file);
                } else {
                    uri = Uri.fromFile(file);
                }
                fileUri.add(uri);
                if (file2 != null) {
                    Uri uri2;
                    if (Build.VERSION.SDK_INT > 23) {
                        uri2 = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file2);
                    } else {
                        uri2 = Uri.fromFile(file2);
                    }
                    fileUri.add(uri2);
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUri);
                // Each setType replaces the type set before it, so the intent leaves with
                // "text/csv".
                intent.setType("image/png");
                intent.setType("text/csv");
                mContext.startActivity(Intent.createChooser(intent, "Choose Email Client"));
            } catch (Exception e) {
                Toast.makeText(mContext, "system email error!", Toast.LENGTH_SHORT).show();
            }
            if (file.exists()) {
                file.deleteOnExit();
            }
        } else {
            Toast.makeText(mContext, R.string.share_not_share_file, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * export to CSV file
     */
    public void exportToCSV() {
        // Nothing is exported when the URI list and the row list are both null or empty. The user
        // sees a toast instead.
        if ((dataPathStrings == null || (dataPathStrings != null && (dataPathStrings.size() <= 0)))
                && (csvDataList == null || (csvDataList != null && csvDataList.isEmpty()))) {//无数据导出
            Toast.makeText(mContext, R.string.share_not_share_data, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first URI is exported. A valid first path takes priority over csvDataList.
        if ((dataPathStrings != null && dataPathStrings.size() > 0) && (dataPathStrings.get(0).getPath() != null && dataPathStrings.get(0).getPath() != "")) {
            // The copy keeps the last path segment. For example, ".../m/abc.csv" becomes
            // AppExportData + "abc.csv".
            String filenameString = AppExportData + dataPathStrings.get(0).getPath().substring(dataPathStrings.get(0).getPath().lastIndexOf("/") + 1);
            File destDir = new File(AppExportData);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // copyFile returns false when the source is missing or the copy throws, and the toast
            // shows the failure.
            if (copyFile(dataPathStrings.get(0).getPath(), filenameString)) {
                Toast.makeText(mContext, mContext.getString(R.string.share_info_save_sucessed) + "\n" + filenameString, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.share_info_save_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (csvDataList != null && !csvDataList.isEmpty()) {
            // MultimeterToCSV returns "" after any write or close error, so an empty path means
            // the save failed.
            String path = MultimeterToCSV(csvDataList, AppExportData);
            if (!path.isEmpty()) {
                Toast.makeText(mContext, mContext.getString(R.string.share_info_save_sucessed) + "\n" + path, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.share_info_save_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            String path = MultimeterToCSV(csvDataList, AppExportData);
            Toast.makeText(mContext, mContext.getString(R.string.share_info_save_sucessed) + "\n" + path, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 生成完整的CSV文档
     */
    private String MultimeterToCSV(List<String[]> datalist, String dir) {
        /*******生成目录文件******/
        File destDir = new File(dir);
        // mkdirs creates any missing parent folders as well, so a new app folder works on the
        // first export.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        OutputStreamWriter outStream = null;
        /*****生成档名使用当前时间*******/
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("MMddyyyyHHmmss");
        String Daytime = formatter.format(curDate);
        String path = dir + Daytime + ".csv";
        File saveFile = new File(path);
        try {
            // Java's "Unicode" charset writes UTF-16 with a byte-order mark. If opening the file
            // fails, outStream stays null and the next write throws into its catch.
            outStream = new OutputStreamWriter(new FileOutputStream(saveFile), "Unicode");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        // Columns are separated by tabs and lines end in CRLF. This header has five columns,
        // including the row number.
        String Columns = "NO.\tType\tName\tRemark\tData\r\n";
        try {
            outStream.write(Columns);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < datalist.size(); i++) {
            try {
                String[] strarr = datalist.get(i);
                // A row {"V","DC","r1","12.5"} at index 0 becomes "1\tV\tDC\tr1\t12.5\t\r\n". A
                // null row is skipped, but numbering follows the index, so the next row still gets
                // its own position.
                String str = (i + 1) + "\t";
                if (strarr != null) {
                    for (String string : strarr) {
                        str = str + string + "\t";
                    }
                    str = str + "\r\n";
                    outStream.write(str);
                }
            } catch (Exception e) {
                // A failed row clears the returned path, and the loop goes on writing the
                // remaining rows.
                path = "";
                Log.e(tag, "保存CSV文件出错" + e.getMessage());
            }
        }
        try {
            outStream.close();
        } catch (Exception e) {
            path = "";
            Log.e(tag, "关闭CSV文件出错" + e.getMessage());
        }
        return path;
    }

    /**
     * Returns true only when the source exists and every chunk was written. A missing source
     * returns false without creating the destination.
     */
    private Boolean copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                inStream = new FileInputStream(oldPath);
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                // read returns -1 at end of stream, and each chunk writes only the byteread bytes
                // just filled.
                while ((byteread = inStream.read(buffer)) != -1) {
                    // Keeps a running byte total and prints it to standard output after each
                    // chunk.
                    bytesum += byteread;
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes both streams again. Closing a FileInputStream or
            // FileOutputStream that is already closed has no effect.
            try {
                if (inStream != null) inStream.close();
            } catch (IOException e) {
            }
            try {
                if (fs != null) fs.close();
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * 发送邮件
     */
    public void sendSomeFilesToEmailOrOtherShare(int shareSort) {

        // Runs when any one of the three sources has content: a usable bitmap, URIs or rows.
        if ((small_Img != null && !small_Img.isRecycled()) || (dataPathStrings != null && !dataPathStrings.isEmpty()) || (csvDataList != null && !csvDataList.isEmpty())) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.share_title));
                // A non-empty list is reused, so new URIs are appended to the field's existing
                // entries. Otherwise a fresh list replaces the field.
                if (dataPathStrings == null || dataPathStrings.isEmpty()) {
                    dataPathStrings = new ArrayList<Uri>();
                }
                File file;
                Uri uri;
                // The image URI is added only when saveShareImages left a file on disk.
                if (small_Img != null && !small_Img.isRecycled()) {
                    file = saveShareImages();
                    if (file.exists()) {
                        if (Build.VERSION.SDK_INT > 23) {
                            uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        dataPathStrings.add(uri);
                    }
                }
                if (csvDataList != null && !csvDataList.isEmpty()) {
                    // The CSV goes to AppExportData, and an empty path (a failed write) adds no
                    // attachment.
                    String path = MultimeterToCSV(csvDataList, AppExportData);
                    if (!path.isEmpty()) {
                        file = new File(path);
                        if (Build.VERSION.SDK_INT > 23) {
                            uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        dataPathStrings.add(uri);
                    }
                }
                intent.putExtra(Intent.EXTRA_TEXT, mailContent);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, dataPathStrings);
                intent.setType("image/*");

                if (shareSort == 0) {
                    intent.setType("message/rfc822");
                }
                mContext.startActivity(Intent.createChooser(intent, getApplicationName() + " send email"));
            } catch (Exception e) {
                // Any exception while building or starting the intent ends in the same toast as
                // having nothing to send.
                Toast.makeText(mContext, R.string.share_not_email, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.share_not_email, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Frees the bitmap and empties both lists in place. Since the setters keep references, the
     * caller's lists are emptied too.
     */
    private void sharecompleted() {
        if (small_Img != null && !small_Img.isRecycled()) {
            small_Img.recycle();/*  回收位图空间   */
            System.gc();   // 系统垃圾回收机制
        }
        if (dataPathStrings != null && !dataPathStrings.isEmpty()) {
            dataPathStrings.clear();
        }
        if (dataPathStrings != null && !dataPathStrings.isEmpty()) {
            dataPathStrings.clear();
        }
        if (csvDataList != null && !csvDataList.isEmpty()) {
            csvDataList.clear();
        }
    }

    /**
     * Read by CsvEmailTask and set through setOnCsvEmailCallBack.
     */
    public OnCsvEmailCallBack csvEmailCallBack;

    public List<ImmValueBear> getImmValueBear() {
        return immValueBear;
    }

    public void setImmValueBear(List<ImmValueBear> immValueBear) {
        this.immValueBear = immValueBear;
    }

    public FileDataBean getFileDataBean() {
        return fileDataBean;
    }

    public void setFileDataBean(FileDataBean fileName) {
        this.fileDataBean = fileName;
    }

    public List<ImmImageBear> getImmImageBears() {
        return immImageBears;
    }

    public void setImmImageBears(List<ImmImageBear> immImageBears) {
        this.immImageBears = immImageBears;
    }

    /**
     * Starts CsvTask when there are images, a file record or IR-101 readings. With none of these
     * it returns without any message.
     */
    public void emailPhotos() {
        if (immImageBears != null && immImageBears.size() > 0) {
            new CsvTask().execute();
        } else if (fileDataBean != null) {
            new CsvTask().execute();
        } else if ((ir_101DataBeanList != null && ir_101DataBeanList.size() > 0)) {
            new CsvTask().execute();
        }
    }

    public List<IR_101DataBean> getIr_101DataBeanList() {
        return ir_101DataBeanList;
    }

    public void setIr_101DataBeanList(List<IR_101DataBean> ir_101DataBeanList) {
        this.ir_101DataBeanList = ir_101DataBeanList;
    }

    /**
     * Writes the CSV off the main thread, then builds the attachment URIs on the main thread and
     * opens a send screen through startActivityForResult with request code 1.
     */
    class CsvTask extends AsyncTask<List<ImmImageBear>, Void, Void> {
        /** The CSV that CSVinput wrote: the IR-101 file goes to its own folder, not historyPath. */
        private File csvFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(List<ImmImageBear>... arg0) {
            // CSVinput reads fileDataBean.getFileName() on every path, so a file record must be
            // set whenever either list is non-null.
            if (immValueBear != null || ir_101DataBeanList != null) {
                csvFile = CSVinput();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ArrayList<Uri> fileUri = new ArrayList<Uri>();
            // Each image path becomes its own attachment, in list order.
            if (immImageBears != null && immImageBears.size() > 0) {
                for (int i = 0; i < immImageBears.size(); i++) {
                    Uri uri;
                    File file = new File(immImageBears.get(i).getImagePath());
                    if (Build.VERSION.SDK_INT > 23) {
                        uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file);
                        log.e("========635=======" + uri.getPath());
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    fileUri.add(uri);
                }
            }
            Uri uri;
            // The record's own image is attached only when its path is longer than five
            // characters.
            if (fileDataBean != null && fileDataBean.getImagePath() != null && fileDataBean.getImagePath().length() > 5) {
                File file = new File(fileDataBean.getImagePath());
                if (Build.VERSION.SDK_INT > 23) {
                    uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file);
                    log.e("=======652========" + uri.getPath());
                } else {
                    uri = Uri.fromFile(file);
                }
                fileUri.add(uri);
            }
            // Without a file record only the images are attached. A ':' in the name becomes '_',
            // e.g. "Rec 12:30" gives "Rec 12_30.csv".
            if (fileDataBean != null) {
                String fileName = fileDataBean.getFileName().replace(":", "_");
                // historyPath stays relative; the full path is built anew on each run.
                String historyCsvPath = historyPath + fileName + ".csv";
                historyCsvPath = Environment.getExternalStorageDirectory() + "/" + historyCsvPath;
                // The file CSVinput returned takes priority. Otherwise the path falls back to
                // historyPath plus the record name, whether or not that file exists.
                csv_path = csvFile != null ? csvFile.getPath() : historyCsvPath;
                File file = new File(csv_path);
                if (Build.VERSION.SDK_INT > 23) {
                    uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file);
                    log.e("=======669========" + uri.getPath());
                } else {
                    uri = Uri.fromFile(file);
                }
                fileUri.add(uri);
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // Each setType replaces the previous one, so the intent carries "text/html".
            intent.setType("image/jpeg");
            intent.setType("text/csv");
            intent.setType("text/html");
            if (fileDataBean != null) {
                // The note is HTML, rendered to styled text for the body, and the record's file
                // name is the subject.
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(fileDataBean.getNote()));
                intent.putExtra(Intent.EXTRA_SUBJECT, fileDataBean.getFileName());
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUri);
            ((Activity) mContext).startActivityForResult(intent, 1);
        }
    }

    /**
     * Same gating as emailPhotos, except that having no data shows a toast instead of doing
     * nothing.
     */
    public void exportToLocalCSV() {
        if (immImageBears != null && immImageBears.size() > 0) {
            new LocalCsvTask().execute();
        } else if (fileDataBean != null) {
            new LocalCsvTask().execute();
        } else {
            Toast.makeText(mContext, R.string.share_not_share_data, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the CSV through CSVinput off the main thread and shows the saved path. A null result
     * produces no toast.
     */
    class LocalCsvTask extends AsyncTask<Void, Void, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(Void... params) {
            return CSVinput();
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            if (result != null && result.getAbsoluteFile() != null) {
                Toast.makeText(mContext, mContext.getString(R.string.share_info_save_sucessed) + "\n" + result.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Toast.makeText(mContext, R.string.share_info_save_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a summary row (name, max, min, avg, unit, function or image path, note), a blank row,
     * a "Sample, Value, Date, Time" row, and then one row per reading. Multimeter readings win
     * over IR-101 readings. With neither, an empty row list and a null header go to createCSVFile.
     */
    public File CSVinput() {
        CSVutils csVutils = new CSVutils(mContext);
        List<Map<String, String>> exportData = new ArrayList<Map<String, String>>();
        String empt = " ";
        LinkedHashMap<String, String> hashmap = null;
        if (immValueBear != null && immValueBear.size() > 0) {
            // The multimeter branch writes under the multimeter folder, and the IR-101 branch
            // switches to the folder named by R.string.ir_101.
            pictureCSVHead = Environment.getExternalStorageDirectory() + "/" + AppConfig.getAppName(mContext) + "/" + mContext.getString(R.string.multimeterpath) + "/";
            hashmap = getTableTitle();
            // Must run before the rows are built. It fills maxString, minString and avgString and
            // leaves the list sorted by dateTime, so the numbering follows time.
            getMaxValue(immValueBear);
            for (int i = 0; i < immValueBear.size(); i++) {
                if (i == 0) {
                    // The unit and function in the summary row come from the first reading after
                    // that time sort.
                    Map<String, String> rows = shareImmTitle.getMapData(fileDataBean.getFileName(), maxString, minString, avgString, immValueBear.get(0).getDataUnit1(), immValueBear.get(0).getDataFun1(), fileDataBean.getNote());
                    exportData.add(rows);
                    Map<String, String> empty = shareImmTitle.getMapData(empt, empt, empt, empt, empt, empt, empt);
                    exportData.add(empty);
                    Map<String, String> rows2 = shareImmTitle.getMapData("Sample", "Value", "Date", "Time", empt, empt, empt);
                    exportData.add(rows2);
                }
                exportData.add(getTableContent(immValueBear.get(i), i));
            }
        } else if ((ir_101DataBeanList != null && ir_101DataBeanList.size() > 0)) {
            pictureCSVHead = Environment.getExternalStorageDirectory() + "/" + AppConfig.getAppName(mContext) + "/" + mContext.getString(R.string.ir_101) + "/";
            hashmap = getIR101TableTitle();
            getMaxValues(ir_101DataBeanList);
            for (int i = 0; i < ir_101DataBeanList.size(); i++) {
                if (i == 0) {
                    Map<String, String> rows = shareImmTitle.getMapData(fileDataBean.getFileName(), maxString, minString, avgString, ir_101DataBeanList.get(0).getDataUnit1(), fileDataBean.getImagePath(), fileDataBean.getNote());
                    exportData.add(rows);
                    Map<String, String> empty = shareImmTitle.getMapData(empt, empt, empt, empt, empt, empt, empt);
                    exportData.add(empty);
                    Map<String, String> rows2 = shareImmTitle.getMapData("Sample", "Value", "Date", "Time", empt, empt, empt);
                    exportData.add(rows2);
                }
                exportData.add(getTableContent(ir_101DataBeanList.get(i), i));
            }
        }
        // The header is the seven-column map picked above, keyed "1" to "7" like every row.
        return csVutils.createCSVFile(exportData, hashmap, pictureCSVHead, fileDataBean.getFileName());
    }

    public Map<String, String> getTableContent(IR_101DataBean valueBear, int loop) {
        String value;
        // Values of 9999 or more are written as "OL". For example, 10000 gives "OL" and 12.5 gives
        // "12.5".
        if (valueBear.getDataValue1() >= 9999f) {
            value = "OL";
        } else {
            value = "" + valueBear.getDataValue1();
        }
        String dateTime = valueBear.getDateTime();
        // getDateFormat splits the stored "MM-dd-yyyy HH:mm:ss" string into a date cell and a time
        // cell. Either cell is "" when parsing fails.
        String date = getDateFormat(dateTime, 1);
        String time = getDateFormat(dateTime, 2);
        String empt = " ";
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("1", loop + 1 + "");
        row.put("2", value);
        row.put("3", date);
        row.put("4", time);
        // Columns 5 to 7 hold a single space so each row has the seven keys of the header.
        row.put("5", empt);
        row.put("6", empt);
        row.put("7", empt);
        return row;
    }

    /**
     * Same layout as the IR-101 overload, applied to multimeter readings.
     */
    public Map<String, String> getTableContent(ImmValueBear valueBear, int loop) {
        String value;
        if (valueBear.getDataValue1() >= 9999f) {
            value = "OL";
        } else {
            value = "" + valueBear.getDataValue1();
        }
        String dateTime = valueBear.getDateTime();
        String date = getDateFormat(dateTime, 1);
        String time = getDateFormat(dateTime, 2);
        String empt = " ";
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("1", loop + 1 + "");
        row.put("2", value);
        row.put("3", date);
        row.put("4", time);
        row.put("5", empt);
        row.put("6", empt);
        row.put("7", empt);
        return row;
    }

    /**
     * Header for multimeter exports. Column 6 holds the function.
     */
    private LinkedHashMap<String, String> getTableTitle() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("1", "FileName");
        map.put("2", "Max");
        map.put("3", "Min");
        map.put("4", "Avg");
        map.put("5", "Unit");
        map.put("6", "Function");
        map.put("7", "Note");
        return map;
    }

    /**
     * Header for IR-101 exports. It matches the multimeter header except that column 6 holds the
     * image path.
     */
    private LinkedHashMap<String, String> getIR101TableTitle() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("1", "FileName");
        map.put("2", "Max");
        map.put("3", "Min");
        map.put("4", "Avg");
        map.put("5", "Unit");
        map.put("6", "imagePath");
        map.put("7", "Note");
        return map;
    }

    /**
     * type must be 1 (date) or 2 (time). Any other value leaves the pattern null, and
     * SimpleDateFormat throws NullPointerException for a null pattern.
     */
    public String getDateFormat(String strdate, int type) {
        String types = null;
        if (type == 1) {
            types = "MM-dd-yyyy";
        } else if (type == 2) {
            types = "HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(types);
        String strDates = "";
        try {
            // Input must match "MM-dd-yyyy HH:mm:ss". A ParseException is printed and "" is
            // returned.
            Date date = (new SimpleDateFormat("MM-dd-yyyy HH:mm:ss")).parse(strdate);
            strDates = formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (strDates == null) {
            strDates = "";
        }
        return strDates;
    }


    /**
     * The result of delete is not checked, so the message prints whether or not a file was
     * removed.
     */
    public void deleteCSVFile() {
        if (csv_path != null && csv_path.length() > 0) {
            File imageFile = new File(csv_path);
            if (imageFile != null) {
                imageFile.delete();
                System.out.println("删除CSV文件成功");
            }
        }
    }

    /**
     * After sorting by dataValue1, the first and last elements are read as min and max, so the
     * sort must be ascending. The caller's list is reordered in place and ends sorted by dateTime.
     */
    private void getMaxValue(List<ImmValueBear> valueBears) {
        SortListUtil.sort(valueBears, "dataValue1");
        float minFloat = valueBears.get(0).getDataValue1();
        float maxFloat = valueBears.get(valueBears.size() - 1).getDataValue1();
        // Rounds to four decimals: 3.14159 × 10000 = 31415.9, which rounds to 31416 and divides
        // back to 3.1416.
        minFloat = (float) (Math.round(minFloat * 10000.0) / 10000.00);
        maxFloat = (float) (Math.round(maxFloat * 10000.0) / 10000.00);

        // Readings flagged isOL1 are left out of the sum and of the divisor below, e.g. values 2
        // and 4 plus one OL reading give 6 / 2 = 3.
        float allFloat = 0;
        int count = 0;
        for (int i = 0; i < valueBears.size(); i++) {
            boolean isOL = valueBears.get(i).isOL1();
            if (!isOL) {
                allFloat += valueBears.get(i).getDataValue1();
                count++;
            }
        }
        // Float.toString switches to scientific notation below 10^-3, so 0.0005 would print
        // "5.0E-4". floatToString gives "0.0005" instead.
        if (Math.abs(maxFloat) < 0.001) {
            maxString = "" + floatToString(maxFloat);
        } else {
            maxString = "" + maxFloat;
        }
        if (Math.abs(minFloat) < 0.001) {
            minString = "" + floatToString(minFloat);
        } else {
            minString = "" + minFloat;
        }
        // If every reading is OL, both count and allFloat are 0. 0/0 is NaN and Math.round(NaN) is
        // 0, so avg becomes 0 and prints as "0.0000".
        float totalPrice = (float) allFloat / (count * 1.0f);
        float avg = (float) (Math.round(totalPrice * 10000.0) / 10000.00);
        if (Math.abs(avg) < 0.001) {
            // The unit and function follow two spaces. For example, avg 3, unit "V" and function
            // "DC" give "3.0  VDC".
            avgString = floatToString(avg) + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1();
        } else {
            avgString = avg + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1();
        }
        SortListUtil.sort(valueBears, "dateTime");
    }

    /**
     * Rounds the exact binary value of the float half-up to four places, then prints it with
     * "%.4f". For example, 0.00012345 gives "0.0001". String.format uses the default locale, so
     * the decimal mark may be a comma.
     */
    private String floatToString(float fl) {
        String result = "";
        int i = 4;
        BigDecimal bd = new BigDecimal(fl);
        float fls = bd.setScale(i, BigDecimal.ROUND_HALF_UP).floatValue(); // i保留小位

        String strTmp = String.format("%%.%df", Integer.valueOf(i));
        if (strTmp != null) {
            result = String.format(strTmp, fls);
        }
        return result;
    }

    /**
     * IR-101 variant. No reading is flagged out, so the average is taken over every element. For
     * example, 2, 4 and 10000 give 10006 / 3 ≈ 3335.3333. avgString gets the unit but no function.
     */
    private void getMaxValues(List<IR_101DataBean> valueBear) {
        SortListUtil.sort(valueBear, "dataValue1");
        float minFloat = valueBear.get(0).getDataValue1();
        float maxFloat = valueBear.get(valueBear.size() - 1).getDataValue1();
        // The multiplier is a float literal here, so Math.round(float) returns an int before the
        // division.
        minFloat = (float) (Math.round(minFloat * 10000) / 10000.00);
        maxFloat = (float) (Math.round(maxFloat * 10000) / 10000.00);
        float allFloat = 0;
        for (int i = 0; i < valueBear.size(); i++) {
            allFloat += valueBear.get(i).getDataValue1();
        }
        if (Math.abs(maxFloat) < 0.001) {
            maxString = "" + floatToString(maxFloat);
        } else {
            maxString = "" + maxFloat;
        }
        if (Math.abs(minFloat) < 0.001) {
            minString = "" + floatToString(minFloat);
        } else {
            minString = "" + minFloat;
        }
        float totalPrice = (float) allFloat / (valueBear.size() * 1.0f);
        float avg = (float) (Math.round(totalPrice * 10000) / 10000.00);
        if (Math.abs(avg) < 0.001) {
            avgString = floatToString(avg) + "  " + valueBear.get(0).getDataUnit1();
        } else {
            avgString = avg + "  " + valueBear.get(0).getDataUnit1();
        }
        SortListUtil.sort(valueBear, "dateTime");
    }

    /**
     * Stores the listener used by CsvEmailTask.
     */
    public void setOnCsvEmailCallBack(OnCsvEmailCallBack callBack) {
        this.csvEmailCallBack = callBack;
    }
    /**
     * 发送邮件
     */
    public void sendSomeFilesToEmailOrOtherShare(Bitmap small_Img, String mailContent, ArrayList<Uri> dataPathStrings, List<String[]> csvDataList) {
        // This overload works on its arguments, not on the fields. A non-empty list passed in gets
        // the new URIs appended to it.
        if ((small_Img != null && !small_Img.isRecycled()) || (dataPathStrings != null && !dataPathStrings.isEmpty()) || (csvDataList != null && !csvDataList.isEmpty())) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                if (dataPathStrings == null || dataPathStrings.isEmpty()) {
                    dataPathStrings = new ArrayList<Uri>();
                }

                if (dataPathStrings == null || dataPathStrings.isEmpty()) {
                    dataPathStrings = new ArrayList<Uri>();
                }
                // The bitmap is written under AppOutFiliePath + "temp/", and its URI is added only
                // if that file exists.
                addShareImage(small_Img, dataPathStrings);
                if (csvDataList != null && !csvDataList.isEmpty()) {
                    // The CSV goes to AppOutFiliePath + "email/" and has no header line.
                    String path = multimeterToCSV(csvDataList, AppOutFiliePath + "email/");
                    Uri uri = null;
                    if (!path.isEmpty()) {
                        File file = new File(path);
                        if (Build.VERSION.SDK_INT > 23) {
                            uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        dataPathStrings.add(uri);
                    }
                    // The list put under the same key further down replaces this single-URI extra.
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.share_title));
                intent.putExtra(Intent.EXTRA_TEXT, mailContent);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, dataPathStrings);
                // Only "text/csv" is set, whatever mix of files is attached.
                intent.setType("text/csv");
                mContext.startActivity(Intent.createChooser(intent, getApplicationName() + " send email"));
            } catch (Exception e) {
                Toast.makeText(mContext, R.string.share_not_email, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, R.string.share_not_email, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 生成完整的CSV文档
     */
    public String multimeterToCSV(List<String[]> datalist, String dir) {
        /*******生成目录文件******/
        File destDir = new File(dir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        OutputStreamWriter outStream = null;
        /*****生成档名使用当前时间*******/
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("MMddyyyyHHmmss");
        String Daytime = formatter.format(curDate);
        String path = dir + Daytime + ".csv";
        File saveFile = new File(path);
        try {
            outStream = new OutputStreamWriter(new FileOutputStream(saveFile), "Unicode");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        // Unlike MultimeterToCSV, no column header is written, so the file starts with row 1. A
        // null row is skipped but keeps its number.
        for (int i = 0; i < datalist.size(); i++) {
            try {
                String[] strarr = datalist.get(i);
                String str = (i + 1) + "\t";
                if (strarr != null) {
                    for (String string : strarr) {
                        str = str + string + "\t";
                    }
                    str = str + "\r\n";
                    outStream.write(str);
                }
            } catch (Exception e) {
                // Failures clear the returned path without logging. Callers treat "" as a failed
                // write.
                path = "";
            }
        }
        try {
            outStream.close();
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    /**
     * Copies the first URI's file synchronously. Otherwise it writes the rows asynchronously
     * through ImitCsvTask, which reports through csvCallBack. An invalid first path with no rows
     * does nothing.
     */
    public void exportToCSV(ArrayList<Uri> dataPathStrings, List<String[]> csvDataList) {
        if ((dataPathStrings == null || (dataPathStrings != null && (dataPathStrings.size() <= 0))) && (csvDataList == null || (csvDataList != null && csvDataList.isEmpty()))) {
            //无数据导出
            Toast.makeText(mContext, R.string.share_not_share_data, Toast.LENGTH_LONG).show();
            return;
        }
        if ((dataPathStrings != null && dataPathStrings.size() > 0) && (dataPathStrings.get(0).getPath() != null && dataPathStrings.get(0).getPath() != "")) {
            String filenameString = AppExportData + dataPathStrings.get(0).getPath().substring(dataPathStrings.get(0).getPath().lastIndexOf("/") + 1);
            File destDir = new File(AppExportData);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            if (copyFile(dataPathStrings.get(0).getPath(), filenameString)) {
                Toast.makeText(mContext, mContext.getString(R.string.share_info_save_sucessed) + "\n" + filenameString, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, R.string.share_info_save_failed, Toast.LENGTH_LONG).show();
            }
        } else if (csvDataList != null && !csvDataList.isEmpty()) {
            new ImitCsvTask(csvDataList).execute();
        }
    }
    /**
     * Read by ImitCsvTask and set with setOnCsvCallBack before exportToCSV is called.
     */
    public OnCsvCallBack csvCallBack;
    public void setOnCsvCallBack(OnCsvCallBack callBack) {
        this.csvCallBack = callBack;
    }
    public void setOnPdfCallBack(OnPdfCallBack callBack) {
        this.pdfCallBack = callBack;
    }
    /**
     * export to PDF file
     */
    public void exportToPDF(ArrayList<Uri> dataPathStrings, List<String[]> csvDataList, List<String[]> titles, List<String[]> userinfo, List<String[]> columns, List<String[]> measure) {

        // csvDataList is checked here only to decide whether to continue. The PDF itself is built
        // from titles, userinfo, columns and measure.
        if ((dataPathStrings == null || (dataPathStrings != null && (dataPathStrings.size() <= 0))) && (csvDataList == null || (csvDataList != null && csvDataList.isEmpty()))) {
            ///无数据导出
            Toast.makeText(mContext, R.string.share_not_share_data, Toast.LENGTH_LONG).show();
            return;
        }
        // A valid first URI is copied as it is, and no PDF is built in that case.
        if ((dataPathStrings != null && dataPathStrings.size() > 0) && (dataPathStrings.get(0).getPath() != null && dataPathStrings.get(0).getPath() != "")) {
            String filenameString = AppExportData + dataPathStrings.get(0).getPath().substring(dataPathStrings.get(0).getPath().lastIndexOf("/") + 1);
            File destDir = new File(AppExportData);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            if (copyFile(dataPathStrings.get(0).getPath(), filenameString)) {
                Toast.makeText(mContext, mContext.getString(R.string.share_info_save_sucessed) + "\n" + filenameString, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, R.string.share_info_save_failed, Toast.LENGTH_LONG).show();
            }
        } else if (csvDataList != null && !csvDataList.isEmpty()) {
            new PdfTask(titles,userinfo,columns,measure).execute();
        }

    }
    /**
     * The page is 1500 by 2000 points with 100-point margins on every side. titles, userinfo and
     * columns use only their first array, which must have at least colNumber (5) or titleNumber
     * (6) entries. Every measure array needs titleNumber entries. Any exception is printed and an
     * empty path is returned, as multimeterToCSV does on failure.
     */
    public String exportPdfDocument(List<String[]> titles, List<String[]> userinfo, List<String[]> columns, List<String[]> measure, String dir) {

        Document document = new Document(new Rectangle(1500, 2000), 100, 100, 100, 100);

        String pdfPath = "";
        try {
            /*****生成档名使用当前时间*******/
            Date curDate = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("MMddyyyyHHmmss");
            String daytime = formatter.format(curDate);
            // The name uses the same second-resolution timestamp as the CSV files, so two exports
            // in the same second share one name.
            pdfPath = dir + daytime + ".pdf";
            File destDir = new File(dir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // The writer must be bound to the document before document.open, as iText requires.
            PdfWriter pdfWriter = PdfWriter.getInstance(document,new FileOutputStream(pdfPath));

            document.open();

            // The first row holds the titles and the second the user info, in five equal columns.
            PdfPTable usertable = new PdfPTable(colNumber);
            usertable.setWidths(new int[]{2, 2, 2, 2, 2});
            usertable.setWidthPercentage(100);
            usertable.getDefaultCell().setPadding(padding);
            usertable.getDefaultCell().setBorderWidth(spacing);
            // Cells added with addCell(Phrase) take their padding, border, background and centring
            // from the default cell set up here.
            usertable.getDefaultCell().setBackgroundColor(BaseColor.GREEN);
            usertable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            for (int i = 0; i < colNumber; i++) {
                usertable.addCell(new Paragraph(titles.get(0)[i]));
            }
            for (int i = 0; i < colNumber; i++) {
                usertable.addCell(new Paragraph(userinfo.get(0)[i]));
            }
            PdfPTable datatable = new PdfPTable(titleNumber);
            // Widths are relative. Their sum is 24, so columns 4 and 5 each take 8/24, one third
            // of the page width.
            datatable.setWidths(new int[]{2, 2, 2, 8, 8, 2});
            datatable.setWidthPercentage(100);
            datatable.getDefaultCell().setPadding(padding);
            datatable.getDefaultCell().setBorderWidth(spacing);
            datatable.getDefaultCell().setBackgroundColor(BaseColor.GREEN);
            datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            //用addCell把表格的所有的单元格加上。
            for (int i = 0; i < titleNumber; i++) {
                datatable.addCell(new Paragraph(columns.get(0)[i]));
            }

            // Each measure array fills one row. An array shorter than titleNumber throws, and the
            // method returns "".
            for (int j = 0; j < measure.size(); j++) {
                for (int i = 0; i < titleNumber; i++) {
                    datatable.addCell(new Paragraph(measure.get(j)[i]));
                }
            }

            // The user table is placed above the data table on the page.
            document.add(usertable);
            document.add(datatable);

            // The document is closed before the writer so that the PDF is complete on disk.
            document.close();
            pdfWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            pdfPath = "";
        }
        return pdfPath;
    }
    /**
     * Read by PdfTask and set with setOnPdfCallBack.
     */
    public OnPdfCallBack pdfCallBack;

    /**
     * Attaches only the passed bitmap, as a JPEG written under AppOutFiliePath + "temp/". The URI
     * list counts only toward the check below.
     */
    public void sendPhotoToEmail(Bitmap small_Img, String mailContent, ArrayList<Uri> dataPathStrings, List<String[]> csvDataList) {
        if ((small_Img != null && !small_Img.isRecycled()) || (dataPathStrings != null && !dataPathStrings.isEmpty())) {
            File file = saveShareImages(small_Img);
            try {
                final Intent mail = new Intent(Intent.ACTION_SEND);
                mail.putExtra(Intent.EXTRA_SUBJECT, getApplicationName());
                Uri uri;
                if (Build.VERSION.SDK_INT > 23) {
                    uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file);
                } else {
                    uri = Uri.fromFile(file);
                }
                mail.putExtra(Intent.EXTRA_STREAM, uri);
                mail.setType("image/jpeg");
                mContext.startActivity(Intent.createChooser(mail, "Choose Email Client"));
            } catch (Exception e) {
                Toast.makeText(mContext, "system email error!", Toast.LENGTH_SHORT).show();
            }
            if (file.exists()) {
                file.deleteOnExit();
            }
        } else {
            Toast.makeText(mContext, R.string.share_not_share_file, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same fixed file name as saveShareImages(), but in the temp folder, so each call overwrites
     * the previous image there.
     */
    private File saveShareImages(Bitmap small_Img) {
        String filepath = AppOutFiliePath + "temp/";
        File destDir = new File(filepath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        String name = "from_" + getApplicationName() + ".jpg";
        File file = new File(filepath, name);
        try {
            if (small_Img != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                BufferedOutputStream bufferStream = new BufferedOutputStream(new FileOutputStream(file));
                small_Img.compress(Bitmap.CompressFormat.JPEG, 100, bufferStream);
                bufferStream.flush();
                bufferStream.close();
            }
        } catch (IOException e) {
            Toast.makeText(mContext, "image save error!", Toast.LENGTH_SHORT).show();
        }
        return file;
    }
    /**
     * A null or recycled bitmap adds nothing. Otherwise the URI is built the same way as for the
     * other attachments.
     */
    private void addShareImage(Bitmap bitmap, ArrayList<Uri> uris) {
        if (bitmap != null && !bitmap.isRecycled()) {
            File file = saveShareImages(bitmap);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT > 23) {
                    uris.add(FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file));
                } else {
                    uris.add(Uri.fromFile(file));
                }
            }
        }
    }

    public void setIemValueBear(List<IemValueBear> valueBears) {
        this.iemValueBear = valueBears;
    }

    /**
     * Same gating as exportToLocalCSV, but it writes the IEM CSV layout.
     */
    public void exportIemToLocalCSV() {
        if (immImageBears != null && immImageBears.size() > 0) {
            new LocalIemCsvTask().execute();
        } else if (fileDataBean != null) {
            new LocalIemCsvTask().execute();
        } else {
            Toast.makeText(mContext, R.string.share_not_share_data, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts IEMCsvTask when there are images or a file record. With neither it does nothing.
     */
    public void iEMemailPhotos() {
        if (immImageBears != null && immImageBears.size() > 0) {
            new IEMCsvTask().execute();
        } else if (fileDataBean != null) {
            new IEMCsvTask().execute();
        }
    }

    /**
     * Follows the same steps as CsvTask, but always attaches iemHistoryPath plus the record name
     * as the CSV. onPostExecute dereferences fileDataBean directly, so a record must be set.
     */
    class IEMCsvTask extends AsyncTask<List<ImmImageBear>, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(List<ImmImageBear>... arg0) {
            // The File returned by iEMCsvinput is not used. The attachment path is built again in
            // onPostExecute.
            if (iemValueBear != null) {
                iEMCsvinput();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ArrayList<Uri> fileUri = new ArrayList<Uri>();
            if (immImageBears != null && immImageBears.size() > 0) {
                for (int i = 0; i < immImageBears.size(); i++) {
                    Uri uri;
                    File file = new File(immImageBears.get(i).getImagePath());
                    if (Build.VERSION.SDK_INT > 23) {
                        uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    fileUri.add(uri);
                }
            }
            Uri uri;
            if (fileDataBean != null && fileDataBean.getImagePath() != null && fileDataBean.getImagePath().length() > 5) {
                File file = new File(fileDataBean.getImagePath());
                if (Build.VERSION.SDK_INT > 23) {
                    uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file);
                } else {
                    uri = Uri.fromFile(file);
                }
                fileUri.add(uri);
            }
            String fileName = fileDataBean.getFileName().replace(":", "_");
            // iemHistoryPath stays relative; the full path is built anew on each run.
            String iemCsvPath = iemHistoryPath + fileName + ".csv";
            // Stored so that deleteCSVFile can remove this CSV later.
            csv_path = Environment.getExternalStorageDirectory() + "/" + iemCsvPath;
            File file = new File(csv_path);
            if (Build.VERSION.SDK_INT > 23) {
                uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file);
            } else {
                uri = Uri.fromFile(file);
            }
            fileUri.add(uri);
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/jpeg");
            intent.setType("text/csv");
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(fileDataBean.getNote()));
            intent.putExtra(Intent.EXTRA_SUBJECT, fileDataBean.getFileName());
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUri);
            ((Activity) mContext).startActivityForResult(intent, 1);
        }
    }

    /**
     * Writes the IEM CSV off the main thread. A null result (no IEM readings) shows no toast.
     */
    class LocalIemCsvTask extends AsyncTask<Void, Void, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(Void... params) {
            return iEMCsvinput();
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            if (result != null && result.getAbsoluteFile() != null) {
                Toast.makeText(mContext, mContext.getString(R.string.share_info_save_sucessed) + "\n" + result.getAbsolutePath(), Toast.LENGTH_LONG).show();

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Toast.makeText(mContext, R.string.share_info_save_failed, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Writes per-channel summary rows, a blank row, and then one row per reading, each with its
     * own header. Returns null when there are no IEM readings.
     */
    private File iEMCsvinput() {
        if (iemValueBear == null || iemValueBear.isEmpty()) {
            return null;
        }
        CSVutils csVutils = new CSVutils(mContext);
        ArrayList<IemBean> iembeas = new ArrayList<IemBean>();
        if (iemValueBear != null && iemValueBear.size() > 0) {
            iembeas = getIemMaxValue(iemValueBear);
        }
        List<Map<String, String>> iemData = new ArrayList<Map<String, String>>();
        // Lux and FC readings write only the channel-1 summary row. getiEMTableContent blanks
        // channel 2 for the same units. Element 0 exists after the check at the top; fileDataBean
        // must be set, or this throws.
        if (iemValueBear.get(0).getDataUnit1().contains("Lux") || iemValueBear.get(0).getDataUnit1().contains("FC")) {
            Map<String, String> iemMap = getiEMAvgContent(fileDataBean.getFileName(), iembeas.get(0), 0);
            if (iemMap != null) {
                iemData.add(iemMap);
            }
        } else {
            for (int i = 0; i < iembeas.size(); i++) {
                Map<String, String> iemMap = getiEMAvgContent(fileDataBean.getFileName(), iembeas.get(i), i);
                if (iemMap != null) {
                    iemData.add(iemMap);
                }
            }
        }
        // An all-empty row separates the summary block from the readings.
        iemData.add(shareImmTitle.getMapData("", "", "", "", "", "", ""));
        List<Map<String, String>> contentData = new ArrayList<Map<String, String>>();
        if (iemValueBear != null && iemValueBear.size() > 0) {
            for (int i = 0; i < iemValueBear.size(); i++) {
                contentData.add(getiEMTableContent(iemValueBear.get(i), i));
            }
        }
        // The reading header is built from the first reading's units, and at this point the list
        // is in dateTime order.
        return csVutils.createIemCSVFile(iemData, getiEMAvgTitle(), contentData, getiEMContentTitle(iemValueBear.get(0)), iempath, fileDataBean.getFileName());
    }

    /**
     * Returns four beans in channel order, so index i in the summary loop matches channel i+1. The
     * list is sorted four times by value and left sorted by dateTime.
     */
    private ArrayList<IemBean> getIemMaxValue(List<IemValueBear> valueBears) {
        ArrayList<IemBean> iembeas = new ArrayList<IemBean>();
        float maxFloat1, minFloat1, maxFloat2, minFloat2, maxFloat3, minFloat3, maxFloat4, minFloat4;
        float allFloat1 = 0, allFloat2 = 0, allFloat3 = 0, allFloat4 = 0;
        int count = 0;

        SortListUtil.sort(valueBears, "dataValue1");
        minFloat1 = valueBears.get(0).getDataValue1();
        maxFloat1 = valueBears.get(valueBears.size() - 1).getDataValue1();

        SortListUtil.sort(valueBears, "dataValue2");
        minFloat2 = valueBears.get(0).getDataValue2();
        maxFloat2 = valueBears.get(valueBears.size() - 1).getDataValue2();

        SortListUtil.sort(valueBears, "dataValue3");
        minFloat3 = valueBears.get(0).getDataValue3();
        maxFloat3 = valueBears.get(valueBears.size() - 1).getDataValue3();

        SortListUtil.sort(valueBears, "dataValue4");
        minFloat4 = valueBears.get(0).getDataValue4();
        maxFloat4 = valueBears.get(valueBears.size() - 1).getDataValue4();

        SortListUtil.sort(valueBears, "dateTime");

        for (int i = 0; i < valueBears.size(); i++) {
            // The OL flag of channel 1 decides for the whole row: a flagged row adds nothing to
            // any of the four sums and is not counted in their divisor.
            boolean isOL = valueBears.get(i).isOL1();
            if (!isOL) {
                count++;
                // A channel's sum grows only when its unit is set, but all four averages divide by
                // the same count. For example, readings 2 and 4 plus one OL row give 6 / 2 = 3.0
                // for channel 1.
                if (valueBears.get(i).getDataUnit1() != null && !valueBears.get(i).getDataUnit1().equals("")) {
                    allFloat1 += valueBears.get(i).getDataValue1();
                }
                if (valueBears.get(i).getDataUnit2() != null && !valueBears.get(i).getDataUnit2().equals("")) {
                    allFloat2 += valueBears.get(i).getDataValue2();
                }
                if (valueBears.get(i).getDataUnit3() != null && !valueBears.get(i).getDataUnit3().equals("")) {
                    allFloat3 += valueBears.get(i).getDataValue3();
                }
                if (valueBears.get(i).getDataUnit4() != null && !valueBears.get(i).getDataUnit4().equals("")) {
                    allFloat4 += valueBears.get(i).getDataValue4();
                }
            }
        }
        String maxString1, minString1, avgString1, maxString2, minString2, avgString2, maxString3, minString3, avgString3, maxString4, minString4, avgString4;
        if (Math.abs(maxFloat1) < 0.001) {
            maxString1 = floatToString(maxFloat1);
        } else {
            maxString1 = maxFloat1 + "";
        }
        if (Math.abs(minFloat1) < 0.001) {
            minString1 = floatToString(minFloat1);
        } else {
            minString1 = minFloat1 + "";
        }
        // Same rounding and small-value formatting as getMaxValue, but the unit is kept in the
        // bean rather than appended to the average.
        float totalPrice1 = (float) allFloat1 / (count * 1.0f);
        float avg1 = (float) (Math.round(totalPrice1 * 10000) / 10000.00);
        if (Math.abs(avg1) < 0.001) {
            avgString1 = floatToString(avg1);
        } else {
            avgString1 = avg1 + "";
        }

        IemBean bean1 = new IemBean();
        bean1.setAvg(avgString1);
        bean1.setMax(maxString1);
        bean1.setMin(minString1);
        // The unit comes from the earliest reading, because the last sort was by dateTime.
        bean1.setUnit(valueBears.get(0).getDataUnit1());
        bean1.setNote("");
        iembeas.add(bean1);

        if (Math.abs(maxFloat2) < 0.001) {
            maxString2 = floatToString(maxFloat2);
        } else {
            maxString2 = maxFloat2 + "";
        }
        if (Math.abs(minFloat2) < 0.001) {
            minString2 = floatToString(minFloat2);
        } else {
            minString2 = minFloat2 + "";
        }
        float totalPrice2 = (float) allFloat2 / (count * 1.0f);
        float avg2 = (float) (Math.round(totalPrice2 * 10000) / 10000.00);
        if (Math.abs(avg2) < 0.001) {
            avgString2 = floatToString(avg2);
        } else {
            avgString2 = avg2 + "";
        }
        IemBean bean2 = new IemBean();
        bean2.setAvg(avgString2);
        bean2.setMax(maxString2);
        bean2.setMin(minString2);
        bean2.setUnit(valueBears.get(0).getDataUnit2());
        bean2.setNote("");
        iembeas.add(bean2);

        if (Math.abs(maxFloat3) < 0.001) {
            maxString3 = floatToString(maxFloat3);
        } else {
            maxString3 = maxFloat3 + "";
        }
        if (Math.abs(minFloat3) < 0.001) {
            minString3 = floatToString(minFloat3);
        } else {
            minString3 = minFloat3 + "";
        }
        float totalPrice3 = (float) allFloat3 / (count * 1.0f);
        float avg3 = (float) (Math.round(totalPrice3 * 10000) / 10000.00);
        if (Math.abs(avg3) < 0.001) {
            avgString3 = floatToString(avg3);
        } else {
            avgString3 = avg3 + "";
        }
        IemBean bean3 = new IemBean();
        bean3.setAvg(avgString3);
        bean3.setMax(maxString3);
        bean3.setMin(minString3);
        bean3.setUnit(valueBears.get(0).getDataUnit3());
        bean3.setNote("");
        iembeas.add(bean3);

        if (Math.abs(maxFloat4) < 0.001) {
            maxString4 = floatToString(maxFloat4);
        } else {
            maxString4 = maxFloat4 + "";
        }
        if (Math.abs(minFloat4) < 0.001) {
            minString4 = floatToString(minFloat4);
        } else {
            minString4 = minFloat4 + "";
        }
        float totalPrice4 = (float) allFloat4 / (count * 1.0f);
        float avg4 = (float) (Math.round(totalPrice4 * 10000) / 10000.00);
        if (Math.abs(avg4) < 0.001) {
            avgString4 = floatToString(avg4);
        } else {
            avgString4 = avg4 + "";
        }
        IemBean bean4 = new IemBean();
        bean4.setAvg(avgString4);
        bean4.setMax(maxString4);
        bean4.setMin(minString4);
        bean4.setUnit(valueBears.get(0).getDataUnit4());
        bean4.setNote("");
        iembeas.add(bean4);
        return iembeas;
    }

    /**
     * Columns are Sample, Date, Time, then the four channel values. A channel with a null or empty
     * unit gets a single space.
     */
    public Map<String, String> getiEMTableContent(IemValueBear valueBear, int loop) {
        String value1;
        if (valueBear.getDataValue1() >= 9999f) {
            value1 = "OL";
        } else {
            value1 = valueBear.getDataValue1() + "";
        }
        String dateTime = valueBear.getDateTime();
        String date = getDateFormat(dateTime, 1);
        String time = getDateFormat(dateTime, 2);
        String empt = " ";
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("1", loop + 1 + "");
        row.put("2", date);
        row.put("3", time);
        if (valueBear.getDataUnit1() != null && !valueBear.getDataUnit1().equals("")) {
            row.put("4", valueBear.getDataValue1() + "");
        } else {
            row.put("4", empt);
        }
        if (valueBear.getDataUnit2() != null && !valueBear.getDataUnit2().equals("")) {
            if (valueBear.getDataUnit1() != null && !valueBear.getDataUnit1().equals("")) {
                // With a Lux or FC channel-1 unit, channel 2 is left blank, to match the single
                // summary row that iEMCsvinput writes for these units.
                if (valueBear.getDataUnit1().contains("Lux") || valueBear.getDataUnit1().contains("FC")) {
                    row.put("5", empt);
                } else {
                    row.put("5", valueBear.getDataValue2() + "");
                }
            } else {
                row.put("5", valueBear.getDataValue2() + "");
            }
        } else {
            row.put("5", empt);
        }
        if (valueBear.getDataUnit3() != null && !valueBear.getDataUnit3().equals("")) {
            row.put("6", valueBear.getDataValue3() + "");
        } else {
            row.put("6", empt);
        }
        if (valueBear.getDataUnit4() != null && !valueBear.getDataUnit4().equals("")) {
            row.put("7", valueBear.getDataValue4() + "");
        } else {
            row.put("7", empt);
        }
        return row;
    }

    /**
     * Returns null for a channel with no unit, so iEMCsvinput drops it. The file name goes only
     * into the row for loop 0, so with channels "V" and "A" the second row has a blank name.
     */
    public Map<String, String> getiEMAvgContent(String fileName, IemBean valueBear, int loop) {
        Map<String, String> row;
        String empt = "";
        if (valueBear.getUnit() != null && !valueBear.getUnit().equals(empt)) {
            row = new LinkedHashMap<String, String>();
            if (loop == 0) {
                row.put("1", fileName);
            } else {
                row.put("1", "");
            }
            row.put("2", valueBear.getUnit());
            row.put("3", valueBear.getMax());
            row.put("4", valueBear.getMin());
            row.put("5", valueBear.getAvg());
            row.put("6", valueBear.getNote());
        } else {
            row = null;
        }
        return row;
    }

    /**
     * Six columns keyed "1" to "6", matching the rows built by getiEMAvgContent.
     */
    private LinkedHashMap<String, String> getiEMAvgTitle() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("1", "FileName");
        map.put("2", "Unit");
        map.put("3", "Max");
        map.put("4", "Min");
        map.put("5", "Avg");
        map.put("6", "Note");
        return map;
    }

    /**
     * Each channel header shows its unit in brackets. For example, "V" gives "Value(V)", while a
     * null unit gives "Value()".
     */
    private LinkedHashMap<String, String> getiEMContentTitle(IemValueBear value) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("1", "Sample");
        map.put("2", "Date");
        map.put("3", "Time");
        if (value.getDataUnit1() != null) {
            map.put("4", "Value(" + value.getDataUnit1() + ")");
        } else {
            map.put("4", "Value()");
        }
        if (value.getDataUnit2() != null) {
            map.put("5", "Value(" + value.getDataUnit2() + ")");
        } else {
            map.put("5", "Value()");
        }
        if (value.getDataUnit3() != null) {
            map.put("6", "Value(" + value.getDataUnit3() + ")");
        } else {
            map.put("6", "Value()");
        }
        if (value.getDataUnit4() != null) {
            map.put("7", "Value(" + value.getDataUnit4() + ")");
        } else {
            map.put("7", "Value()");
        }
        return map;
    }

    /**
     * Holds one channel's summary strings. Instances live only between getIemMaxValue and
     * getiEMAvgContent.
     */
    private class IemBean {
        private String unit;
        private String max;
        private String min;
        private String avg;
        private String note;

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getAvg() {
            return avg;
        }

        public void setAvg(String avg) {
            this.avg = avg;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }

    /**
     * returnCsvState(Pre) comes before the work, then returnCsvState(Post) and returnCsv once the
     * file is written.
     */
    public interface OnCsvEmailCallBack {
        void returnCsvState(AsyncState state);

        void returnCsv(String filePath);
    }

    /**
     * Writes the rows to AppOutFiliePath + "email/". Post and the path are reported whenever a
     * callback is set and the path is not null, so an empty path is passed on as it is.
     */
    class CsvEmailTask extends AsyncTask<String, Integer, String> {
        private List<String[]> csvDataList_measure;

        public CsvEmailTask(List<String[]> measure) {
            csvDataList_measure = measure;
        }

        @Override
        protected void onPreExecute() {
            if (csvEmailCallBack != null) {
                csvEmailCallBack.returnCsvState(AsyncState.Pre);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String path1;
            try {
                path1 = multimeterToCSV(csvDataList_measure,AppOutFiliePath+"email/" );
            } catch (Exception e) {
                // On an exception the export folder itself is returned in place of a file path.
                path1 = AppExportData;
            }
            return path1;
        }

        @Override
        protected void onPostExecute(String path) {
            if (path != null && csvEmailCallBack != null) {
                csvEmailCallBack.returnCsvState(AsyncState.Post);
                csvEmailCallBack.returnCsv(path);
            } else {
                Toast.makeText(mContext, R.string.share_not_share_data, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Same callback order as PdfTask, writing to AppExportData. An empty path, or the
     * AppExportData directory after an exception, is reported as a failed save.
     */
    class ImitCsvTask extends AsyncTask<String, Integer, String> {
        private List<String[]> csvDataList_measure;

        public ImitCsvTask(List<String[]> measure) {
            csvDataList_measure = measure;
        }

        @Override
        protected void onPreExecute() {
            if (csvCallBack != null) {
                csvCallBack.returnCsvState(AsyncState.Pre);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String path1;
            try {
                path1 = multimeterToCSV(csvDataList_measure,AppExportData );
            } catch (Exception e) {
                path1 = AppExportData;
            }
            return path1;
        }

        @Override
        protected void onPostExecute(String path) {
            // A path equal to AppExportData is the exception marker from doInBackground, so it
            // counts as a failure, as an empty path does.
            if (path != null && !path.isEmpty() && !path.equals(AppExportData) && csvCallBack != null) {
                csvCallBack.returnCsvState(AsyncState.Post);
                csvCallBack.returnCsv(path);
            } else if (csvCallBack != null) {
                csvCallBack.returnCsvState(AsyncState.Post);
                Toast.makeText(mContext, R.string.share_info_save_failed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.share_not_share_data, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Pre is sent before the work and Post after it, both on the main thread.
     */
    public enum AsyncState{
        Pre,Post,Background;
    }
    public interface OnPdfCallBack {
        void returnPdfState(AsyncState state);

        void returnPdf(String filePath);
    }

    /**
     * Reports Pre before work and Post after it; the path follows only when the PDF was written.
     * An empty path, or the AppExportData directory after an exception, is a failed save.
     */
    class PdfTask extends AsyncTask<String, Integer,String> {
        private List<String[]> pdfDataList_columns;
        private List<String[]> pdfDataList_measure;
        private List<String[]> pdfDataList_titles;
        private List<String[]> pdfDataList_userinfo;
        /**
         * The lists are kept by reference and read on the background thread, so callers must not
         * change them while the task runs.
         */
        public PdfTask(List<String[]> titles, List<String[]> userinfo, List<String[]> columns, List<String[]> measure){
            pdfDataList_columns = columns;
            pdfDataList_measure = measure;
            pdfDataList_titles = titles;
            pdfDataList_userinfo = userinfo;
        }

        @Override
        protected void onPreExecute() {
            if (pdfCallBack != null) {
                pdfCallBack.returnPdfState(AsyncState.Pre);
            }
        }
        @Override
        protected String doInBackground(String... params) {
            String path1;
            try {
                path1 = exportPdfDocument( pdfDataList_titles, pdfDataList_userinfo, pdfDataList_columns, pdfDataList_measure, AppExportData);
            } catch (Exception e) {
                path1 =  AppExportData;
            }
            return path1;
        }
        @Override
        protected void onPostExecute(String path) {
            if (path != null && !path.isEmpty() && !path.equals(AppExportData) && pdfCallBack != null) {
                pdfCallBack.returnPdfState(AsyncState.Post);
                pdfCallBack.returnPdf(path);
            } else if (pdfCallBack != null) {
                pdfCallBack.returnPdfState(AsyncState.Post);
                Toast.makeText(mContext, R.string.share_info_save_failed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.share_not_share_data, Toast.LENGTH_SHORT).show();
            }
        }
    }
    public interface OnCsvCallBack {
        void returnCsvState(AsyncState state);

        void returnCsv(String filePath);
    }

    /**
     * Follows the same steps as the four-argument sendSomeFilesToEmailOrOtherShare: the image is
     * saved to temp, the CSV is written to "email/", mailContent becomes the body, and the type is
     * "text/csv". A non-empty list passed in is appended to.
     */
    public void dt265EmailShare(Bitmap small_Img, String mailContent, ArrayList<Uri> dataPathStrings, List<String[]> csvDataList) {
        if ((small_Img != null && !small_Img.isRecycled()) || (dataPathStrings != null && !dataPathStrings.isEmpty()) || (csvDataList != null && !csvDataList.isEmpty())) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                if (dataPathStrings == null || dataPathStrings.isEmpty()) {
                    dataPathStrings = new ArrayList<Uri>();
                }

                if (dataPathStrings == null || dataPathStrings.isEmpty()) {
                    dataPathStrings = new ArrayList<Uri>();
                }
                addShareImage(small_Img, dataPathStrings);

                if (csvDataList != null && !csvDataList.isEmpty()) {
                    String path = multimeterToCSV(csvDataList, AppOutFiliePath + "email/");
                    Uri uri = null;
                    if (!path.isEmpty()) {
                        File file = new File(path);
                        if (Build.VERSION.SDK_INT > 23) {
                            uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.file_provider),  file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        dataPathStrings.add(uri);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }


                intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.share_title));
                intent.putExtra(Intent.EXTRA_TEXT, mailContent);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, dataPathStrings);
                intent.setType("text/csv");
                mContext.startActivity(Intent.createChooser(intent, getApplicationName() + " send email"));
            } catch (Exception e) {
                Toast.makeText(mContext, R.string.share_not_email, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, R.string.share_not_email, Toast.LENGTH_LONG).show();
        }
    }

}
