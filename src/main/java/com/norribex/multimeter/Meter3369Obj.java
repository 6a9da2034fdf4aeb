package com.norribex.multimeter;

import com.norribex.meter.tools.MeterToos;
import com.norribex.protocol.Enum_OLType;

/**
 * 数字万用表DT-3369. The frame has the layout that Meter987Obj reads (Meter987Class extends
 * Meter3369Class): byte 4 function, bytes 5..9 the digits lowest first, 10 the decimals, 11 the
 * unit, 12 the unit prefix, 13 and 14 the symbol bits.
 */
public class Meter3369Obj extends MultimeterBaseObj {
	private static final String[] UNITS = {"", "V", "A", "Ω", "HZ", "F", "Ω", "V", "°C", "°F", "%"};
	private static final String[] PREFIXES = {"", "K", "M", "n", "u", "m", "u", "k"};
	private static final String[] DCAC_TEXT = {"", "DC", "AC", ""};
	private static final String[] AUTOREL_TEXT = {"", "Auto", "Rel", ""};
	private static final String[] MAXMIN_TEXT = {"", "Max", "Min", "MaxMin"};
	private static final String[] PMAXMIN_TEXT = {"", "PMax", "PMin", "PMaxMin"};
	private int dataIndex = 4;
	private String DCAC;
	private String autoRel;
	private String MaxMin;
	private String PMaxMin;
	private boolean showINRUSH;

	/**
	 * Digits B,A,0,B (bytes 6..9) mean overload, all B a blank display and all C dashes. Symbol 1:
	 * bit 7 minus, bits 6..5 hold (1 or 2), bit 4 INRUSH. Symbol 2: four 2-bit fields, DC/AC,
	 * Auto/Rel, Max/Min and peak Max/Min, from the top.
	 */
	public Meter3369Obj(byte[] bytes) {
		super(bytes, MultimeterType.DT3369);
		byte[] digit = new byte[5];
		for (int i = 0; i < 5; i++) {
			digit[i] = bytes[dataIndex + 1 + i];
		}
		int point = bytes[dataIndex + 6];
		int unit = bytes[dataIndex + 7];
		int prefix = bytes[dataIndex + 8];
		int symbol1 = bytes[dataIndex + 9] & 0xFF;
		int symbol2 = bytes[dataIndex + 10] & 0xFF;

		float data = 0;
		String dataShow;
		if (digit[1] == 0xb && digit[2] == 0xa && digit[3] == 0x0 && digit[4] == 0xb) {
			dataShow = "OL";
			meterData1_OL = Enum_OLType.High_loW;
			data = 100000.0F;
		} else if (digit[1] == 0xb && digit[2] == 0xb && digit[3] == 0xb && digit[4] == 0xb) {
			dataShow = "";
		} else if (digit[1] == 0xc && digit[2] == 0xc && digit[3] == 0xc && digit[4] == 0xc) {
			dataShow = "----";
		} else {
			int number = 0;
			for (int i = 4; i >= 0; i--) {
				number = number * 10 + (digit[i] > 9 ? 0 : digit[i]);
			}
			data = (float) (number / Math.pow(10, point));
			dataShow = MeterToos.frontCompWithZore(data, point);
		}
		if ((symbol1 & 0x80) != 0) {
			data = -data;
			dataShow = "-" + dataShow;
		}
		int holdtype = (symbol1 >> 5) & 0x3;
		hold = holdtype == 1 || holdtype == 2;
		showINRUSH = (symbol1 & 0x10) != 0;

		DCAC = DCAC_TEXT[(symbol2 >> 6) & 0x3];
		autoRel = AUTOREL_TEXT[(symbol2 >> 4) & 0x3];
		MaxMin = MAXMIN_TEXT[(symbol2 >> 2) & 0x3];
		PMaxMin = PMAXMIN_TEXT[symbol2 & 0x3];

		meterDataSize = 1;
		meterData1 = data;
		meterData1_show = dataShow;
		meterData1_unit = (prefix >= 0 && prefix < PREFIXES.length ? PREFIXES[prefix] : "")
				+ (unit >= 0 && unit < UNITS.length ? UNITS[unit] : "");
		meterData1_decima = point;
		meterData1_fun = showINRUSH ? "INRUSH" : DCAC;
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

	public boolean isShowINRUSH() {
		return showINRUSH;
	}
}
