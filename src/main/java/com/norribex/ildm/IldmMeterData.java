/*
 * Singleton that turns each raw frame into an IldmDataObj and hands it to the one registered
 * callback; frames arriving with no callback set are parsed and dropped.
 */
package com.norribex.ildm;

public class IldmMeterData {

	private static IldmMeterData mymeterclass;
	private IldmMeterDataCallback datacallback;

	public static synchronized IldmMeterData getInstance() {
		if (mymeterclass == null) {
			mymeterclass = new IldmMeterData();
		}
		return mymeterclass;
	}

	public void loadData(byte[] bytes) {

		IldmDataObj meterdataObj = new IldmDataObj(bytes);

		if (datacallback != null) {
			datacallback.onMeterData(meterdataObj);
		}
	}

	public int getShort(byte b) {
		// Unsigned value of a byte, -1 gives 255.
		int a = (b & 0xff);
		return a;
	}

	public void setOnDataCallback(IldmMeterDataCallback datacallback) {
		this.datacallback = datacallback;
	}

	public interface IldmMeterDataCallback {
		void onMeterData(IldmDataObj data);
	}
}
