/*
 * One-byte command codes running from 0x41 to 0x52 with no gaps.
 */
package com.norribex.DT90ALL;

public class DT91CMD_Type {

	// Control mode
	public static final byte Data_Start = 0x41;
	/**
	 * Most settings here come as on/off or C/F pairs, while Temp_type0 to Temp_type2 are three
	 * separate choices.
	 */
	public static final byte Data_Stop = 0x42;
	
	public static final byte AutoShutdown_On = 0x43;
	public static final byte AutoShutdown_Off = 0x44;
	public static final byte BackLight_On = 0x45;
	public static final byte BackLight_Off = 0x46;
	public static final byte Temp_unit_C = 0x47;
	public static final byte Temp_unit_F = 0x48;
	public static final byte Temp_type0 = 0x49;
	public static final byte Temp_type1 = 0x4A;
	public static final byte Temp_type2 = 0x4B;
	public static final byte HOLD_On = 0x4C;
	public static final byte HOLD_Off = 0x4D;
	public static final byte Max = 0x4E;
	public static final byte Min = 0x4F;
	public static final byte Cancel_MaxMin = 0x50;
	public static final byte Bluetooth_Off = 0x51;
	public static final byte Shutdown = 0x52;

	


}
