package com.norribex.meter.tools;

import java.util.ArrayList;

/**
 * Receive buffer of the meter parsers: bytes are appended as they arrive and whole frames are
 * taken off the front. get gives null for an index outside the list, which is how the callers
 * see an empty buffer.
 */
public class ByteArrayList extends ArrayList<Byte> {

	public void AddRange(byte[] data) {
		AddRange(data, 0, data.length);
	}

	/** Appends the first length bytes of data. */
	public void AddRange(byte[] data, int length) {
		AddRange(data, 0, length);
	}

	/** Appends data[start] up to, not including, data[end]. */
	public void AddRange(byte[] data, int start, int end) {
		for (int i = start; i < end; i++) {
			add(data[i]);
		}
	}

	/** Removes count bytes from index on. */
	public void RemoveRange(int index, int count) {
		removeRange(index, index + count);
	}

	/** Takes the first count bytes (at most all of them) off the list and returns them. */
	public byte[] CopyTo(int count) {
		int n = Math.min(count, size());
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			out[i] = super.get(i);
		}
		removeRange(0, n);
		return out;
	}

	@Override
	public Byte get(int index) {
		return index >= 0 && index < size() ? super.get(index) : null;
	}
}
