/*
 * Enum of meter kinds, each holding a display name that getMeterName returns.
 */
package com.norribex.IR_101;

public enum IR_101Type {
	None("0"), IR_101("IR-101 EM,IR-100 EM");



	private final String mName;

	private IR_101Type(String name) {
		mName = name;
	}

	public String getMeterName() {
		return mName;
	}


}
