package com.norribex.ildm;

import java.util.Arrays;

/**
 * Gathers the bytes the laser distance meter sends, which may arrive split over several
 * notifications or several frames in one, and hands on each complete reading frame.
 * A frame: 0xD5, two bytes, a length byte n (index 3), n bytes of data, 0x0D; n + 5 bytes in all.
 * A reading carries at least the 20 data bytes IldmDataObj reads (error code, mode, location, unit
 * and four 4-byte values, indexes 4 to 23), so n is at least 20; shorter frames (replies to
 * commands) are dropped. Bytes before a 0xD5, and a frame whose last byte is not 0x0D, are
 * skipped.
 */
public class IldmDataHandle {

	private static IldmDataHandle ildmHandle;

	private static final byte START_BYTE = (byte) 0xD5;
	private static final byte END_BYTE = 0x0D;
	private static final int READING_LENGTH = 20;

	private byte[] buffer = new byte[0];
	private IldmDataCallback callback;

	public static synchronized IldmDataHandle getInstance() {
		if (ildmHandle == null) {
			ildmHandle = new IldmDataHandle();
		}
		return ildmHandle;
	}

	public synchronized void AddBytes(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return;
		}
		byte[] joined = Arrays.copyOf(buffer, buffer.length + bytes.length);
		System.arraycopy(bytes, 0, joined, buffer.length, bytes.length);
		buffer = joined;
		int start = 0;
		while (true) {
			while (start < buffer.length && buffer[start] != START_BYTE) {
				start++;
			}
			if (buffer.length - start < 5) {
				break;
			}
			int length = (buffer[start + 3] & 0xFF) + 5;
			if (buffer.length - start < length) {
				break;
			}
			if (buffer[start + length - 1] != END_BYTE) {
				// not a frame: look for the next start byte after this one
				start++;
				continue;
			}
			byte[] frame = Arrays.copyOfRange(buffer, start, start + length);
			start += length;
			if (length - 5 >= READING_LENGTH && callback != null) {
				callback.onCompleteBytes(frame);
			}
		}
		buffer = Arrays.copyOfRange(buffer, start, buffer.length);
	}

	public void setOnIldmDataCallback(IldmDataCallback callback) {
		this.callback = callback;
	}

	public interface IldmDataCallback {
		void onCompleteBytes(byte[] bytes);
	}
}
