/*
 * Exports and shares meter readings through one process-wide instance. A caller gets it with
 * getInstance, calls initAsync to store the Context used for toasts, strings and starting
 * activities, and sets the CSV or PDF callback before exporting. An export either copies an
 * existing file into ShareUtil.AppExportData on the calling thread or writes a new timestamp-named
 * CSV or PDF on an AsyncTask. That task reports its Pre and Post states and the resulting path
 * through the callback interfaces. Sharing builds send intents with CSV attachments or one JPEG
 * rendered from a bitmap, then opens the system chooser.
 */
package com.norribex.meter.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.norribex.ildm.ui.LoadingDialog;
import com.bravivel.digisenseconnectmeters.R;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AsyncUtil {
	/**
	 * These are the phases reported to the callbacks; the tasks below send Pre from onPreExecute
	 * and Post from onPostExecute, and AsyncTask runs both on the UI thread.
	 */
	public static enum AsyncState{
        Pre,
        Post,
        Background,   
	}
	/**
	 * This is null until initAsync runs, and every toast, string lookup and startActivity here
	 * depends on it; a later initAsync call replaces it for every user of the singleton.
	 */
	private Context mContext;
	private LoadingDialog loadingDialog;
	/**
	 * The tasks call these callbacks without a null check, so the matching one must be set before
	 * an export starts a task.
	 */
	public OnPdfCallBack pdfCallBack;
	public OnCsvCallBack csvCallBack;
	public OnCsvEmailCallBack csvEmailCallBack;
	
	private static AsyncUtil async = null;
	private AsyncUtil(){}
	/**
	 * The method is synchronized, so concurrent first calls still produce a single instance.
	 */
	public static synchronized AsyncUtil getInstance() {
		if(async == null){
			synchronized (AsyncUtil.class) {
				if(async == null){
					async = new AsyncUtil();
				}
			}
		}
		return async;
	}
	
	public void initAsync(Context context){
		mContext = context;
		loadingDialog = new LoadingDialog(context);
	}
    
	public void setOnCsvEmailCallBack(OnCsvEmailCallBack csvEmailBack){
    	this.csvEmailCallBack = csvEmailBack;
    }
    
    /**
     * This gives up with a toast only when the bitmap is unusable and both lists are empty. The
     * bitmap is never attached, so a call with only a bitmap opens the chooser with no
     * attachments.
     */
    public void sendSomeFilesToEmailOrOtherShare(Bitmap small_Img,String mailContent,ArrayList<Uri> dataPathStrings,List<String[]> csvDataList) {
    	if((small_Img == null || small_Img.isRecycled()) && 
    	   (dataPathStrings == null || dataPathStrings.isEmpty()) && (csvDataList == null || csvDataList.isEmpty())) {
    		Toast.makeText(mContext, R.string.share_not_email, Toast.LENGTH_LONG).show();
            return;
        }
    	try {
    		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);   // send multiple file
    		intent.setType("text/csv");   
    		intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.share_title)); // mail subject
    		intent.putExtra(Intent.EXTRA_TEXT, mailContent);              // mail content
    		// Guarantees a list exists, so the Uri of the generated CSV can be appended below.
    		if(dataPathStrings == null || dataPathStrings.isEmpty()){
    			dataPathStrings=new ArrayList<Uri>();
    		}
    		if(dataPathStrings == null || dataPathStrings.isEmpty()){
    			dataPathStrings=new ArrayList<Uri>();
    		    
    		}
    		
    		String path = null;
    		if(csvDataList != null && !csvDataList.isEmpty()){
    			// multimeterToCSV returns an empty string when writing fails, and in that case no
    			// Uri is added.
    			path = multimeterToCSV(csvDataList,ShareUtil.AppOutFiliePath + "email/");
    			if(!path.isEmpty())
    			dataPathStrings.add(Uri.parse("file://"+path));
     			
    			// The list stored under the same EXTRA_STREAM key on the next step replaces this
    			// single Uri.
    			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" +path));
    		}
    		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, dataPathStrings);  
    		mContext.startActivity(Intent.createChooser(intent, "Meterbox iMit send email"));
    	
    	} catch (Exception e) {
    		// Any exception while building or starting the intent ends in this toast.
    		Toast.makeText(mContext, R.string.share_not_email, Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Writes one tab-separated line per non-null row, prefixed with its 1-based list position, and
     * returns the file path, or an empty string if opening, writing or closing failed. File names
     * have one-second resolution, so two exports in the same second write to the same file. A null
     * datalist throws out of this method.
     */
    public String multimeterToCSV(List<String[]> datalist, String outputPath){
        File Dir = new File(outputPath); 
     	   if(!Dir.exists()){
     		   Dir.mkdirs();
     	   }  
    	OutputStreamWriter out = null;
    	Date curDate =  new Date(System.currentTimeMillis());//获取当前时间      
    	SimpleDateFormat formatter = new SimpleDateFormat("MMddyyyyHHmmss");
    	String Daytime = formatter.format(curDate); 
    	String csvFileName2= outputPath+Daytime+".csv";
    	
    	File fileOut = new File(csvFileName2); // out CSV File
    	try {
    		// If opening fails, out stays null; the first write and the close then throw inside
    		// their own try blocks, so the empty path is returned.
    		out = new OutputStreamWriter(new FileOutputStream(fileOut), "Unicode");			
    	} catch (UnsupportedEncodingException e1) {
    		e1.printStackTrace();
    	} catch (FileNotFoundException e1) {
    		e1.printStackTrace();
    	}
    	// save CSV file
    	for(int k=0; k<datalist.size(); k++){
    		// Each row has its own try, so a failed write blanks the returned path but later rows
    		// are still attempted.
    		try{
    			String[] dataStrings = datalist.get(k);
    			// Numbering follows the list index, so a null row is skipped but still uses up a
    			// number: rows [a,b], null, [c] give "1\ta\tb\t\r\n" then "3\tc\t\r\n".
    			String newLine = (k+1)+"\t";	// row number
    			if(dataStrings == null){
    				continue;
    			}
    			// insert one row with data
    			for (String retData : dataStrings) {
    				newLine += (retData+"\t");
    			}
    			newLine += "\r\n";	// new line
    			out.write(newLine);
    		}
    		catch (Exception e)
    		{
    			csvFileName2="";
    		}
    	}
    	try{
    		out.close();			
    	}
    	catch (Exception e)
    	{
    		csvFileName2="";
    	}
		return csvFileName2;	
    }
    // CSV异步导出
    public void exportToCSV(ArrayList<Uri> dataPathStrings,List<String[]> csvDataList) {
		// share files
		if ((dataPathStrings != null && dataPathStrings.size() > 0)||(csvDataList != null && !csvDataList.isEmpty())) {
			// Only the first Uri is used. If its path is non-empty, that file is copied on the
			// calling thread into the export folder under its own name, e.g. /x/y/data.csv becomes
			// AppExportData + "data.csv"; otherwise CsvTask writes the rows. With neither input,
			// only a toast is shown.
			if(dataPathStrings != null && dataPathStrings.size() >0 && dataPathStrings.get(0).getPath() !=null && !dataPathStrings.get(0).getPath().equals("")){
				String filenameString = ShareUtil.AppExportData + dataPathStrings.get(0).getPath().substring(dataPathStrings.get(0).getPath().lastIndexOf("/") + 1);
				File destDir = new File(ShareUtil.AppExportData);
				if(!destDir.exists()){
					destDir.mkdirs();
				}
				if(copyFile(dataPathStrings.get(0).getPath(),filenameString)){
					Toast.makeText(mContext, mContext.getString(R.string.share_info_save_sucessed)+"\n"+filenameString, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, R.string.share_info_save_failed, Toast.LENGTH_LONG).show();
				}
			}else{
				if(csvDataList != null && !csvDataList.isEmpty()){
					new CsvTask(csvDataList).execute();
				}
			}
		} else {
			Toast.makeText(mContext, R.string.share_not_share_data,Toast.LENGTH_LONG).show();
		}
	}
    
    public void setOnCsvCallBack(OnCsvCallBack csvBack){
    	this.csvCallBack = csvBack;
    }
    
    public void setOnPdfCallBack(OnPdfCallBack pdfBack){
    	this.pdfCallBack = pdfBack;
    }
    
    // PDF异步导出
    public void exportToPDF(ArrayList<Uri> dataPathStrings,List<String[]> csvDataList,List<String[]> pdfTitles,List<String[]> pdfDataList_user,List<String[]> pdfDataList_columns,List<String[]> pdfDataList_measure) {
		// share files
		if ((dataPathStrings != null && dataPathStrings.size() > 0)||(csvDataList != null && !csvDataList.isEmpty())) {
			// This makes the same choice as exportToCSV, and the copy branch copies the file
			// unchanged. csvDataList only decides whether PdfTask runs, because its rows are not
			// handed to the task.
			if(dataPathStrings != null && dataPathStrings.size() >0 && dataPathStrings.get(0).getPath() !=null && !dataPathStrings.get(0).getPath().equals("")){
				String filenameString = ShareUtil.AppExportData + dataPathStrings.get(0).getPath().substring(dataPathStrings.get(0).getPath().lastIndexOf("/") + 1);
				File destDir = new File(ShareUtil.AppExportData);
				if(!destDir.exists()){
					destDir.mkdirs();
				}
				if(copyFile(dataPathStrings.get(0).getPath(),filenameString)){
					Toast.makeText(mContext, mContext.getString(R.string.share_info_save_sucessed)+"\n"+filenameString, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, R.string.share_info_save_failed, Toast.LENGTH_LONG).show();
				}
			}else{
				if(csvDataList != null && !csvDataList.isEmpty()){
					new PdfTask(pdfTitles,pdfDataList_user,pdfDataList_columns,pdfDataList_measure).execute();
				}
			}
		} else {
			Toast.makeText(mContext, R.string.share_not_share_data,Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Border width and cell padding are in points and apply to both tables.
     */
    private int spacing = 2;  // table border width
	private int padding = 2;  // table cell padding
	/**
	 * These are fixed column counts, and the loops below read exactly this many entries from each
	 * row.
	 */
	private int colNumber = 6;  // report table columns number
	private int titleNumber = 7;  // report Titles number
    /**
     * The page is 1500 by 2000 points with 100-point margins. Only the first row of the titles,
     * user and column lists is read; those rows need at least 7, 7 and 6 entries, and every
     * measure row needs 6. Otherwise the exception is caught, and an empty path is returned.
     */
    public String exportPdfDocument(List<String[]> pdfTitles,List<String[]> pdfDataList_user,List<String[]> pdfDataList_columns,List<String[]> pdfDataList_measure,String filiePath) {
    	Rectangle rect = new Rectangle(1500, 2000);
		Document document = new Document(rect, 100, 100, 100, 100);
		String pdfPath="";
		try {	
			Date curDate =  new Date(System.currentTimeMillis());//获取当前时间      
			SimpleDateFormat formatter = new SimpleDateFormat("MMddyyyyHHmmss");
			String Daytime = formatter.format(curDate); 
			pdfPath= filiePath+Daytime+".pdf";
			FileOutputStream fos = new FileOutputStream(pdfPath);
			PdfWriter.getInstance(document, fos);
			document.open();

			// Every cell uses this CJK font at 15 points, and NOT_EMBEDDED leaves the glyphs out
			// of the file.
			BaseFont bfChinese = BaseFont.createFont("STSong-Light","UniGB-UCS2-H",BaseFont.NOT_EMBEDDED);  
			Font fontChinese = new Font(bfChinese, 15, Font.NORMAL);	 
			// user table
			PdfPTable usertable = new PdfPTable(titleNumber);
			// Equal weights give seven columns, each one seventh of the width.
			usertable.setWidths(new int[] { 2, 2, 2, 2, 2, 2, 2 });	// 7列
			usertable.setWidthPercentage(100);               // 设置表格宽度
			usertable.getDefaultCell().setPadding(padding);  // 单元格内容与边框间隔 with
			usertable.getDefaultCell().setBorderWidth(spacing);
			usertable.getDefaultCell().setBackgroundColor(BaseColor.GREEN);
			usertable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);  //居中
			// The first row of pdfTitles fills the table's first row, and the first row of the
			// user list fills its second row.
			for (int i = 0; i < titleNumber; i++) {
				Paragraph paragraph = new Paragraph(pdfTitles.get(0)[i], fontChinese);
				usertable.addCell(paragraph);
			}
			for (int i = 0; i < titleNumber; i++) {
				usertable.addCell(new Paragraph(pdfDataList_user.get(0)[i], fontChinese));
			}
			// data table
			PdfPTable datatable = new PdfPTable(colNumber);
			// The weights sum to 24, so the fourth and fifth columns each take 8/24, a third of
			// the width, and the other four take 2/24 each.
			datatable.setWidths(new int[] { 2, 2, 2, 8, 8, 2 });
			datatable.setWidthPercentage(100);               // 设置表格宽度
			datatable.getDefaultCell().setPadding(padding);
			datatable.getDefaultCell().setBorderWidth(spacing);
			datatable.getDefaultCell().setBackgroundColor(BaseColor.GREEN);
			datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);  //居中
			for (int i = 0; i < colNumber; i++) {	// deal table header
				Paragraph paragraph = new Paragraph(pdfDataList_columns.get(0)[i],fontChinese);
				datatable.addCell(paragraph);						 				
			}
			// The header row comes from pdfDataList_columns, and each measure row then becomes one
			// table row; an empty measure list yields only the header.
			for (int k = 0; k < pdfDataList_measure.size(); k++) {
				for (int i = 0; i < colNumber; i++) {
					datatable.addCell(new Paragraph(pdfDataList_measure.get(k)[i],fontChinese));	
				}
			}		
			document.add(usertable);
			document.add(datatable);

		} catch (Exception e) {
			e.printStackTrace();
			pdfPath = "";
		}
		try {
			// The close sits in its own try so it still runs after a failed build, and a failure
			// here also blanks the returned path.
			document.close();
		} catch (Exception e) {
			pdfPath = "";
		}
		return pdfPath;
    }
    
    /**
     * Returns false without an exception when the source does not exist. Otherwise it copies in
     * 1444-byte chunks and returns true only if every read and write succeeded, and the finally
     * block closes any streams an exception left open.
     */
    private Boolean copyFile(String oldPath, String newPath) { 
        Boolean success=false; 
        InputStream inStream = null;
        FileOutputStream fs = null;
        try { 
            int bytesum = 0; 
            int byteread = 0; 
            File oldfile = new File(oldPath); 
            if (oldfile.exists()) { //文件存在时 
                inStream = new FileInputStream(oldPath); //读入原文件 
                fs = new FileOutputStream(newPath); 
                byte[] buffer = new byte[1444]; 
                while ( (byteread = inStream.read(buffer)) != -1) { 
                    bytesum += byteread; //字节数 文件大小 
                    System.out.println(bytesum); 
                    fs.write(buffer, 0, byteread); 
                } 
                inStream.close(); 
                fs.close();
                success=true;
            } 
        } catch (Exception e) { 
        	success=false;
            e.printStackTrace(); 
        } finally {
            try { if (inStream != null) inStream.close(); } catch (IOException e) { }
            try { if (fs != null) fs.close(); } catch (IOException e) { }
        }
        return success;
    }
  
    /**
     * Only the bitmap decides whether anything is sent: without a usable one the method shows a
     * toast and returns, and the two list arguments are never attached.
     */
    public void sendPhotoToEmail(Bitmap small_Img,String mailContent,ArrayList<Uri> dataPathStrings,List<String[]> csvDataList) {
    	if((small_Img == null || small_Img.isRecycled()) && (dataPathStrings == null || dataPathStrings.isEmpty())) {
    		Toast.makeText(mContext, R.string.share_not_share_file, Toast.LENGTH_LONG).show();
            return;
        }
    	if(small_Img == null || small_Img.isRecycled()) {
    		Toast.makeText(mContext, R.string.share_not_share_file, Toast.LENGTH_LONG).show();
    		return;
    	}
    	File file = saveShareImages(small_Img);
    	try {
    		Intent intent = new Intent(Intent.ACTION_SEND);
    		intent.putExtra(Intent.EXTRA_SUBJECT, "Meterbox iMit"); // mail subject
    		// The JPEG is attached by its file Uri. When external storage is not mounted,
    		// saveShareImages returns a file it did not write.
    		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getPath()));  // mail attachment
    		intent.setType("image/png");  
    		// This second setType replaces the first, so the intent carries "image/jpeg", the
    		// format the image is saved in.
    		intent.setType("image/jpeg");  
    		Intent chooser = Intent.createChooser(intent, "Choose Email Client"); 
    		mContext.startActivity(chooser);
    	} catch (Exception e) {
    		Toast.makeText(mContext, "system email error!", Toast.LENGTH_SHORT).show();
    	}
    	
    	if (file.exists()) {
			// deleteOnExit removes the file only when the VM exits, so the file is still there
			// while the chosen app reads it.
			file.deleteOnExit();   // clean file
		}
    }
    
    /**
     * Writes the bitmap at JPEG quality 100 to a fixed name under temp/, so each call overwrites
     * the previous image. Nothing is written unless external storage is mounted, but the File is
     * returned either way.
     */
    private File saveShareImages(Bitmap small_Img) {
		String filepath =  ShareUtil.AppOutFiliePath +"temp/";
	 	File destDir = new File(filepath);
	 	if(!destDir.exists()){
	 		destDir.mkdirs();
	 	}
		File file = new File( filepath,"from_MeterboxiMit.jpg");
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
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
    
    public interface OnCsvEmailCallBack{
    	public void returnCsvState(AsyncState state);
    	public void returnCsv(String path);
    }
    /**
     * Writes the rows to the email folder instead of the export folder, and reports to
     * csvEmailCallBack instead of csvCallBack.
     */
    class CsvEmailTask extends  AsyncTask<String, Integer, String>{
		private List<String[]> csvDataList_measure;
		public CsvEmailTask(List<String[]> csvDataList_measure){
    		this.csvDataList_measure = csvDataList_measure;
    	}
		@Override
		protected void onPreExecute() {
				csvEmailCallBack.returnCsvState(AsyncState.Pre);
		}

		@Override
		protected String doInBackground(String... params) {
			String dataString = null;
			try {
				dataString = multimeterToCSV(csvDataList_measure,ShareUtil.AppOutFiliePath + "email/");;
			} catch (Exception e) {
				// On failure the export folder path is returned instead of a file path, and
				// onPostExecute reports it as a failed save.
				dataString = ShareUtil.AppExportData;
			}
			return dataString;
		}
    	
		@Override
        protected void onPostExecute(String result) {
			csvEmailCallBack.returnCsvState(AsyncState.Post);
			// An empty result, which is multimeterToCSV's failure value, and the folder-path
			// sentinel from doInBackground both count as failure.
			if(result != null && !result.isEmpty() && !result.equals(ShareUtil.AppExportData)){
				csvEmailCallBack.returnCsv(result);
			}else{
				Toast.makeText(mContext, R.string.share_info_save_failed, Toast.LENGTH_SHORT).show();
			}
        }
    }
    
    public interface OnCsvCallBack{
    	public void returnCsvState(AsyncState state);
    	public void returnCsv(String path);
    }
    /**
     * exportToCSV starts this task, which writes the file into ShareUtil.AppExportData off the UI
     * thread.
     */
    class CsvTask extends  AsyncTask<String, Integer, String>{
		private List<String[]> csvDataList_measure;
		public CsvTask(List<String[]> csvDataList_measure){
    		this.csvDataList_measure = csvDataList_measure;
    	}
		@Override
		protected void onPreExecute() {
			csvCallBack.returnCsvState(AsyncState.Pre);
		}

		@Override
		protected String doInBackground(String... params) {
			String dataString = null;
			try {
				dataString = multimeterToCSV(csvDataList_measure,ShareUtil.AppExportData);
			} catch (Exception e) {
				// This is the same sentinel as in CsvEmailTask, and onPostExecute treats the bare
				// folder path as failure.
				dataString = ShareUtil.AppExportData;
			}
			return dataString;
		}
    	
		@Override
        protected void onPostExecute(String result) {
			csvCallBack.returnCsvState(AsyncState.Post);
			if(result != null && !result.isEmpty() && !result.equals(ShareUtil.AppExportData)){
				csvCallBack.returnCsv(result);
			}else{
				Toast.makeText(mContext, R.string.share_info_save_failed, Toast.LENGTH_SHORT).show();
			}
        }
    }
    
    public interface OnPdfCallBack{
    	public void returnPdfState(AsyncState state);
    	public void returnPdf(String path);
    }
    class PdfTask extends  AsyncTask<String, Integer, String>{
		private List<String[]> pdfDataList_columns;
		private List<String[]> pdfDataList_measure;
		private List<String[]> pdfDataList_titles;
		private List<String[]> pdfDataList_userinfo;
		public PdfTask(List<String[]> titles,List<String[]> userinfo,List<String[]> columns,List<String[]> measure){
			this.pdfDataList_columns = columns;
			this.pdfDataList_measure = measure;
			this.pdfDataList_titles = titles;
			this.pdfDataList_userinfo = userinfo;
    	}

		@Override
		protected void onPreExecute() {
			pdfCallBack.returnPdfState(AsyncState.Pre);
		}

		@Override
		protected String doInBackground(String... params) {
			String path = null;
			try {
				// exportPdfDocument catches its own failures and returns an empty string, which
				// onPostExecute treats the same as the folder-path sentinel.
				path = exportPdfDocument(pdfDataList_titles,pdfDataList_userinfo,pdfDataList_columns,pdfDataList_measure,ShareUtil.AppExportData);
			} catch (Exception e) {
				path = ShareUtil.AppExportData;
			}
			return path;
		}
    	
		@Override
        protected void onPostExecute(String result) {
			pdfCallBack.returnPdfState(AsyncState.Post);
			if(result != null && !result.isEmpty() && !result.equals(ShareUtil.AppExportData)){
				pdfCallBack.returnPdf(result);
			}else{
				Toast.makeText(mContext, R.string.share_info_save_failed, Toast.LENGTH_SHORT).show();
			}
        }
    }
}
