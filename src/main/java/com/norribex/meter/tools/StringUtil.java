package com.norribex.meter.tools;

import com.norribex.bluetooth.BleUtil;

public class StringUtil {

	/** Bytes as uppercase hex text, two characters a byte: frame byte n is at characters 2n, 2n+1. */
	public static String dec_hex(byte[] data) {
		return BleUtil.dec_hex(data);
	}
}
