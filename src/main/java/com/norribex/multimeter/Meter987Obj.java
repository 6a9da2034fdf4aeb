/*
 * Decodes a DT-987 frame in which, from index 4, one byte each gives the function, five display
 * digits (lowest first), the decimal position, base unit, unit prefix and two bit-packed status
 * bytes. The constructor turns these into a function code, a value, display text and flag fields.
 * It then copies the summary into the shared reading fields of the base class, and the getters
 * only read what it stored. The frame needs at least 15 bytes, because index 14 is read without a
 * length check.
 */
package com.norribex.multimeter;

import com.norribex.meter.tools.MeterToos;
import com.norribex.protocol.Enum_OLType;

public class Meter987Obj extends MultimeterBaseObj{
	private Meter987Fun fun ;
	private float data;
	private String dataShow;
	private String mainUnit = "";
	private String secondUnit = "";
	private String DCAC = "";
	private String autoRel = "";
	private String MaxMin = "";
	private String PMaxMin = "";
	private boolean showHOLD;
	private boolean lOWPASS;
	private boolean hires;
	/**
	 * Offset of the function byte; every other field is read relative to it, from +1 to +10.
	 */
	private int dataIndex = 4;



	/**
	 * 功能
	 *
	 */
	public static enum Meter987Fun{
		None,
		/**
		 *  VAC
		 */
		VAC,
		/**
		 * DVC
		 */
		DVC,
		/**
		 * mV_DC
		 */
		mV_DC,
		/**
		 * RSD
		 */
		RSD,
		/**
		 * CAP
		 */
		CAP,
		/**
		 * CF
		 */
		CF,
		/**
		 * 6000uA_DC
		 */
		I6000uA_DC,
		/**
		 * 600mA_DC
		 */
		I600mA_DC,
		/**
		 * 10A_DC
		 */
		I10A_DC,
		/**
		 * %
		 */
		imapercentum,
		/**
		 * mV_AC
		 */
		mV_AC,
		/**
		 * RSD_Dio
		 */
		RSD_Dio,
		/**
		 * VAC_HZ
		 */
		VAC_HZ,
		/**
		 * VAC_LO
		 */
		VAC_LO,
		/**
		 * 6000uA_AC
		 */
		I6000uA_AC,
		/**
		 * 600mA_AC
		 */
		I600mA_AC,
		/**
		 * 10A_AC
		 */
		I10A_AC,
		/**
		 * VACLOZ
		 */
		VACLOZ,
		/**
		 * VACLOZ_AC
		 */
		VACLOZ_AC,
		/**
		 * RSD_CON
		 */
		RSD_CON

	}


	public Meter987Obj(byte[] bytes) {
		super(bytes, MultimeterType.DT987);
		// Function codes are not contiguous: 0, 12-14, 23-31 and anything above 32 fall to None.
		switch (bytes[dataIndex]) {
			case 1:
				fun = Meter987Fun.VAC;
				break;
			case 2:
				fun = Meter987Fun.DVC;
				break;
			case 3:
				fun = Meter987Fun.mV_DC;
				break;
			case 4:
				fun = Meter987Fun.RSD;
				break;
			case 5:
				fun = Meter987Fun.CAP;
				break;
			case 6:
				fun = Meter987Fun.CF;
				break;
			case 7:
				fun = Meter987Fun.I6000uA_DC;
				break;
			case 8:
				fun = Meter987Fun.I600mA_DC;
				break;
			case 9:
				fun = Meter987Fun.I10A_DC;
				break;
			case 10:
				fun = Meter987Fun.imapercentum;
				break;
			case 11:
				fun = Meter987Fun.mV_AC;
				break;
			case 15:
				fun = Meter987Fun.RSD_Dio;
				break;
			case 16:
				fun = Meter987Fun.VAC_HZ;
				break;
			case 17:
				fun = Meter987Fun.VAC_LO;
				break;
			case 18:
				fun = Meter987Fun.I6000uA_AC;
				break;
			case 19:
				fun = Meter987Fun.I600mA_AC;
				break;
			case 20:
				fun = Meter987Fun.I10A_AC;
				break;
			case 21:
				fun = Meter987Fun.VACLOZ;
				break;
			case 22:
				fun = Meter987Fun.VACLOZ_AC;
				break;
			case 32:
				fun = Meter987Fun.RSD_CON;
				break;
			default:
				fun = Meter987Fun.None;
				break;
		}
		// data0 is the lowest display digit and data4 the highest.
		byte data0, data1, data2, data3, data4;
		data0 = bytes[dataIndex + 1];
		data1 = bytes[dataIndex + 2];
		data2 = bytes[dataIndex + 3];
		data3 = bytes[dataIndex + 4];
		data4 = bytes[dataIndex + 5];
		int point = bytes[dataIndex + 6];
		byte unit = bytes[dataIndex + 7];
		byte UnitSecond = bytes[dataIndex + 8];
		int symbol1 = bytes[dataIndex + 9];
		int symbol2 = bytes[dataIndex + 10];

		// Bit 0x08 of symbol1 selects high resolution; these factors scale the digit weights up by
		// ten, and the division after the switch brings the value back down.
		hires = (symbol1 & 0x8) > 0;
		float hiresdata = 1.0f, hiresdata2 = 10.0f;
		if (hires) {
			hiresdata = 10.0f;
			hiresdata2 = 1.0f;
		}

		// For CAP and CF (function 5 or 6), high resolution does not add a displayed decimal.
		boolean cap_cf = true;
		if (bytes[4] == 5 || bytes[4] == 6) {
			cap_cf = false;
		}


		// Digits 0xB, 0xA, 0x0, 0xB in data1-data4 mean overload, shown as "OL" with the value
		// 100000. All 0xB blanks the display, and all 0xC shows dashes, both with the value 0.
		if ((data1 == 0xb && data2 == 0xa) && (data3 == 0x0 && data4 == 0xb)) {
			dataShow = "OL";

			meterData1_OL=Enum_OLType.High_loW;
			data = 100000.0F;
		} else {
			if ((data1 == 0xb && data2 == 0xb) && (data3 == 0xb && data4 == 0xb)) {
				dataShow ="";
				data = 0;
			} else if ((data1 == 0xc && data2 == 0xc) && (data3 == 0xc && data4 == 0xc)) {
				dataShow = "----";
				data = 0;
			} else {

				// Any other non-decimal digit is read as 0.
				if (data0 > 9)
					data0 = 0;
				if (data1 > 9)
					data1 = 0;
				if (data2 > 9)
					data2 = 0;
				if (data3 > 9)
					data3 = 0;
				if (data4 > 9)
					data4 = 0;
				// Point codes 4-6 act as 1-3. Both resolutions give the same value up to float
				// rounding: point 1 with data4..data0 = 1,2,3,4,5 gives 123.45, and hires only
				// raises point by one. A point code outside 0-6 leaves data at 0 and point
				// unchanged.
				switch (point) {
					case 0:
						if (hires && cap_cf) {
							point = 1;
						}
						data = (float) data4 * 1000 * hiresdata
								+ (float) data3 * 100 * hiresdata
								+ (float) data2 * 10 * hiresdata
								+ (float) data1 * hiresdata
								+ (float) ((float) data0 / hiresdata2);
						break;
					case 1:
					case 4:
						point = 1;
						if (hires && cap_cf) {
							point++;
						}
						data = (float) data4 * 100 * hiresdata
								+ (float) data3 * 10 * hiresdata
								+ (float) data2 * hiresdata
								+ (float) ((float) data1 / hiresdata2)
								+ (float) ((float) data0 / (10.f * hiresdata2));
						break;
					case 2:
					case 5:
						point = 2;
						if (hires && cap_cf) {
							point++;
						}
						data = (float) data4 * 10 * hiresdata
								+ (float) data3 * hiresdata
								+ (float) ((float) data2 / hiresdata2)
								+ (float) ((float) data1 / (10.f * hiresdata2))
								+ (float) ((float) data0 / (100.f * hiresdata2));
						break;
					case 3:
					case 6:
						point = 3;
						if (hires && cap_cf) {
							point++;
						}
						data = (float) data4 * hiresdata
								+ (float) ((float) data3 / hiresdata2)
								+ (float) ((float) data2 / (10.f * hiresdata2))
								+ (float) ((float) data1 / (100.f * hiresdata2))
								+ (float) ((float) data0 / (1000.f * hiresdata2));
						break;
				}
				if (hires) {
					data = data / 10.f;
				}
				dataShow = MeterToos.frontCompWithZore(data,point);
			}

		}

		// Codes 3 and 6 both give ohms and codes 1 and 7 both give volts; an unknown code leaves
		// the unit empty.
		switch (unit) {
			case 1:
				mainUnit = "V";
				break;

			case 2:
				mainUnit = "A";
				break;
			case 3:
				mainUnit = "Ω";
				break;
			case 4:
				mainUnit = "HZ";
				break;
			case 5:
				mainUnit = "F";
				break;
			case 6:
				mainUnit = "Ω";
				break;
			case 7:
				mainUnit = "V";
				break;
			case 8:
				mainUnit = "°C";
				break;
			case 9:
				mainUnit = "°F";
				break;
			case 0xA:
				mainUnit = "%";
				break;
			default:
				break;
		}
		// Codes 1 and 7 differ only in case ("K" and "k"), codes 4 and 6 both give "u", and
		// unknown codes leave no prefix.
		switch (UnitSecond) {
			case 1:
				secondUnit = "K";
				break;
			case 2:
				secondUnit = "M";
				break;
			case 3:
				secondUnit = "n";
				break;
			case 4:
				secondUnit = "u";
				break;
			case 5:
				secondUnit = "m";
				break;
			case 7:
				secondUnit = "k";
				break;
			case 6:
				secondUnit = "u";
				break;
			default:
				break;
		}
		// Bit 0x80 of symbol1 negates both the value and the text, so overload can read "-OL".
		if ( ( symbol1 & 0x80 ) > 1 ) {
			data = -data;
			dataShow = "-"+dataShow;
		}
		// Bits 6-5 of symbol1: 1 or 2 mean hold, while 0 and 3 leave it false.
		int holdtype = (symbol1 >> 5) & 0x3;
		switch (holdtype) {
			case 0:
				showHOLD = false;
				break;
			case 1:
				showHOLD = true;
				break;
			case 2:
				showHOLD = true;
				break;
			case 3:
				;
				break;
			default:
				break;
		}

		lOWPASS = (symbol1 & 0x10) > 0;

		// symbol2 packs four 2-bit fields from the top: AC/DC (bits 7-6), Auto/Rel (5-4), Max/Min
		// (3-2) and peak Max/Min (1-0); a value of 3 in either of the first two leaves that string
		// empty.
		int dcac = (symbol2 >> 6) & 0x3;
		switch (dcac) {
			case 0:
				DCAC = "";
				break;
			case 1:
				DCAC = "DC";
				break;
			case 2:
				DCAC = "AC";
				break;
			case 3:
				;
				break;
			default:
				break;
		}
		int auto = (symbol2 >> 4) & 0x3;
		switch (auto) {
			case 0:
				autoRel = "";
				break;
			case 1:
				autoRel = "Auto";
				break;
			case 2:
				autoRel = "Rel";
				break;
			case 3:
				;
				break;
			default:
				break;
		}
		int maxMin = (symbol2 >> 2) & 0x3;
		switch (maxMin) {
			case 0:
				MaxMin = "";
				break;
			case 1:
				MaxMin = "Max";
				break;
			case 2:
				MaxMin = "Min";
				break;
			case 3:
				MaxMin = "MaxMin";
				break;
			default:
				break;
		}
		int pMaxMin = symbol2 & 0x3;
		switch (pMaxMin) {
			case 0:
				PMaxMin = "";
				break;
			case 1:
				PMaxMin = "PMax";
				break;
			case 2:
				PMaxMin = "PMin";
				break;
			case 3:
				PMaxMin = "PMaxMin";
				break;
			default:
				break;
		}

		meterDataSize=1;

		// The mode label prefers the AC/DC text and otherwise uses the enum name, for example
		// "VAC".
		if(DCAC.equals("")){
			meterData1_fun=fun.toString();
		}else{
			meterData1_fun=DCAC;
		}


		meterData1= data;


		meterData1_show=dataShow;

		// Prefix and unit join as, for example, "m" + "V" = "mV"; the adjusted point becomes the
		// decimal count.
		meterData1_unit= secondUnit+mainUnit;

		meterData1_decima=point;

		hold=showHOLD;


	}

	public Meter987Fun getFun() {
		return fun;
	}

	public String getMainUnit() {
		return mainUnit;
	}

	public String getSecondUnit() {
		return secondUnit;
	}

	public String getDCAC() {
		return DCAC;
	}

	public String getAutoRel() {
		return autoRel;
	}

	public String getMaxMin() {
		return MaxMin;
	}

	public String getPMaxMin() {
		return PMaxMin;
	}

	public boolean isShowHOLD() {
		return showHOLD;
	}

	public boolean islOWPASS() {
		return lOWPASS;
	}

	public boolean isHires() {
		return hires;
	}



}
