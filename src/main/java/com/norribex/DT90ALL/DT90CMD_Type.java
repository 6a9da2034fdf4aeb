/*
 * One-byte command codes in which Max_Min, BackLight and Hole each have a single code, and eight
 * of the ten values match DT95CMD_Type.
 */
package com.norribex.DT90ALL;

public class DT90CMD_Type {
	public static final byte Shutdown = 0x50;
	public static final byte Max_Min = 0x4D;
	
	public static final byte BackLight = 0x4C;
	public static final byte Hole = 0x48;
	public static final byte Shutdown_Timer = 0x43;
	
	public static final byte Bluetooth_Off = 0x42;
	public static final byte Temp_Unit = 0x54;
	public static final byte WindSpeed_Unit = 0x57;
	public static final byte Data_Stop = 0x10;
	
	public static final byte Data_Start = 0x11;

	
}
