/*
 * Decodes one DT960 packet, which must hold at least 14 bytes, into display strings and a numeric
 * reading. The constructor converts the bytes through ByteUtil and runs ReleasePacket.
 * ReleasePacket resets fields, then takes LOZ, HOLD and sign from byte 12, the unit from bytes 10
 * and 11 (with tag from byte 4), the mode flags from byte 13, the digits from bytes 5 to 8 and the
 * decimals from byte 9. parseUnit runs before parseValue, because parseValue checks strunit for
 * mV. The final text is parsed into meterData1, with any parse failure ignored.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

public class Meter960Obj extends MultimeterBaseObj{



	private String strValue; // 显示值
	private String strunit; // 显示单位
	private String strunit2; //其他单位提示
	private String strHold; // HOLD图标的显示
	private String strAuto; // AUTO图标的显示
	private String strACDC; // DC图标的显示
	private String strRel; // REL图标的显示
	private String strMax; // MAX图标的显示
	private String strMin; // MIN图标的显示
	private String strAvg; // AVG图标的显示
	/**
	 * 1 when byte 4 is 0x20 or when byte 4 is 6 in ohms; 2 when byte 4 is 6 with a K prefix.
	 */
	private int tag ; //量程提示标志
	
	private Meter960Obj(byte[] dataBytes,
			MultimeterType meterType) {
		super(dataBytes, meterType);
		int[] databuf = new int[dataBytes.length];
		System.arraycopy(dataBytes, 0, databuf, 0, databuf.length);
	}
	
	public Meter960Obj(byte[] bytes) {
		super(bytes, MultimeterType.DT960);
		int[] hexBytes=new int[bytes.length];
		int[]	databuf = ByteUtil.hexStringToBytes(ByteUtil
				.BytesHexString(bytes));
		ReleasePacket(databuf);
	}
	
	public void ReleasePacket(int[] databuf) {
		InitialString();

		if ((databuf[12] & 0x20) != 0) {
			// LOZ goes into strMax, and parseMark, which runs after this, can overwrite it.
			this.strMax = "LOZ";
		}

		if ((databuf[12] & 0x40) != 0) {
			this.strHold = "HOLD";
		}

		boolean fuhao  = false;
		if ((databuf[12] & 0x80) != 0) {
			fuhao = true;
		}

		this.strunit = parseUnit(databuf);

		parseMark(databuf);

		parseValue(databuf);
		
		// The sign is added to whatever text parseValue produced.
		if(fuhao){
			this.strValue = "-" + this.strValue;
		}
		
		meterData1_fun = strACDC;
		meterData1_show = strValue;
		meterData1_unit = strunit;
		// String.format in parseValue uses the default locale, so a comma separator is turned into
		// a dot; a failed parse leaves meterData1 unchanged.
		try {
			if (strValue != null && !strValue.equals("OL") && !strValue.equals("")) {
				if (strValue.contains(",")) {
					strValue = strValue.replace(",", ".");
				}
				meterData1 = Float.valueOf(strValue);
			}
		} catch (Exception e) {
		}
	}

	/*************解析字符 *************/
	private void parseValue(int[] buffer) {

		String strPoint = "";
		String tempValue = "";
		int point = 0;

		// Byte 9 is read as hex digits and then parsed as decimal, so 0x05 gives 5.
		strPoint = Integer.toHexString(buffer[9] & 0xFF);
		point = Integer.valueOf(strPoint);// 小数点位置

		// 值提取
		for (int i = 8; i >= 5; i--) {

			tempValue = Integer.toHexString(buffer[i] & 0xFF);
			if (tempValue != null) {
				strValue += tempValue;
			}
		}
		
		// Letters d, e, f and b are removed and c becomes a minus; a result ending in 0a or 0.a is
		// treated as OL.
		strValue = strValue.replace("", "").replace("d", "").replace("e", "")
				.replace("f", "").replace("b", "").replace("c", "-");
		
		if (strValue.endsWith("0a") || strValue.endsWith("0.a")) {

			strValue = "OL";
		} else {
			if(strunit!=null&&strunit.equals("mV")&&(point ==4||point ==1)){
				point=1;
			}
			
			float value = 0;
			
			// Codes 1/4, 2/5 and 3/6 mean one, two and three decimals; "1234" with code 5 gives
			// 12.34. Any other code leaves the digit text unscaled.
			if(point == 2 || point==5){
				value = (float)(Integer.valueOf(strValue)) / 100;
				point = 2;
			}
			else if(point == 3 || point==6){
				value = (float)(Integer.valueOf(strValue)) / 1000;
				point = 3;
			}
			else if(point == 1 || point==4){
				value = (float)(Integer.valueOf(strValue)) / 10;
				point = 1;
			}

			// Reformats only when there are more digits than decimals.
			if(strValue.length()>point&&point>0){
				strValue = String.format("%."+point+"f", value);
			}
			
		}
	}

	/*******解析单位 ********/
	private String parseUnit(int[] buffer) {
		// The hex string parsed back as base 16 equals the unsigned byte value.
		String unit = Integer.toHexString(buffer[10] & 0xFF);// 主单位字节，16进制字符串
		int unitNumber = Integer.parseInt(unit, 16);

		String mainUnit = mainUnit(unitNumber); // 得到主单位

		unit = Integer.toHexString(buffer[11] & 0xFF);// 从单位字节，16进制字符串

		unitNumber = Integer.parseInt(unit, 16);

		String secondUnit = mainSecodUnit(unitNumber); // 得到从单位
		
		//量程 字节
		String temps = Integer.toHexString(buffer[4] & 0xFF);
		int danwei = Integer.parseInt(temps, 16);
		
		// Main codes 3 and 6 both map to ohms; the K check below runs second, so tag 2 replaces
		// tag 1.
		if(buffer[4]==0x20||(danwei==6&&mainUnit.equals("\u2126"))){
			tag = 1;
		}
		
		if(danwei==6&&secondUnit.equals("K")){
			tag = 2;
		}

		return secondUnit + mainUnit;
	}

	/*********主单位字节 解析主单位***********/
	private String mainUnit(int number) {
		String unit;
		switch (number) {
		case 0x01:
			unit = "V";
			break;

		case 0x02:
			unit = "A";

			break;
		case 0x03:
			unit = "\u2126";
			break;

		case 0x04:
			unit = "Hz";
			break;

		case 0x05:
			unit = "F";
			break;

		case 0x06:
			unit = "\u2126";
			break;

		case 0x07:
			unit = "V";
			// Besides the unit, code 7 also sets strunit2 as a side effect.
			strunit2 = "DIODE";
			break;

		case 0x08:
			unit = "°C";
			break;

		case 0x09:
			unit = "°F";
			break;
			
			case 0x0a:
				unit = "%";
				break;

		default:
			unit = "";
			break;
		}
		return unit;
	}

	/*********从单位字节 解析从单位***********/
	private String mainSecodUnit(int number) {
		String unit;

		switch (number) {
		case 0x01:
			unit = "K";
			break;

		case 0x02:
			unit = "M";
			break;

		case 0x03:
			unit = "n";
			break;

		case 0x04:
			unit = "u";
			break;

		case 0x05:
			unit = "m";
			break;

		// Codes 5 and 6 both give the m prefix.
		case 0x06:
			unit = "m";
			break;

		default:
			unit = "";
			break;
		}
		return unit;
	}

	/************* 解析标志位 *******************/
	private void parseMark(int[] bytes) {

		// Byte 13 is split into four two-bit fields: bits 7-6, 5-4, 3-2 and 1-0.
		int valHi = (bytes[13] & 0xC0) >> 6; // DC：01, AC：10,
												// AC+DC：11，ALL close：00
		int valThree = (bytes[13] & 0x3F) >> 4; // AUTO：01, REL：10,
												// AUTO,REL close:00
		int valTwo = (bytes[13] & 0xF) >> 2; // MAX：01，MIN：10，AVG：11，ALL
												// close：00
		int valLow = (bytes[13] & 3); // PEAK为MAX：01, PEAK为MIN：10，ALL close：00

		if (valHi == 0x01) {
			strACDC = "DC";
		}
		if (valHi == 0x02) {
			strACDC = "AC";
		}
		if (valHi == 0x03) {
			strACDC = "AC+DC";
		}

		if (valThree == 0x01) {
			strAuto = "AUTO";
		}
		if (valThree == 0x02) {
			strRel = "REL";
		}

		if (valTwo == 0x01) {
			strMax = "MAX";
		}
		if (valTwo == 0x02) {
			strMin = "MIN";
		}
		// AVG is written to strMax; strAvg keeps its reset value.
		if (valTwo == 0x03) {
			strMax = "";
			strMax = "AVG";
		}

		// PEAK is checked last, so it overrides MAX, MIN or AVG from the field above; value 3
		// clears both texts.
		if (valLow == 0x01) {
			strMax = "PEAK";
			strMin = "MAX";
		}
		if (valLow == 0x02) {
			strMax = "PEAK";
			strMin = "MIN";
		}
		if (valLow == 0x03) {
			strMax = "";
			strMin = "";
		}

	}

	/**************数据初始化 ****************/
	private void InitialString() {

		// strValue must start empty because parseValue appends digits to it; the icon strings
		// start as a single space.
		this.strValue = "";
		this.strunit = "";
		this.strunit2 = "";
		this.strHold = " ";
		this.strAuto = " ";
		this.strACDC = "";
		this.strRel = " ";
		this.strMax = " ";
		this.strMin = " ";
		this.strAvg = " ";
		this.tag = 0;
	}

	public String getStrACDC() {
		return strACDC;
	}
	public String getStrRel() {
		return strRel;
	}
	public String getStrMax() {
		return strMax;
	}
	public String getStrMin() {
		return strMin;
	}
	public String getStrAvg() {
		return strAvg;
	}
	public int getTag() {
		return tag;
	}
	public String getStrValue() {
		return strValue;
	}

	public String getStrUnit() {
		return strunit;
	}
	
	public String getStrUnit2() {
		return strunit2;
	}
	public String getStrHold() {
		return strHold;
	}
	public String getStrAuto() {
		return strAuto;
	}
	
}
