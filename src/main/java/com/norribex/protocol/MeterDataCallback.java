/*
 * Listener for handler output: parsed frames, and raw frames whose version is newer than the
 * handler supports.
 */
package com.norribex.protocol;

public interface MeterDataCallback {
	public void onChangeMeterData(MeterBaseObj meterDatalist);
	/**
	 * Receives the supported version, the received version and the unparsed frame bytes.
	 */
	public void onChangeOtherVersionData(int oldversion,int newversion,byte[] protocolData);
}
