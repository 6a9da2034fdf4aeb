/*
 * Holds one set of displayed readings as plain strings: a main value with its unit, three sign,
 * value and unit groups for maximum, average and minimum, a date-time text, and the auto, hold and
 * maxmin texts. The full constructor fills every field in one call. The empty constructor leaves
 * every field null for the setters to fill one at a time. No method checks, parses or converts any
 * value.
 */
package com.norribex.database;

public class ContentObject {
	/**
	 * Kept as Integer so it can be null, but getId and getRowId unbox to int. Calling either
	 * before the value is set, for example after the no-argument constructor, throws
	 * NullPointerException.
	 */
	private Integer id;
	private Integer rowId;
	/**
	 * The sign fields pair with the value and unit fields of the same prefix, so maxSign, maxValue
	 * and maxUnit together describe one maximum reading.
	 */
	private String mainValue, mainUnit, maxSign, avgSign, minSign;
	private String maxValue, avgValue, minValue, maxUnit, avgUnit, minUnit;
	private String dateTime;// 日期时间
	private String auto;
	private String hold;
	private String maxmin;

	public ContentObject(Integer id, Integer rowId, String mainValue,
			String mainUnit, String maxSign, String avgSign, String minSign,
			String maxValue, String avgValue, String minValue, String maxUnit,
			String avgUnit, String minUnit, String dateTime, String auto, String hold,
			String maxmin) {

		this.id = id;
		this.rowId = rowId;
		this.mainValue = mainValue;
		this.mainUnit = mainUnit;
		this.maxSign = maxSign;
		this.avgSign = avgSign;
		this.minSign = minSign;
		this.maxValue = maxValue;
		this.avgValue = avgValue;
		this.minValue = minValue;
		this.maxUnit = maxUnit;
		this.avgUnit = avgUnit;
		this.minUnit = minUnit;
		this.dateTime = dateTime;
		this.auto = auto;
		this.hold = hold;
		this.maxmin = maxmin;
	}

	/**
	 * Used where fields are filled later through setters. Until then every String getter returns
	 * null.
	 */
	public ContentObject() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRowId() {
		return rowId;
	}

	/**
	 * The parameter is named id, but it is stored in rowId, not in id.
	 */
	public void setRowId(int id) {
		this.rowId = id;
	}

	public void setMainValue(String value) {
		mainValue = value;
	}

	public String getMainValue() {
		return mainValue;
	}

	public void setMainUnit(String value) {
		mainUnit = value;
	}

	public String getMainUnit() {
		return mainUnit;
	}

	public void setMaxSign(String value) {
		maxSign = value;
	}

	public String getMaxSign() {
		return maxSign;
	}

	public void setAvgSign(String value) {
		avgSign = value;
	}

	public String getAvgSign() {
		return avgSign;
	}

	public void setMinSign(String value) {
		minSign = value;
	}

	public String getMinSign() {
		return minSign;
	}

	public void setMaxValue(String value) {
		maxValue = value;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setAvgValue(String value) {
		avgValue = value;
	}

	public String getAvgValue() {
		return avgValue;
	}

	public void setMinValue(String value) {
		minValue = value;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMaxUnit(String value) {
		maxUnit = value;
	}

	public String getMaxUnit() {
		return maxUnit;
	}

	public String getAvgUnit() {
		return avgUnit;
	}

	public void setAvgUnit(String value) {
		avgUnit = value;
	}

	public void setMinUnit(String value) {
		minUnit = value;
	}

	public String getMinUnit() {
		return minUnit;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String date) {
		dateTime = date;
	}

	public String getAuto() {
		return auto;
	}

	public void setAuto(String auto) {
		this.auto = auto;
	}

	public String getHold() {
		return hold;
	}

	public void setHold(String hold) {
		this.hold = hold;
	}

	/**
	 * The accessor pair uses MaxMin casing while the field is named maxmin.
	 */
	public String getMaxMin() {
		return maxmin;
	}

	public void setMaxMin(String maxmin) {
		this.maxmin = maxmin;
	}

}
