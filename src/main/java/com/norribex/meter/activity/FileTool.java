/*
 * Saves and deletes images and CSV files under the app's folder in external storage, decodes
 * images from content URIs at reduced size, and builds CSV header and row maps from ContentObject
 * data. The constructor sets the static ALBUM_PATH and CSV_PATH, so an instance must be created
 * before the path-based save and delete methods are used. All instances share the last paths set.
 * Row building calls getDateFormat to split a MM-dd-yyyy HH:mm:ss timestamp into date and time
 * cells.
 */
package com.norribex.meter.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.norribex.meter.tools.AppConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/*
 * 图片与 csv 文件工具类
 */
public class FileTool {
	
	/**
	 * Static, so every constructor call overwrites it for all instances.
	 */
	private static String ALBUM_PATH= "";
	private static String CSV_PATH= "";
	
	/*日期格式*/
	private final String YYMMDD = "yyyy-MM-dd HH:mm:ss" ;
	/**
	 * getDateFormat parses with MMDDYY_HHMMSS and formats with MMDDYY, HHMMSS, YYMMDD2 or
	 * MMDDYY_HHMMSS2.
	 */
	private final String YYMMDDHH = "yyyyMMddHHmmss" ;
	private final String MMDDYY_HHMMSS = "MM-dd-yyyy HH:mm:ss" ;
	private final String MMDDYY_HHMMSS2 = "MM/dd/yyyy HH:mm:ss" ;
	private final String MMDDYY = "MM-dd-yyyy" ;
	private final String HHMMSS = "HH:mm:ss" ;
	private final String MMDD = "MM/dd" ;
	private final String YYMMDD2 = "MM/dd/yyyy" ;
	
	private Context context;
	
	public FileTool(Context context){
		this.context = context;
		// Both ALBUM_PATH and CSV_PATH end in "/". File names are appended
		// to them as they are.
		ALBUM_PATH = Environment.getExternalStorageDirectory() + "/" + AppConfig.getAppName(context) + "/iMM/" ;
		CSV_PATH = Environment.getExternalStorageDirectory() + "/" + AppConfig.getAppName(context) + "/" ;
	}
	
	
	/*
	 * 传入一个HashMap，把key值转成double 并以从小到大存到ArrayList里面
	 */
	public ArrayList<Double> getintfrommap(HashMap<Double,Double> map){
		// HashMap iteration order is not sorted, so the keys are collected first and sorted below;
		// an empty map gives an empty list.
		ArrayList<Double> dlk=new ArrayList<Double>();
		Set<Map.Entry<Double, Double>> set = map.entrySet();
		Iterator<Map.Entry<Double, Double>> iterator = set.iterator();
		while(iterator.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry mapentry = (Map.Entry) iterator.next();
				dlk.add((Double) mapentry.getKey());
		}
		//选择排序
		for(int i=0; i < dlk.size(); i++){
			 // Selection sort: each pass finds the smallest key from i onward and swaps it into i.
			 // Keys 3.0, 1.0, 2.0 become 1.0, 3.0, 2.0 after i=0, then 1.0, 2.0, 3.0 after i=1.
			 int position = i;//position表示最小数的索引,默认是i;
			 Double  temp = dlk.get(i);
			 for (int j = i+1; j < dlk.size(); j++) {
				  // The comparison unboxes both Doubles, so a null key throws NullPointerException
				  // once there is another key to compare it with. Equal keys are not swapped
				  // because the test is strict.
				  if (dlk.get(j) < temp) {
				   temp = dlk.get(j);
				   position = j;
				   }
				}
			 	// Writes element i into the minimum's slot, then the minimum into i; when position
			 	// is still i, both writes store the same value.
			 	dlk.set(position, dlk.get(i));
				dlk.set(i, temp);
			   }
		
		return dlk;
	}
	
	/*
	 * 删除相册目录中的图片
	 */
	public void deleteScreenImage(String url){
		deleteFile(url,ALBUM_PATH);
	}
	
	/*
	 * 刪除csv
	 */
	public void deleteFileCSV(String url){
		deleteFile(url,CSV_PATH);
	}
	
	
	/*
	 * 刪除指定目錄的圖片或Csv
	 */
	public void deleteFile(String url ,String Fileurl){
		File dirFile = new File(Fileurl);
		// Slashes become underscores, so a name such as a/b.png is looked up as a_b.png directly
		// inside the directory.
		String s=url.replace("/", "_");
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		String urlString = Fileurl + s;
		File imageFile = new File(urlString);	

		if ( imageFile != null ) {
			// delete returns false for a missing file and the result is ignored, so deleting the
			// same name twice has no further effect.
			imageFile.delete();	
		}
	}
	

	/*
	 * save screen to bitmp
	 */
	public Boolean saveScreenImage(Bitmap bm ,String bmpSourcePath) throws IOException {
		          
		// Writes to the exact path given, not under ALBUM_PATH, and FileOutputStream overwrites
		// any existing file.
		File captureFile = new File(bmpSourcePath);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(captureFile));  
		// 采用压缩转档方法  
		Boolean b=bm.compress(Bitmap.CompressFormat.PNG, 80, bos);  
		  
		// 调用flush()方法，更新BufferStream  
		bos.flush();  
		// 结束OutputStream  
		bos.close(); 
		
		// Returns whether compress succeeded; the quality argument 80 has no effect on PNG, which
		// is lossless.
		return b;
	}
	
	/*
	 * save bitmap to jpg
	 */
	public Boolean saveImage(Bitmap bm,String fileName) throws IOException {
			          File file= new File(ALBUM_PATH);
			   		//如果文件夹不存在创建文件夹
			   		if (!file.exists()) {
						file.mkdir();				
					}
				// The name is trimmed and appended to ALBUM_PATH, which already ends in a slash;
				// the JPEG below is written at quality 50.
				File captureFile = new File(ALBUM_PATH+fileName.trim());	
				FileOutputStream bos = new FileOutputStream(captureFile); 
				// 采用压缩转档方法  
				Boolean b=bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);  
				  
				// 调用flush()方法，更新BufferStream  
				bos.flush();  
				// 结束OutputStream  
				bos.close(); 
					return b;
	}
	
	/*
	 * 由于uri转bitmp
	 */
	public Bitmap getBitpMap(Uri uri){  
		Bitmap bitmap=null;

		ParcelFileDescriptor pfd;
		
		try {
			// A URI that cannot be opened returns null; the FileNotFoundException from
			// openFileDescriptor is an IOException.
			pfd =  context.getContentResolver().openFileDescriptor(uri, "r");
		} catch (IOException e){
			return null;
		}
		
			FileDescriptor fd = pfd.getFileDescriptor();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// The first pass reads only the image size into outWidth and outHeight, without
			// allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd,null, options);
			
			// The second pass decodes real pixels as ARGB_8888, with the sample size computed from
			// the size read above and a target of 500.
			options.inSampleSize=computeSampleSize(options,500);
			options.inJustDecodeBounds = false;
			options.inDither=false;              
	        options.inPreferredConfig=Bitmap.Config.ARGB_8888;  
			bitmap = BitmapFactory.decodeFileDescriptor(fd,null, options);
			try {
				// A failure to close is ignored because the bitmap is already decoded by then.
				pfd.close();
			} catch (IOException e) {
			}
		return bitmap;
	}
	
    private static int computeSampleSize(BitmapFactory.Options options,  
            int target) {  
        int w = options.outWidth;  
        int h = options.outHeight;  
        // Integer division: an image within 500 on both sides gives candidate 0 and so a sample
        // size of 1.
        int candidateW = w / target;  
        int candidateH = h / target;  
        int candidate = Math.max(candidateW, candidateH);  
  
        if (candidate == 0) {  
            return 1;  
        }  
  
        // Each side check lowers the candidate by one if it would shrink a side larger than target
        // below target. For 1600x1200 at 500, the candidates are 3 and 2, giving 3. 1600/3=533
        // keeps it, and 1200/3=400 lowers it to 2.
        if (candidate > 1) {  
            if ((w > target) && (w / candidate) < target) {  
                candidate -= 1;  
            }  
        }  
  
        if (candidate > 1) {  
            if ((h > target) && (h / candidate) < target) {  
                candidate -= 1;  
            }  
        }  
  
        return candidate;  
    }  
	
	
	/*
	 * 讲MMDDYY_HHMMSS格式的字符串转化为formatStr 格式; 数字保持为原来的
	 * 
	 * if flag =1 返回 MM-dd-yyyy
	 * if flag =2 返回 HH:mm:ss
	 * if flag =3 返回 MM/dd/yyyy
	 * if flag =4 返回 MM/dd/yyyy HH:mm:ss
	 */
	public String getDateFormat(String strdate , int flag){
		String types = null;
		if(flag == 1)
			types = MMDDYY;
		else if(flag == 2){
			types =HHMMSS;
		}else if(flag == 3){
			types =YYMMDD2;
		}else if(flag == 4){
			types =MMDDYY_HHMMSS2;
		}
				
				
		SimpleDateFormat formatter = new SimpleDateFormat(types);
		
		String strDates= "";
	    Date date = null;  
	    try {  
	        // Input must match MM-dd-yyyy HH:mm:ss. With time 14:05:09, flag 2 returns 14:05:09,
	        // and flag 3 rewrites the date's dashes as slashes. A parse failure prints the trace
	        // and returns an empty string.
	        date = new SimpleDateFormat(MMDDYY_HHMMSS).parse(strdate);
	        strDates = formatter.format(date); 
	    } catch (ParseException e) {  
	        e.printStackTrace();  
	    } 
	    
		if(strDates == null)
			strDates = "";
		return strDates;
	}
	
	
	//csv文件的表头
	public  LinkedHashMap<String, String> getTableTitle(){
		
		// LinkedHashMap keeps insertion order, so the header columns come out in key order 1 to 7.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		
		map.put("1" , "FileName");
		map.put("2" , "Author");
		map.put("3" , "Unit");
		map.put("4" , "Bluetooth name");
		map.put("5" , "Location");
		map.put("6" , "Note");
		map.put("7" , "");
		
		return map;
		
	}
	
	//csv文件的一行内容
	public  Map<String, String> getTableContent(ContentObject co , int loop){
		String value = co.getMainValue();
		String dateTime = co.getDateTime();
		// The same timestamp is formatted twice, into a date cell with flag 1 and a time cell with
		// flag 2.
		String date = getDateFormat(dateTime , 1);
		String time = getDateFormat(dateTime , 2);
		String maxValue = co.getMaxValue();
		String avgValue = co.getAvgValue();
		String minValue = co.getMinValue();
		
		Map<String, String> row = new LinkedHashMap<String, String>();
		// Key 1 is a 1-based row number, so loop 0 gives "1". The value cells hold the main, max,
		// average and min values without units or signs.
		row.put("1", (loop + 1) + "");
		row.put("2", value);
		row.put("3", date);
		row.put("4", time);
		row.put("5", maxValue);
		row.put("6", avgValue);
		row.put("7", minValue);
							
		return row ;
	}
}
