/*
 * Lists the meter types, each with the name getMeterName returns; None carries "0".
 */
package com.norribex.dt265;

public enum Arw265Type {/** 无数据传输仪器类型 **/
	None("0"),/** ARW-265 仪器类型 **/
	DT265("ARW-265 LAB");

	private final String mName;

	private Arw265Type(String name) {
		mName = name;
	}

	public String getMeterName() {
		return mName;
	}
}
