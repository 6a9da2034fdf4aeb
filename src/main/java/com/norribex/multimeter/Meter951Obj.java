/*
 * Decodes one DT951 meter packet into display strings and a numeric reading. The public
 * constructor turns the bytes into an int array through a ByteUtil hex round trip and passes it to
 * ReleasePacket. ReleasePacket resets every field, then reads the unit and AC/DC mode from bytes 7
 * and 8, the flags and sign from byte 10, the decimal position from byte 9 and the raw value from
 * bytes 5 and 6. parseUnit has to run before parseValues and the over-limit checks, because both
 * read the strunit, strACDC and OLvalue it sets. The results are copied into the inherited
 * meterData1 fields.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

import java.math.BigDecimal;
import java.util.Locale;

public class Meter951Obj extends MultimeterBaseObj {

	private String strValue;
	private String strunit;
	private String strunit2;
	private String strHold;
	private String strAuto;
	private String strACDC;
	private String strRel;
	private String strMax;
	private String strMin;
	/**
	 * Over-range threshold set by parseUnit per mode; a negative value selects a strict
	 * greater-than test and is negated in place during ReleasePacket.
	 */
	private float OLvalue;
	/**
	 * Set to 1 only when byte 4 equals 9 and the unit is plain ohms; reset to 0 on every packet.
	 */
	private int tag ;
	
	public String getStrValue() {
		return strValue;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}

	public String getStrunit() {
		return strunit;
	}

	public void setStrunit(String strunit) {
		this.strunit = strunit;
	}

	public String getStrunit2() {
		return strunit2;
	}

	public void setStrunit2(String strunit2) {
		this.strunit2 = strunit2;
	}

	public String getStrACDC() {
		return strACDC;
	}

	public void setStrACDC(String strACDC) {
		this.strACDC = strACDC;
	}

	public float getOLvalue() {
		return OLvalue;
	}

	public void setOLvalue(float oLvalue) {
		OLvalue = oLvalue;
	}

	public int getTag() {
		return tag;
	}
	
	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getStrHold() {
		return strHold;
	}

	public void setStrHold(String strHold) {
		this.strHold = strHold;
	}

	public String getStrAuto() {
		return strAuto;
	}

	public void setStrAuto(String strAuto) {
		this.strAuto = strAuto;
	}

	public String getStrRel() {
		return strRel;
	}

	public void setStrRel(String strRel) {
		this.strRel = strRel;
	}

	public String getStrMax() {
		return strMax;
	}

	public void setStrMax(String strMax) {
		this.strMax = strMax;
	}

	public String getStrMin() {
		return strMin;
	}

	public void setStrMin(String strMin) {
		this.strMin = strMin;
	}

	private Meter951Obj(byte[] dataBytes,
			MultimeterType meterType) {
		super(dataBytes, meterType);
		int[] databuf = new int[dataBytes.length];
		System.arraycopy(dataBytes, 0, databuf, 0, databuf.length);
	}
	
	/**
	 * The packet must hold at least 11 bytes, since indexes up to 10 are read.
	 */
	public Meter951Obj(byte[] bytes) {
		super(bytes, MultimeterType.DT951);
		int[] hexBytes=new int[bytes.length];
		int[]	databuf = ByteUtil.hexStringToBytes(ByteUtil
				.BytesHexString(bytes));
		ReleasePacket(databuf);
	}

	private void ReleasePacket(int[] databuf) {

		// Resetting first matters because parseUnit and parseMark only assign fields for codes
		// they recognise; anything else keeps these defaults.
		InitialString();
		parseUnit(databuf);
		boolean isNegative = parseMark(databuf);
		int point = parsePoint(databuf);
		String value = "";
		// When negative, each value byte is bit-inverted and 1 is added, which negates a 16-bit
		// two's complement number: 0xFF 0x9C inverts to 0x0063 = 99, plus 1 gives 100.
		int number = 0;// 负号标志
		// 处理第5个字节和第6个字节
		for (int i = 5; i <= 6; i++) {
			byte bytes = 0;
			if (isNegative) {
				number = 1;
				bytes = (byte) ~databuf[i];
			} else {
				bytes = (byte) databuf[i];
			}
			// Each byte gives two hex digits, so bytes 0x01 and 0x2C join to "012C", which parses
			// to 300.
			String temp = bytes2HexString(bytes);
			value += temp;
		}
		int valueInt = Integer.parseInt(value, 16) + number;
		byte bytes = (byte) databuf[4];
		String temp = bytes2HexString(bytes);
		// Byte 4 as an unsigned number from 0 to 255.
		int dengwei = Integer.parseInt(temp, 16);
		if(dengwei == 9&& this.strunit.equals("\u2126")){
			tag = 1;
		}
		// Byte 4 equal to 34 with a zero raw value skips parseValues and forces three decimals.
		if (dengwei == 34 && valueInt == 0) {
			this.strValue = "0.000";
		} else {
			parseValues(valueInt, point);
		}
		// The sign is added after formatting, and never to OL.
		if (isNegative && !this.strValue.equals("OL")) {
			this.strValue = "-" + this.strValue;
		}
		/***************更改满屏标志******************************/
		if(!this.strValue.equals("OL") &&(this.strValue != null)&&(this.strValue.length()>0)){
			// Fixed per-unit limits below are checked on top of the mode threshold in OLvalue.
			float flvalue = Float.valueOf(this.strValue);
			if(this.strunit.equals("M\u2126")&&flvalue>=40){
				this.strValue = "OL";
			}
			if(this.strunit.equals("MHZ")&&flvalue>=10){
				this.strValue = "OL";
			}
			if(this.strunit.equals("°F")&&(flvalue>=1400||flvalue<-18)){
				this.strValue = "OL";
			}
			if(this.strunit.equals("°C")&&(flvalue>=760||flvalue<-18)){
				this.strValue = "OL";
			}
			// Non-negative threshold: a reading at or above it becomes OL; in AC volts (601) 601.0
			// shows OL while 600.9 stays.
			if(OLvalue >= 0){
				if(flvalue>=OLvalue){
					this.strValue = "OL";
				}
			}else{
				// For byte 7 equal to 8 the threshold -2.8 becomes 2.8; a plain V reading of 2.9
				// is over it but is kept, because it lies between 0 and 3.
				OLvalue = -OLvalue;
				if(flvalue>OLvalue){
					// small positive volt readings are kept
					if((flvalue > 0) && (flvalue < 3) && strunit.equals("V")){
						
					}else{
						strValue = "OL";
					}
				}
			}
		}
		meterData1_fun = strACDC;
		meterData1_show = strValue;
		meterData1_unit = strunit;
		// meterData1 is assigned only for numeric readings and is left untouched when OL is shown.
		if((this.strValue != null) && (!this.strValue.equals("OL"))){
			meterData1 = Float.valueOf(this.strValue);
		}
	}

	/******* 解析数值小数点位置 ********/
	private int parsePoint(int[] databuf) {

		// Byte 9 values 1 to 3 give that many decimals; any other value gives 0.
		int point = 0;
		if (databuf[9] == 0x01) // 小数点在第一位
		{
			point = 1;
		} else if (databuf[9] == 0x02) // 小数点在第二位
		{
			point = 2;
		} else if (databuf[9] == 0x03) // 小数点在第三位
		{
			point = 3;
		}
		return point;
	}

	/******* 读取第8个字节和第9个字节 解析出单位 ********/
	private void parseUnit(int[] buffer) {

		String mainUnit = ""; // 主单位

		// Byte 7 selects the main unit, AC/DC text and OLvalue together; an unmatched code leaves
		// mainUnit empty and those fields as reset.
		if (buffer[7] == 0x01) {
			OLvalue = 11.0f;
			strACDC = "DC";
			mainUnit = "A";
		} else if (buffer[7] == 0x02) {
			OLvalue = 601.0f;
			strACDC = "AC";
			mainUnit = "A";
		} else if (buffer[7] == 0x03) {
			OLvalue = 601.0f;
			strACDC = "AC";
			mainUnit = "V";
		} else if (buffer[7] == 0x04) {
			OLvalue = 601.0f;
			strACDC = "DC";
			mainUnit = "V";
		} else if (buffer[7] == 0x05) {
			OLvalue = 1100000.0f;
			mainUnit = "HZ";
		} else if (buffer[7] == 0x06) {
			OLvalue = 99.99f;
			mainUnit = "%";
		} else if (buffer[7] == 0x07) {
			OLvalue = 4100000.0f;
			mainUnit = "\u2126";
		} else if (buffer[7] == 0x08) {
			OLvalue = -2.8f;
			mainUnit = "V";
		} else if (buffer[7] == 0x09) {
			OLvalue = -400.0f;
			mainUnit = "\u2126";
		} else if (buffer[7] == 0x0A) {
			OLvalue = -9999.9f;
			mainUnit = "F";
		} else if (buffer[7] == 0x0B) {
			OLvalue = 761.0f;
			mainUnit = "°C";
		} else if (buffer[7] == 0x0C) {
			OLvalue = 1401.0f;
			mainUnit = "°F";
		}else if (buffer[7] == 13)
        {
            // Codes 13 and 14 match the AC and DC volt modes but also set strunit2 to LOZ.
            strunit2 = "LOZ";
            OLvalue = 601.0f;
            strACDC = "AC";
            mainUnit = "V";
        }
        else if (buffer[7] == 14)
        {
            strunit2 = "LOZ";
            OLvalue = 601.0f;
            strACDC = "DC";
            mainUnit = "V";
        }

		String secondUnit = ""; // 从单位
		// Byte 8 gives the prefix, so byte 7 = 0x04 with byte 8 = 0x03 yields "mV" in DC.
		if (buffer[8] == 0x01) {
			secondUnit = "n";
		} else if (buffer[8] == 0x02) {
			secondUnit = "u";
		} else if (buffer[8] == 0x03) {
			secondUnit = "m";
		} else if (buffer[8] == 0x04) {
			secondUnit = "M";
		} else if (buffer[8] == 0x05) {
			secondUnit = "k";
		}
		strunit = secondUnit + mainUnit;
	}

	/******** 读取标志位字节 解析标志位*********/
	private boolean parseMark(int[] bytes) {

		boolean result = true;

		// Low bits 1 mean MAX and 2 mean MIN; 0 and 3 set neither.
		int valLow = bytes[10] & 0x03; // 低2位

		if (valLow == 0x01) {
			strMax = "MAX";
		}
		if (valLow == 0x02) {
			strMin = "MIN";
		}
		if ((bytes[10] & 0x20) != 0) {
			strHold = "HOLD";
		}
		// REL is set only when byte 10 equals 0x10 exactly, so it is not set if any other bit in
		// that byte is on.
		if (bytes[10] == 0x10) {
			strRel = "REL";
		}
		// Bit 0x80 of byte 10 is the sign used to negate the value bytes.
		return (bytes[10] & 0x80) == 0 ? false : result;
	}

	/*********** byte转换为16进制 ***********/
	private String bytes2HexString(byte b) {

		String ret = "";
		// Masking gives the unsigned value; padding keeps two digits, so 0x0A becomes "0A".
		String hex = Integer.toHexString(b & 0xFF);
		if (hex.length() == 1) {
			hex = '0' + hex;
		}
		ret += hex.toUpperCase();
		return ret;
	}

	/********** 解析数值 ********/
	private void parseValues(int valueInt, int point) {

		 // A raw value of 0x2AAD is shown as OL without any scaling.
		 if (valueInt == 0x2AAD) {
            strValue = "OL";
        }
        else if (strunit.equals("V") && (valueInt >= 60000) && (strACDC.equals("AC"))) {
            strValue = "OL";
        } 
        else if (strunit.equals("V") && (valueInt >= 3000) && (strACDC.equals(""))) {
            strValue = "OL";
        } else {
            float fl = 0;
            double db = 0;
			// Hz readings pick a larger unit from the raw value over 100: 25000 gives 250, so the
			// unit becomes MHz; 150000 gives 1500, so KHz.
			if (strunit.toUpperCase().equals("HZ")
					&& valueInt >= 100) {
				fl = (float) valueInt / 100;
				if (fl >= 100 && fl < 1000){
					fl = (float) valueInt / 1000;
					strunit = "MHz";
				}
				else if (fl >= 1000){
					strunit = "KHz";
				}
			}

			// fl is set here for every point parsePoint can return, 0 to 3.
			switch (point) {
			case 0:
				fl = (float) valueInt / 1;
				break;
			case 1:
				fl = (float) valueInt / 10;
				break;
			case 2:
				fl = (float) valueInt / 100;
				break;
			case 3:
				fl = (float) valueInt / 1000;
				break;
			default:
				break;
			}
			// Amps at 10 or more show OL.
			if(strunit.equals("A")&&fl>=10){
				strValue = "OL";
	        	}
	        	else{
			db = (double) fl;
			strValue = flotToStringTwo(db, point);
	        	}
           
        }
	}
	
	private String flotToStringTwo(Double value,int point)
	{   
	    String result="";   
	    if (value!=null) 
	    {
	        // Rounds half up to point decimals, then formats with Locale.US so the separator is a
	        // dot that Float.valueOf in ReleasePacket can parse; raw 300 with point 1 gives
	        // "30.0".
	        BigDecimal bs  = new BigDecimal(value);   
	        if (bs!=null)
	        {
	        float fl = bs.setScale(point, BigDecimal.ROUND_HALF_UP).floatValue();
	        // Builds the pattern, e.g. "%.2f" for point 2 or "%.0f" for point 0.
	        String strTmp =String.format("%%.%df", point);
	        if (strTmp!=null) {
	        		result =String.format(Locale.US, strTmp, fl);   
	
			}
	        }
	    }   
	       
	    return result;   
	} 

	/************** 数据初始化 ****************/
	private void InitialString() {

		// Value and unit start as a single space, not empty, while the flag strings start empty.
		this.strValue = " ";
		this.strunit = " ";
		this.strunit2 = " ";
		this.strHold = "";
		this.strAuto = "";
		this.strACDC = "";
		this.strRel = "";
		this.strMax = "";
		this.strMin = "";
		this.OLvalue = 0;
		this.tag=0;
	}
	
}
