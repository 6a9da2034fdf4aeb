/*
 * One-byte command codes from 0x01 to 0x0B, then a gap before Data_Start at 0x10 and Data_Stop at
 * 0x11.
 */
package com.norribex.DT90ALL;

public class DT93CMD_Type {

	public static final byte HOLD_On = 0x01;
	public static final byte HOLD_Off = 0x02;
	
	public static final byte Max = 0x03;
	public static final byte Min = 0x04;
	public static final byte MAX_MIN_Off = 0x05;
	
	public static final byte BackLight_On = 0x06;
	public static final byte BackLight_Off = 0x07;
	/**
	 * 0x08 and 0x09 each select one unit rather than toggling between them.
	 */
	public static final byte MeterUnit_PPM = 0x08;
	public static final byte MeterUnit_KgM3 = 0x09;
	
	public static final byte Bluetooth_Off = 0x0A;
	public static final byte Shutdown = 0x0B;
	public static final byte Data_Start = 0x10;
	public static final byte Data_Stop = 0x11;
	


}
