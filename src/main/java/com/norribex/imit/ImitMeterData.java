/*
 * Shared instance that wraps each received frame in an ImitProtocol6650 and passes it to the
 * registered callback. Set the callback first, because loadData delivers nothing while none is
 * set.
 */
package com.norribex.imit;

import android.content.Context;

/**
 * IMIT数据界面的数据处理和类
 * 
 */
public class ImitMeterData {
	private static ImitMeterData mymeterclass;
	private int secondCode;
	private ImitDataObjCallback dataobjcallback;

	public static synchronized ImitMeterData getInstance() {

		if (mymeterclass == null) {
			mymeterclass = new ImitMeterData();
		}

		return mymeterclass;
	}

	public void loadData(Context context,byte[] bytes) {
		// Keeps byte 1 of the frame as an unsigned value.
		secondCode = getShort(bytes[1]);
		ImitProtocol6650 meterdataObj = new ImitProtocol6650(context,bytes);
		if (null != dataobjcallback) {
			dataobjcallback.onMeterData(meterdataObj);
		}
	}

	/**
	 * Reads a byte as unsigned: (byte) 0xF5 gives 245, not -11.
	 */
	public int getShort(byte b) {
		return b & 0xFF;
	}

	public void setOnDataCallback(ImitDataObjCallback dataobjcallback) {
		this.dataobjcallback = dataobjcallback;
	}

	public interface ImitDataObjCallback {
		void onMeterData(ImitProtocol6650 meterData);
	}

}
