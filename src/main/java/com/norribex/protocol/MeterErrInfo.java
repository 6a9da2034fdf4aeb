/*
 * Listener for error reports from a protocol handler.
 */
package com.norribex.protocol;

public interface MeterErrInfo {
	/**
	 * errinfo is null when the report came through the byte-array overload.
	 */
	public void onMeterErrInfo(MeterErrEnum errEnum, String errinfo);
}
