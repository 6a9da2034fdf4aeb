/*
 * Parses one raw measurement frame from the meter into display-ready state. The constructor
 * converts the bytes to unsigned values and reads an error code, a record mode, a location and a
 * unit index from fixed offsets. It then decodes four big-endian 32-bit readings and picks a unit
 * for each of four display lines. Last, it calls GetLineText, which needs all those fields already
 * set, to fill the four line strings. datatoString turns one reading into text for a unit, and
 * GetLineText adds error text, countdown handling and the unit suffix.
 */
package com.norribex.ildm;

import com.norribex.meter.tools.StringUtil;

import java.io.Serializable;

public class IldmDataObj implements Serializable {

	/**
	 * Frame bytes as unsigned values 0..255; offsets up to 23 are read, so a frame needs at least
	 * 24 bytes.
	 */
	private int[] databuf;
	/**
	 * 0xf0 when no line is marked, 0xff on a device error, otherwise the index 0..3 of the first
	 * line holding the - - - value.
	 */
	private int markType;
	private int errorCode;
	private int recMode;
	private int measureLocation;
	private String strUnit;
	private int[] measuredata;
	private String errorStr;
	private String line1Unit;
	private String strResultUnit;
	private String[] lineUnitArray;
	private String strDataline1;
	private String strDataline2;
	private String strDataline3;
	private String strDataline4;
	private int cadvalue;

	public IldmDataObj() {

	}

	public IldmDataObj(byte[] buf) {
		if (buf == null || buf.length <= 0) {
			return;
		}
		StringUtil.dec_hex(buf);

		databuf = new int[buf.length];
		for (int i = 0; i < buf.length; i++) {
			// Converts each signed byte to 0..255, e.g. -1 becomes 255.
			databuf[i] = (buf[i] + 256) % 256;
		}

		markType = 0xf0;

		errorCode = databuf[4];// byte 4: error code
		if (errorCode != 0) {
			markType = 0xff;
		}

		switch (errorCode) {
		case 0x00:
			break;
		case 0xff:
			errorStr = "Hardware Applause";
			break;
		case 0xd0:// 208
			errorStr = "Over Range";
			break;
		case 0xcc:// 204
			errorStr = "Triangular Relationship";
			break;
		}

		recMode = databuf[5];
		measureLocation = databuf[6];

		String[] unitArray = { " ", "m", "in", "in+", "ft", "ft&in" };
		// Byte 7 indexes the unit table, e.g. 1 selects m and 4 selects ft, so it must be 0..5.
		strUnit = unitArray[databuf[7]];

		measuredata = new int[4];

		for (int i = 0; i < 4; i++) {
			// Each reading is four bytes, most significant first, starting at offset 8; bytes 00
			// 00 04 D2 give 1234.
			measuredata[i] = (databuf[i * 4 + 8] << 24) & 0xff000000
					| (databuf[i * 4 + 9] << 16) & 0x00ff0000
					| (databuf[i * 4 + 10] << 8) & 0x0000ff00
					| (databuf[i * 4 + 11]) & 0x000000ff;
		}

		if (measuredata[0] == 0xf0000000-1) {// 0xefffffff
			if (recMode == 0x15 || recMode == 0x16) {		
				if (databuf[7] == 1) {
					strUnit = "m\u00B2";// m^2
				} else {
					strUnit = "ft\u00B2";// ft^2
				}
			}
			if (recMode == 0x17 || recMode == 0x18) {
				if (databuf[7] == 1) {
					strUnit = "m\u00B3";// m^3
				} else {
					strUnit = "ft\u00B3";// ft^3
				}
			}
		}

		if (recMode == 8 || // pitch dec
				recMode == 13 || // triD pitch dec
				recMode == 14 || // pitch frac
				recMode == 15 || // triD pitch frac
				recMode == 16) { // quadD pitch frac
			line1Unit = "\u00B0";
		} else {
			line1Unit = strUnit;
		}
		
	// 0x03 = Standard area measurement
	// 0x04 = Standard volume measurement
	// 0x15 = Area by 2 distances dec
	// 0x16 = Area by 2 distances frac
	// 0x17 = Volume by 3 distances dec
	// 0x18 = Volume by 3 distances frac
		switch(recMode){
		case 03:
		case 21:// area by 2 distance dec
		case 22:// area by 2 distance frac
			if (databuf[7] == 1) {
				strResultUnit = "m\u00B2";// m^2
			} else {
				strResultUnit = "ft\u00B2";// ft^2
			}
			break;
		case 04:
		case 23:// volume by 3 distance dec
		case 24:// volume by 3 distance frac
			if (databuf[7] == 1) {
				strResultUnit = "m\u00B3";// m^3
			} else {
				strResultUnit = "ft\u00B3";// ft^3
			}
			break;
		default:
			strResultUnit = strUnit;
			break;
		}

		lineUnitArray = new String[] { line1Unit, strUnit, strUnit, strResultUnit };

		if (errorCode == 0) {
			int init = 0;
			if (recMode == 0x0d || recMode == 0x0e
					|| recMode == 0x0f || recMode == 0x10)
				init = 1;
			// mark the first line holding the "- - -" value (0xeffffffe)
			for (int i = init; i < 4; i++) {
				if (measuredata[i] == 0xf0000000 - 2) {
					markType = i;
					break;
				}
			}
		}

		// Must run last, since GetLineText reads errorCode, errorStr, recMode, measuredata and
		// lineUnitArray.
		strDataline1 = GetLineText(0);
		strDataline2 = GetLineText(1);
		strDataline3 = GetLineText(2);
		strDataline4 = GetLineText(3);

		cadvalue = measuredata[3];
	}

	/**
	 * 字节数组转16进制字符串
	 * 
	 * @param b
	 *            字节数组
	 * @return 16进制字符串
	 */
	public String byteArrayToHexString(byte[] b) {
		// Two lowercase hex digits per byte, e.g. {0x0A, -1} gives 0aff.
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	protected String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "a", "b", "c", "d", "e", "f" };

	protected String byteToHexString(byte b) {
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	protected String splitString(String value) {
		StringBuffer sbu = new StringBuffer();
		// Puts a comma after each two characters, 0aff giving 0a,ff,; an odd length makes
		// substring throw.
		for (int i = 0; i < value.length(); i += 2) {
			sbu.append(value.substring(i, i + 2)).append(",");
		}
		return sbu.toString();
	}

	protected String asciiToString(String value) {

		StringBuffer sbu = new StringBuffer();
		// split drops the trailing empty field left by splitString, so 41,42, yields AB.
		String[] chars = value.split(",");

		for (int i = 0; i < chars.length; i++) {
			sbu.append((char) Integer.parseInt(chars[i], 16));
		}
		return sbu.toString();
	}

	public String datatoString(int data, String strunit) {

		String tempString;

		if (data == 0xf0000000-1)// 0xefffffff
		{
			tempString = "";

		} else if (data == 0xf0000000-2) {
			tempString = "- - -";
		} else {

			// The reading is scaled by 39.37 to thousandths of an inch, e.g. 1000 gives 39370: 3
			// ft (36000 removed only for ft&in), 3 in, and 370 thousandths left, so ft_up =
			// 370*16/1000 = 5; ft&in prints 3'03" 5/16 and in+ prints 39  5/16.
			if ((strunit.equals("ft&in")) || (strunit.equals("in+"))) {
				double tempdata = (float) (data * 39.37);
				int feet = (int) ((tempdata) / 12 / 1000);
				if (strunit.equals("ft&in")) {
					tempdata -= (feet * 1000 * 12);
				}
				int inch = (int) (tempdata / 1000);
				int itempdata = (int) (tempdata - inch * 1000);

				int ft_up = itempdata * 16 / 1000;
				int ft_down = 16;

				// Halves numerator and denominator up to three times while the numerator is even,
				// e.g. 8/16 becomes 1/2; a zero numerator prints no fraction.
				for (int i = 0; i < 3; i++) {
					if (ft_up % 2 == 0) {
						ft_up /= 2;
						ft_down /= 2;
					}
				}

				// Any negative part sends all values through Math.abs behind a U+2010 hyphen.
				if ((feet >= 0) && (inch >= 0) && (ft_up >= 0)
						&& (ft_down >= 0)) {
					if (ft_up == 0) {
						if (strunit.equals("ft&in")) {
							tempString = String.format("%d'%d%d\"", feet,
									inch / 10, inch % 10);
						} else {
							tempString = String.format("%d", inch);
						}

					} else {
						if (strunit.equals("ft&in")) {
							tempString = String.format("%d'%d%d\" %d/%d",
									feet, inch / 10, inch % 10, ft_up, ft_down);
						} else {
							tempString = String.format("%d  %d/%d", inch,
									ft_up, ft_down);
						}

					}
				} else {
					if (ft_up == 0) {
						if (strunit.equals("ft&in")) {
							tempString = String.format("\u2010%d'%d%d\"",
									Math.abs(feet), Math.abs(inch / 10),
									Math.abs((inch % 10)));
						} else {
							tempString = String.format("\u2010%d",
									Math.abs(inch));
						}

					} else {
						if (strunit.equals("ft&in")) {
							tempString = String.format(
									"\u2010%d'%d%d\" %d/%d",
									Math.abs(feet), Math.abs(inch / 10),
									Math.abs((inch % 10)), Math.abs(ft_up),
									Math.abs(ft_down));
						} else {
							tempString = String.format("\u2010%d  %d/%d",
									Math.abs(inch), Math.abs(ft_up),
									Math.abs(ft_down));
						}

					}
				}

			} else if (strunit.equals("\u00B0")) {// °
				double tempdata = (double) data / 10;
				tempString = String.format("%.1f", tempdata);
			} else if (strunit.equals("in")) {
				// 1234 gives 48.58258, plus 0.005, printed as 48.6.
				double tempdata = (double) (data * 39.37) / 1000;
				tempString = String.format("%.1f", tempdata + 0.005);

			} else if ((strunit.equals("m")) || (strunit.equals("m\u00B2"))// m^2
					|| (strunit.equals("m\u00B3"))) {// m^3
				// 1234 gives 1.234 for m, m² and m³ alike.
				double tempdata = (double) data / 1000;
				tempString = String.format("%.3f", tempdata);

			} else if (strunit.equals("ft")) {
				// 1234 gives 4.048754; subtracting 0.0005 before %.3f rounding prints 4.048 rather
				// than 4.049.
				double tempdata = (double) (data * 3.281) / 1000;
				tempString = String.format("%.3f", tempdata - 0.0005);
			} else if (strunit.equals("ft\u00B2")) { // ft^2
				double tempdata = (double) (data * 3.281 * 3.281) / 1000;
				tempString = String.format("%.3f", tempdata - 0.0005);
			} else if (strunit.equals("ft\u00B3")) { // ft^3
				double tempdata = (double) (data * 3.281 * 3.281 * 3.281) / 1000;
				tempString = String.format("%.3f", tempdata - 0.0005);
			} else {
				// Unknown units, including the blank first entry of the unit table, yield null.
				tempString = null;
			}
		}
		return tempString;
	}

	public String GetLineText(int index) {// 0 ~ 3

		String tempstr;

		if (errorCode != 0) {
			switch (index) {
			case 0: // line 1
				tempstr = "";
				return tempstr;

			case 1: // line 2
				tempstr = "";
				return tempstr;

			case 2:// line 3
				tempstr = "Err";
				return tempstr;

			case 3:// line 4
				tempstr = errorStr;
				return tempstr;
			}
		}

		String tempunit = lineUnitArray[index];
		tempstr = datatoString(measuredata[index], tempunit);

		if (recMode == 11) {// countdown recorder
			if (index == 1) {
				if (measuredata[index] >= 0 && measuredata[index] <= 60) {
					tempstr = String.format("0%d", measuredata[index]);
					return tempstr;
				}
			} else if (index == 2) {
				return "SEC";
			}
		}

		// ft&in text already carries its ' and " marks and in+ gets in; other units are appended
		// as is, e.g. 1.234 plus m gives 1.234m.
		if ((tempstr == null) || (tempstr.equals("")) || (tempunit.equals("ft&in"))) {
			return tempstr;

		} else if (tempunit.equals("in+")) {
			tempstr += "in";
		} else {
			tempstr += tempunit;
		}
		return tempstr;
	}

	public int getCADValue() {
		return cadvalue;
	}

	public void setCADValue(int data) {
		this.cadvalue = data;
	}

	public int getRecMode() {
		return recMode;
	}

	public void setRecMode(int recMode) {
		this.recMode = recMode;
	}

	public int getMeasureLocation() {
		return measureLocation;
	}

	public void setMeasureLocation(int measureLocation) {
		this.measureLocation = measureLocation;
	}
	

	public int getMarkType() {
		return markType;
	}

	public void setMarkType(int markType) {
		this.markType = markType;
	}

	public String getStrDataline1() {
		return strDataline1;
	}

	public void setStrDataline1(String strDataline1) {
		this.strDataline1 = strDataline1;
	}

	public String getStrDataline2() {
		return strDataline2;
	}

	public void setStrDataline2(String strDataline2) {
		this.strDataline2 = strDataline2;
	}

	public String getStrDataline3() {
		return strDataline3;
	}

	public void setStrDataline3(String strDataline3) {
		this.strDataline3 = strDataline3;
	}

	public String getStrDataline4() {
		return strDataline4;
	}

	public void setStrDataline4(String strDataline4) {
		this.strDataline4 = strDataline4;
	}
}
