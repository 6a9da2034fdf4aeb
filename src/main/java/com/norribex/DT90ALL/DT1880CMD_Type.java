/*
 * Holds command codes as constants: single bytes for simple commands and complete byte frames for
 * longer requests.
 */
package com.norribex.DT90ALL;

public class DT1880CMD_Type {
	public static final byte Power_down = 0x1D;
	public static final byte Break_Off = 0x02;
	public static final byte Read_RTC = 0x36;//上位机读取环境表的时间RTC
	public static final byte Max_Min = 0x03;//上位机设置环境表的mm状态
	public static final byte Max_Min_Out = 0x04;//mmout-Max Min退出
	public static final byte Hole = 0x05;
	public static final byte Rset_data = 0x07;
	public static final byte Temp_Unit = 0x06;
	public static final byte BackLight = 0x09;
	public static final byte Key_Up = 0x0A;
	public static final byte Key_Down = 0x0B;
	public static final byte Key_Enter = 0x0C;
	public static final byte Read_ver = 0x31;
	public static final byte Read_Meterinfo = 0x32;
	
	public static final byte Era_ALLLog_Data = 0x14;
	
	public static final byte Set_Bluetooth = 0x40;
	public static final byte Set_WindUnit = 0x41;
	public static final byte Set_AutoOn_Off = 0x42;
	public static final byte Set_Rec = 0x43;
	public static final byte Hand_shake = 0x30;
	// Blutooth设置
	public static final byte[] Transfer_Data = { (byte) 0xd5, 0x00, 0x02, (byte) 0xf0, 0x01, 0x0d };

	/**
	 * Every frame except Get_InsName is laid out as 0xd5, 0x00, a count N, then N bytes, then
	 * 0x0d; for example, Transfer_Data counts the two bytes 0xf0 and 0x01.
	 */
	public static final byte[] Stop_Data = { (byte) 0xd5, 0x00, 0x02, (byte) 0xfc, 0x02, 0x0d };

	public static final byte[] Set_Meter = { (byte) 0xd5, 0x00, 0x06, (byte) 0xfc, 0x12, 0x00, 0x02, 0x00, 0x00, 0x0d };
	
	public static final byte[] Read_DataPackSum = { (byte) 0xd5, 0x00, 0x02, (byte) 0xf1, 0x01, 0x0d };

	public static final byte[] Read_DataPageIDInfo = { (byte) 0xd5, 0x00, 0x04, (byte) 0xf2, 0x01, 0x00, 0x00, 0x0d };

	public static final byte[] Read_DataPageData = { (byte) 0xd5, 0x00, 0x06, (byte) 0xf3, 0x01, 0x00, 0x00, 0x00, 0x00,
			0x0d };

	/**
	 * Set_RTC carries 13 bytes between the count and 0x0d. final fixes only the array reference,
	 * so a write into this frame, or any other here, is seen by every user of the constant.
	 */
	public static final byte[] Set_RTC = { (byte) 0xd5, 0x00, 13, (byte) 0xfc, 0x35, 0x00, 0x00, 0x00, 0x00, 0x20, 0x15,
			0x10, 0x10, 0x09, 0x10, 0x59, 0x0d };

	public static final byte[] Get_InsName = { (byte) 0xd5, 0x00, (byte) 0xd2, (byte) 0xa1, 0x01, (byte) 0xd5 };
	
	
	
}
