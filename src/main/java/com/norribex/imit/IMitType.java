package com.norribex.imit;

public enum IMitType {
	None("0"), IMIT("MT-6650,IMIT,MIT");

	private final String mName;

	private IMitType(String name) {
		mName = name;
	}

	/**
	 * Comma-separated names a device name is matched against; "0" for None.
	 */
	public String getMeterName() {
		return mName;
	}
}
