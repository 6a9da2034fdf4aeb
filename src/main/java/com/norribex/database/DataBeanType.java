/*
 * Integer codes for the data types stored in the dataType column of file rows.
 */
package com.norribex.database;

public class DataBeanType {
	public static int ILDM = 1;
	public static int IMultimeter = 2;
	public static int IMIT = 3;
	public static int IEnvironment = 4;
	public static int IEnvironment1880 = 41;
	
	/**
	 * Evaluates to 42. These fields are static but not final.
	 */
	public static int DT_195 = IEnvironment + 38;
	
	public static int IR_101 = 5;
	
	public static int DT_265 = 6;
	
	public static int ICTT = 99;
	public static int ITHERMO = 100;

}
