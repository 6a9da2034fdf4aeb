/*
 * Maps each model kind to a name string returned by getMeterName; DT_195_CVS joins two names with
 * a comma.
 */
package com.norribex.DT90ALL;

public enum DT_195CVSType {
	None("0"),
	DT_195_CVS("DT-195 CV,DT-195 MM");
	
	private final String mName;

	private DT_195CVSType(String name) {
		mName = name;
	}

	/**
	 * 返回机器型号
	 * 
	 * @return
	 */
	public String getMeterName() {
		return mName;
	}
	
}
