package com.norribex.meter.tools;

public class MeterToos {

	/**
	 * The reading as shown on the meter: always point decimals, filled up with zeros, so 1.5 with
	 * point 3 gives "1.500".
	 */
	public static String frontCompWithZore(float data, int point) {
		return String.format("%." + point + "f", data);
	}

	/**
	 * Whether an upper-case device name carries the family mark that the main screen's switchName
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
