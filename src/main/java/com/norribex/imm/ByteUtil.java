package com.norribex.imm;

import com.norribex.bluetooth.BleUtil;

/**
 * Byte and hex text helpers of the multimeter parsers.
 */
public class ByteUtil {

	/** Bytes as uppercase hex text, two characters a byte, no separators. */
	public static String BytesHexString(byte[] data) {
		return BleUtil.dec_hex(data);
	}

	/** Hex text back to values, one 0..255 value for each two characters. */
	public static int[] hexStringToBytes(String hex) {
		int[] out = new int[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	/** The value of hex text, so "FF" gives 255. */
	public static int toTenFromHexString(String hex) {
		return Integer.parseInt(hex, 16);
	}

	/** One byte as two uppercase hex digits: 0x0A gives "0A", a BCD 0x24 gives "24". */
	public static String dec_hex2(byte value) {
		return String.format("%02X", value & 0xFF);
	}

	/** The first two hex digits as eight binary digits, high nibble first: "A5" gives "10100101". */
	public static String getCnvBinStringFlag(String hex) {
		String bits = Integer.toBinaryString(Integer.parseInt(hex.substring(0, 2), 16));
		return "00000000".substring(bits.length()) + bits;
	}

	/**
	 * The character that seven display segments show, given in the order a f e d b g c ("1111101"
	 * is 0, "0000010" the minus). A blank or unknown pattern gives "".
	 */
	public static String parseNumber(String segments) {
		switch (segments) {
			case "1111101": return "0";
			case "0000101": return "1";
			case "1011110": return "2";
			case "1001111": return "3";
			case "0100111": return "4";
			case "1101011": return "5";
			case "1111011": return "6";
			case "1000101": return "7";
			case "1111111": return "8";
			case "1101111": return "9";
			case "0111000": return "L";
			case "0000010": return "-";
			default: return "";
		}
	}
}
