/*
 * Decodes one DT3374 meter packet into display strings and the numeric fields of
 * MultimeterBaseObj. The constructor rebuilds the packet as an int buffer and then runs
 * ReleasePacket once. ReleasePacket resets the strings, reads mode flags from bytes 10, 11, 18 and
 * 19, and builds the digits and unit suffixes from bytes 12 to 17. It then places the decimal
 * point and writes the results to the base fields. The static tags value links parsetUnits to the
 * decimal count: it is set for one call and copied at once into the instance field tag.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;
import com.norribex.protocol.Enum_OLType;

public class Meter3374Obj extends MultimeterBaseObj {

	int[] databuf;
	public Meter3374Obj(byte[] dataBytes) {
		super(dataBytes, MultimeterType.DT3374);
		databuf = new int[dataBytes.length];
		// This replaces the array made on the line above with one rebuilt from a hex-string round
		// trip of the packet.
		databuf = ByteUtil.hexStringToBytes( ByteUtil.BytesHexString(dataBytes));
		ReleasePacket();
	}
	public  void ReleasePacket() {
		// The strings must be reset first, because the flag tests below only assign a string when
		// a bit is set and never clear one.
		InitialString();
		if ((databuf[11] & 0x01) != 0x00)
			strAuto = "Auto";	// 自动量程
		if ((databuf[18] & 0x02) != 0x00) {
			strHold = "Hold"; // Hold 维持
			super.hold = true;
		}
		else
			super.hold = false;
		
		if ((databuf[19] & 0x04) != 0x00)
			strInrush = "INRUSH";	// 浪涌 INRUSH
		if ((databuf[19] & 0x08) != 0x00)
			strZero = "ZERO";	// 清零 ZERO
		if ((databuf[19] & 0x10) != 0x00)
			strRel = "REL";		// 相对值显示REL
		if ((databuf[19] & 0x20) != 0x00) {
			strMin = "MIN";	// 最小值MIN
			if ((databuf[18] & 0x01) != 0x00)
				strMin = "P  " + strMin;	// 峰谷 MINP
		}
		if ((databuf[19] & 0x80) != 0x00) {
			strMax = "MAX";	// 最大值MAX
			if ((databuf[18] & 0x01) != 0x00)
				strMax = "P" + strMax;		// 峰谷 MAXP
		}

		// 正负
		boolean fushu = false;
		if ((databuf[10] & 0x02) != 0x00)	// 判断是否负号
			fushu = true;

		// 交流交直流
		if ((databuf[10] & 0x01) != 0x00) {		// DC
			meterData1_fun = "DC";
		}		
		else if ((databuf[10] & 0x04) != 0x00) {	// AC
			meterData1_fun = "AC";
		} else {
			meterData1_fun = "";
		}
		if ((databuf[10] & 0x08) != 0x00) {	// Electricity
			electricity = true;
		} 


		// 单位
		byte bytes = (byte)databuf[11];
		mainUnit = parseUnit(bytes);
		String temp;
		// 主测量值
		for (int i = 12; i <= 17; i++) {
			byte valueByte = (byte)databuf[i];
			
			//主值
			if (i != 15) {
				// 将字节转为16进制字符串
				String hexString = dec_hex2(valueByte);
				// 二进制；获取亮标位的前7位，如：12H = 0001 0010B = 1.2 则 2的亮标位在末尾
				temp = ByteUtil.parseNumber(ByteUtil.getCnvBinStringFlag(hexString)
												.substring(0, 7));
				if (mainValue == null)
					mainValue = temp;
				else mainValue = mainValue + temp;
			}
			//单位
			temp = parsetUnits(valueByte, i);
			// This must be read straight after parsetUnits, because the next call resets the
			// static tags to 0.
			if (tags == 1)
				tag = 1;
			if(temp != null && temp.length()>0) {
				mainUnit = mainUnit + temp;
			}
		}
		float fdata;
		// An overload reading is published as the display text alone and meterData1 is not
		// updated.
		if (mainValue.trim().equals("0L")) {
			super.meterData1_OL = Enum_OLType.High_loW;
		} else if (mainValue.indexOf("--")!= -1) {
			mainValue = "----";
			super.meterData1_OL = Enum_OLType.High_loW;
		} 
		else {
			byte bytePoint = (byte)databuf[18];
			// When the W flag set tag, one is added to the decimal count.
			int point = parseStrPoint(bytePoint);
			if (tag == 1)
				point++;

			mainValue = mainValue.trim();
			if (mainValue!=null && 
				mainValue.length()>0 &&
				!mainValue.equals("0L")) {
				// The decimal point is inserted counting from five digits, for example "12345"
				// with point 2 becomes "12.345".
				mainValue = parseValuePoint(mainValue,point);
			}
			
			if(fushu) {
				mainValue = "-" + mainValue;
			}
			try{
				fdata = (float) Double.valueOf(mainValue).doubleValue();
			}catch(Exception e) {
				// Text that cannot be parsed is stored as 9999.0f, while the display string keeps
				// the text.
				fdata = 9999.0f;
			}
			super.meterDataSize = 1;
			super.meterData1 = fdata;
			super.meterData1_decima = point;
			super.meterData1_OL = Enum_OLType.None;
		}
		
		super.meterData1_unit = mainUnit;
		super.meterData1_show = mainValue;
		super.meterData2_unit = "";
		super.meterData2_fun = "";
		super.meterData2_show = "";
		super.meterData2 = 0.0f;
		super.meterData2_decima = 0;
		super.meterData2_OL = Enum_OLType.None;
	}

	/**
	 * The highest set bit among 0x80, 0x40, 0x20 and 0x10 wins and gives 1 to 4 decimals, for
	 * example 0xC0 gives 1; with none set it gives 0.
	 */
	private int parseStrPoint(byte flags) {
		int point = 0;
		if ((flags & 0x80) != 0)
			point = 1;
		else if ((flags & 0x40) != 0)
			point = 2;
		else if ((flags & 0x20) != 0)
			point = 3;
		else if ((flags & 0x10) != 0)
			point = 4;
		return point;
	}

	/**
	 * 十进制转化十六进制
	 * 
	 * @param value
	 */
	public String dec_hex2(byte value) {
		String hexValue, ret = "";
		// The mask turns a signed byte into 0 to 255, so -1 becomes "FF" and not a sign-extended
		// value.
		hexValue = Integer.toHexString(value & 0xFF);
		if (hexValue.length() == 1)
			hexValue = "0" + hexValue;
		ret = ret + hexValue.toUpperCase();
		return ret;
	}

	/**
	 * The prefix comes before the base unit, so 0x60 gives "mV" and 0x30 gives "VM".
	 */
	private String parseUnit(byte bytes) {
		String unit = "";

		if ((bytes & 0x40) != 0)
			unit = "m";
		if ((bytes & 0x20) != 0)
			unit = unit + "V";
		if ((bytes & 0x10) != 0)
			unit = unit + "M";

		return unit;
	}
	protected static String parsetUnits(byte bytes, int index) {
		String tempUnit = "";
		// tags is static, so every instance shares it; it is reset on each call and set to 1 when
		// index 14 carries the W bit.
		tags = 0;
		switch (index) {
			case 12:
				if ((bytes & 0x01) != 0)
					tempUnit = "K";
				break;
			case 13:
				if ((bytes & 0x01) != 0)
					tempUnit = "\u2126";
				break;
			case 14:
				if ((bytes & 0x01) != 0) {
					tempUnit = tempUnit + "W";
					tags = 1;
				}
				break;
			// Byte 15 can combine several suffixes in bit order, for example 0x24 gives "uHz".
			case 15:
				if ((bytes & 0x80) != 0)
					tempUnit = "";
				if ((bytes & 0x40) != 0)
					tempUnit = tempUnit + "n";
				if ((bytes & 0x20) != 0)
					tempUnit = tempUnit + "u";
				if ((bytes & 0x08) != 0)
					tempUnit = tempUnit + "F";
				if ((bytes & 0x04) != 0)
					tempUnit = tempUnit + "Hz";
				if ((bytes & 0x02) != 0)
					tempUnit = tempUnit + "%";
				if ((bytes & 0x01) != 0)
					tempUnit = tempUnit + "\u00b0F";
				break;
			case 16:
				if ((bytes & 0x01) != 0)
					tempUnit = "\u00b0C";
				break;
			case 17:
				if ((bytes & 0x01) != 0)
					tempUnit = "A";
				break;
		}
		return tempUnit;
	}

	private String parseValuePoint(String value,int point) {
		StringBuilder sb = new StringBuilder(value);
		// A short value can give an index below 1, so it is clamped and "12" with point 0 becomes
		// "1.2".
		int points = value.length() - (5 - point);
	if(points<1)
		points = 1;
	sb.insert(points, ".");

	return sb.toString();
	}
	String strMax; // 最大值
	String strMin; // 最小值
	String strInrush; // 浪涌
	String strAuto; // 自动
	String strHold; // Hold
	String strZero; // 清零
	String strRel; // 相对模式
	String mainValue; // 主测量值
	String mainUnit; // 单位
	int tag;
	public static byte measuretype;
	protected static int tags = 0;
	boolean electricity;
	int point;
	public void InitialString() {
		mainValue = " ";
		mainUnit = " ";
		strHold = " "; // Hold
		strAuto = " "; // Auto
		strZero = " "; // 清零
		strRel = " "; // 相对模式
		strMax = " "; // 最大值
		strMin = " "; // 最小值
		strInrush = " "; // 浪涌电流
	}
	public String GetMainValue() {
		return mainValue;
	}

	public String GetMainUnit() {
		return mainUnit;
	}

	public String GetStrHold() {
		return strHold;
	}

	public String GetStrAuto() {
		return strAuto;
	}
	public String GetStrZero() {
		return strZero;
	}

	public String GetStrRel() {
		return strRel;
	}
	public String GetStrMax() {
		return strMax;
	}

	public String GetStrMin() {
		return strMin;
	}
	public String GetStrInrush() {
		return strInrush;
	}
	public Boolean GetElectricity() {
		return electricity;
	}
}
