/*
 * Helpers for turning semicolon-separated text lines into lists of fields, plus public static
 * fields that any caller can read and change. A line is accepted only when it splits into exactly
 * seven parts. Commas inside values can be turned into CRLF line breaks, and CRLF can be turned
 * back into semicolons. initData resets the six data strings to a placeholder.
 */
package com.norribex.imit;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据处理
 *
 */

public class ImitDataAnalyze_SDCard {

	public static ImitValData ValData_0_1, ValData_0_2;
	public static ImitValData ValData_1_1, ValData_1_2;
	public static ImitValData ValData_5_1, ValData_5_2;
	/**
	 * Number of parts a line must split into, or ayDataFromLine returns an empty list.
	 */
	public static int LINE_ARRAY_LENGTH = 7;
	public static String LINE_ARRAY_SPLIT = ";";
	public static String VALUE_MORE_LINE_SPLIT = "'";
	public static String VALUE_COMMA = ",";
	public static String VALUE_ENTER_RETURN = "\r\n";
	public static String PART_PATH_NAME = "EBOOK\\Memory Data";

	public static int F1TEMP = 6, F2TEMP = 16, F3TEMP = 16, F4TEMP = 16;
	public static String F2_VALUE = "";
	public static String data1 = "";
	public static String data2 = "";
	public static String data3 = "";
	public static String data4 = "";
	public static String data5 = "";
	public static String data6 = "";

	/**
	 * 数据初始化
	 */
	public static void initData() {
		data1 = "---";
		data2 = "---";
		data3 = "---";
		data4 = "---";
		data5 = "---";
		data6 = "---";
	}

	/**
	 * 从行中提取数据
	 * 
	 * @param lineData 一行的数据
	 * @return data 返回数组
	 */
	public List<String> ayDataFromLine(String lineData) {
		List<String> dlist = new ArrayList<String>();
		try {

			// String.split drops trailing empty parts, so "a;b;c;d;e;f;" gives 6 parts and is
			// rejected, while "a;b;c;d;e;f;g" gives 7. A null line throws inside the try and also
			// ends as an empty list.
			String[] temp = lineData.split(LINE_ARRAY_SPLIT);
			if (temp.length == LINE_ARRAY_LENGTH) {
				for (String str : temp) {
					dlist.add(str);
				}
				return dlist;
			}
		} catch (Exception e) {
		}
		return dlist;
	}

	/***
	 * 将每项中的","用"\r\n"替换
	 * 
	 * @param list
	 * @return
	 */
	public List<String> ayDataCharToLines(List<String> list) {
		List<String> nList = new ArrayList<String>();
		for (String str : list) {
			// Each element gets every comma replaced: "1,2,3" becomes "1\r\n2\r\n3".
			nList.add(str.replace(VALUE_COMMA, VALUE_ENTER_RETURN));
		}
		return nList;
	}

	/***
	 * 将","用"\r\n",替换
	 * 
	 * @param oldstring
	 * @return
	 */
	public String ayDataCharToLines(String oldstring) {
		String nList = null;
		if (oldstring == null) {
			return "";
		}
		nList = oldstring.replace(VALUE_COMMA, VALUE_ENTER_RETURN);
		return nList;
	}

	public String ayDataCharFromReturn(String oldstring) {
		String nList = null;
		if (oldstring == null) {
			return "";
		}
		// Reverses the line break form with a literal ";": "1\r\n2" becomes "1;2". Null input
		// returns "".
		nList = oldstring.replace(VALUE_ENTER_RETURN, ";");
		return nList;
	}
}
