/*
 * Reports whether this call came within threshold milliseconds of the previous one; every call
 * resets the reference time.
 */
package com.norribex.environment;

public class QuickClickChecker {

	private long lastClickTime = 0;
	/**
	 * 判断两次点击事件间隔
	 */
	private int threshold;

	public QuickClickChecker(int threshold) {
		this.threshold = threshold;
	}

	public boolean isQuick() {
		boolean flag = System.currentTimeMillis() - lastClickTime <= threshold;
		lastClickTime = System.currentTimeMillis();
		return flag;
	}
}
