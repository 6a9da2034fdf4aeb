/*
 * Gathers incoming bytes in one buffer and cuts them into fixed 36-byte frames that start with '~'
 * and have 0xF5 at index 35. Each complete frame goes to the registered callback. Callers take the
 * shared instance from getInstance, set the callback, and then feed chunks to AddBytes, which
 * appends them and runs the parser.
 */
package com.norribex.imit;

import com.norribex.meter.tools.ByteArrayList;

/**
 * 接收数据处理
 * 
 */
public class ImitDataHandle {

	private static ImitDataHandle leyuHandle;
	private String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8",
			"9", "a", "b", "c", "d", "e", "f" };

	private ByteArrayList inputbuffer = new ByteArrayList();
	/**
	 * Frame size: '~' at index 0 and the end byte at index 35.
	 */
	private int datalength = 36;
	private byte dataStartByte = '~', dataEndByte = (byte) 0xF5;

	private ImitDataCallback callback = null;

	public static synchronized ImitDataHandle getInstance() {

		if (leyuHandle == null) {
			leyuHandle = new ImitDataHandle();
		}

		return leyuHandle;
	}

	public void AddBytes(byte[] buffer) {
		AddBytes(buffer, buffer.length);
	}

	public void AddBytes(byte[] buffer, int lenth) {
		inputbuffer.AddRange(buffer, lenth);
		if (inputbuffer.get(0) == null) {
			inputbuffer.clear();
			return;
		}
		protocaldata();
	}

	private void protocaldata() {
		if (inputbuffer.size() >= datalength) {
			if (inputbuffer.get(0) == dataStartByte) {
				if (inputbuffer.size() >= datalength) {
					// If the end byte is wrong, leading bytes are removed with RemoveRange so the
					// scan can resync on a later '~'.
					if (inputbuffer.get(datalength - 1) != dataEndByte) {
						inputbuffer.RemoveRange(0, datalength - 1);
					} else {
						byte[] outbytes = inputbuffer.CopyTo(datalength);
						if (callback != null) {
							callback.onCompleteBytes(outbytes);
						}
						// Parses again to look for a further frame.
						protocaldata();
					}
				}
			} else if (inputbuffer.indexOf(dataStartByte) != -1) {
				inputbuffer.RemoveRange(0, inputbuffer.indexOf(dataStartByte));
			}
		} else {
			// With fewer than 36 bytes, bytes ahead of the first '~' are dropped, so a short
			// buffer always starts at a marker or is empty.
			while (inputbuffer.size() > 0) {
				if ((int) inputbuffer.get(0) == dataStartByte) {
					break;
				}
				inputbuffer.remove(0);
			}
		}
	}

	public String byteToHexString(byte bt) {
		int n = (int) bt;
		// Makes the byte unsigned: -1 becomes 255, giving d1 = 15 and d2 = 15, which is "ff".
		if (n < 0) {
			n = 256 + n;
		}
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	public void setOnBluetoothDataCallback(ImitDataCallback callback) {
		this.callback = callback;
	}

	public interface ImitDataCallback {

		public void onCompleteBytes(byte[] bytes);
	}

}
