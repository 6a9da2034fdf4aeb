/*
 * One-byte command codes numbered consecutively from 0x01 to 0x11. Codes 0x01 to 0x07, and the
 * data codes 0x10 and 0x11, have the same values as in DT93CMD_Type.
 */
package com.norribex.DT90ALL;

public class DT92CMD_Type {
	public static final byte Hold_On = 0x01;
	public static final byte Hold_Off = 0x02;
	public static final byte Max = 0x03;
	public static final byte Min = 0x04;
	
	public static final byte MAX_MIN_Off = 0x05;
	public static final byte BackLight_On = 0x06;
	public static final byte BackLight_Off = 0x07;
	public static final byte Unit_Lux = 0x08;
	
	public static final byte Unit_FC = 0x09;
	public static final byte Gear_Auto_On = 0x0A;
	public static final byte Gear_Auto_Off = 0x0B;
	/**
	 * Gear0_4K and Gear0_40K pick a fixed range, apart from the auto on/off pair above.
	 */
	public static final byte Gear0_4K = 0x0C;
	
	public static final byte Gear0_40K = 0x0D;
	public static final byte Bluetooth_Off = 0x0E;
	public static final byte Shutdown = 0x0F;
	public static final byte Data_Start = 0x10;
	
	public static final byte Data_Stop = 0x11;


}
