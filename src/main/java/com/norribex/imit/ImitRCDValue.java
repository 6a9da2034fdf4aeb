/*
 * Holds one overall value plus one ImitValData for each multiplier and phase pair. Each slot can
 * be reached through its public field or its plain getter and setter.
 */
package com.norribex.imit;

/**
 * RCD各倍数及相位的测量值
 * 
 */
public class ImitRCDValue {
	/**
	 * Every field starts as null. Readers must handle slots that were never set, for example a
	 * test that filled only x1_0 and x1_180.
	 */
	public ImitValData value;
	public ImitValData x12_0;
	public ImitValData x12_180;
	public ImitValData x1_0;
	public ImitValData x1_180;
	public ImitValData x2_0;
	public ImitValData x2_180;
	public ImitValData x5_0;
	public ImitValData x5_180;

	/**
	 * The getters and setters read and write the public fields directly, so both routes see the
	 * same objects.
	 */
	public ImitValData getValue() {
		return value;
	}

	public void setValue(ImitValData value) {
		this.value = value;
	}

	public ImitValData getX12_0() {
		return x12_0;
	}

	public void setX12_0(ImitValData x12_0) {
		this.x12_0 = x12_0;
	}

	public ImitValData getX12_180() {
		return x12_180;
	}

	public void setX12_180(ImitValData x12_180) {
		this.x12_180 = x12_180;
	}

	public ImitValData getX1_0() {
		return x1_0;
	}

	public void setX1_0(ImitValData x1_0) {
		this.x1_0 = x1_0;
	}

	public ImitValData getX1_180() {
		return x1_180;
	}

	public void setX1_180(ImitValData x1_180) {
		this.x1_180 = x1_180;
	}

	public ImitValData getX2_0() {
		return x2_0;
	}

	public void setX2_0(ImitValData x2_0) {
		this.x2_0 = x2_0;
	}

	public ImitValData getX2_180() {
		return x2_180;
	}

	public void setX2_180(ImitValData x2_180) {
		this.x2_180 = x2_180;
	}

	public ImitValData getX5_0() {
		return x5_0;
	}

	public void setX5_0(ImitValData x5_0) {
		this.x5_0 = x5_0;
	}

	public ImitValData getX5_180() {
		return x5_180;
	}

	public void setX5_180(ImitValData x5_180) {
		this.x5_180 = x5_180;
	}

}
