/*
 * One-byte command codes numbered consecutively from 0x00 to 0x11, with most features given
 * separate on and off codes rather than a toggle.
 */
package com.norribex.DT90ALL;

public class DT851CMD_Type {
	public static final byte Close_blue = 0x00;
	public static final byte Data_close = 0x01;

	public static final byte Power_off = 0x02;
	public static final byte Hold_open = 0x03;
	public static final byte Hold_close = 0x04;
	public static final byte BackLight_open = 0x05;

	public static final byte BackLight_close = 0x06;
	/**
	 * Max, Min and Max_Min_Out are three separate codes, 0x07 through 0x09.
	 */
	public static final byte Max = 0x07;
	public static final byte Min = 0x08;
	public static final byte Max_Min_Out = 0x09;

	public static final byte Unit_C = 0x0A;
	public static final byte Unit_F = 0x0B;
	public static final byte Open_DP = 0x0C;
	public static final byte Close_WB = 0x0D;
	
	public static final byte Open_WB = 0x0E;
	public static final byte Data_Start = 0x0F;
	public static final byte Open_timing = 0x10;
	public static final byte Close_timing = 0x11;				
	
}
