/*
 * One-byte command codes; every value except Meter_Range and Meter_Unit equals the constant of the
 * same name in DT90CMD_Type.
 */
package com.norribex.DT90ALL;

public class DT95CMD_Type {
	
	public static final byte Shutdown = 0x50;
	public static final byte Max_Min = 0x4D;
	
	public static final byte BackLight = 0x4C;
	public static final byte Hole = 0x48;
	public static final byte Shutdown_Timer = 0x43;
	
	public static final byte Bluetooth_Off = 0x42;
	public static final byte Meter_Range = 0x52;
	public static final byte Meter_Unit = 0x53;

	public static final byte Data_Stop = 0x10;
	
	public static final byte Data_Start = 0x11;

}
