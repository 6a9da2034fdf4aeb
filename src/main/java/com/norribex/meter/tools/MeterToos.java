package com.norribex.meter.tools;

import com.norribex.DT90ALL.MeterTools;

public class MeterToos {

	/**
	 * The reading with point decimals, as DT90ALL.MeterTools writes it: 1.5 with point 3 gives
	 * "1.500".
	 */
	public static String frontCompWithZore(float data, int point) {
		return MeterTools.frontCompWithZore(data, point);
	}

	/**
	 * Whether an upper-case device name carries a family mark that the main screen's switchName
	 * routes on (LDM, MIT, EM, MM/AM, IR, CV, LAB). Other names go to the manual type chooser.
	 */
	public static boolean isAutoMeter(String name) {
		if (name == null) {
			return false;
		}
		return name.contains("LDM") || name.contains("MIT") || name.endsWith("EM") || name.endsWith("MM")
				|| name.endsWith("AM") || name.contains("IR") || name.contains("CV") || name.contains("LAB");
	}
}
