/*
 * Holds one meter reading as strings: a main value and unit, max, average and min triplets of
 * sign, value and unit, a timestamp, and status texts such as auto, hold, function, zero, relative
 * and inrush. It has no logic. Its two constructors fill different subsets of fields, and the rest
 * are set through setters. Fields a constructor does not take keep Java defaults, which are null
 * for references and 0 for dataType.
 */
package com.norribex.imm;

public   class MeterObject989 {
	private Integer id ;
	private  String main_value;
	private   String main_unit;
	private   String max_sign;
	private   String max_value;
	private   String max_unit;
	private   String avg_sign;
	private   String avg_value;
	private   String avg_unit;
	private   String min_sign;
	private   String min_value;
	private   String min_unit;
	private   String dateTime;
	private   String strAuto;
	private   String strHold;
	private   String strMaxMin;
	private   String strFun;
	private   int dataType;
	/**
	 * A Boolean rather than a boolean, so it can be null; getElectricity returns it as it is, and
	 * unboxing a null result into a boolean throws NullPointerException.
	 */
	private Boolean strElectricity;
	private String  strInrush;
	/**
	 * strMin, strMax, strRel, strZero and strInrush are separate from min_value, max_value and
	 * strMaxMin; getMin and getMax read these fields, not the ones behind getMinValue or
	 * getMaxValue.
	 */
	private String  strMin;
	private String  strMax;
	private String  strRel;
	private String  strZero;
	/**
	 * Fills the main value and unit plus the auto, hold, zero, rel, max, min and inrush texts and
	 * the electricity flag; the max, avg and min triplets, dateTime, strFun, strMaxMin and
	 * dataType stay unset.
	 */
	public MeterObject989(Integer id,String main_value,String  main_unit,String  strAuto,String  strHold,String  strZero,String  strRel,String  strMax,String  strMin,String  strInrush,Boolean  strElectricity){
		this.main_value=main_value;
		this.main_unit=main_unit;
		this.strZero=strZero;
		this.strRel=strRel;
		this.strAuto=strAuto;
		this.strHold=strHold;
		this.strMax=strMax;
		this.strMin=strMin;
		this.strInrush=strInrush;
		this.strElectricity=strElectricity;
	}
	/**
	 * Fills the main value, the three sign/value/unit triplets, dateTime, auto, hold, function and
	 * maxMin, and stores type as dataType. Zero, rel, max, min, inrush and electricity stay null.
	 * Arguments are grouped triplet by triplet as sign, value, unit.
	 */
	public MeterObject989(  Integer id,String main_value, String main_unit,
			String max_sign, String max_value, String max_unit, String avg_sign,
			String avg_value, String avg_unit, String min_sign,
			String min_value, String min_unit, String dateTime, String strAuto,String strHold,
			String strFun,int type,String strMaxMin) {
		this.id = id;
		this.main_value = main_value;
		this.main_unit = main_unit;
		this.max_sign = max_sign;
		this.max_value = max_value;
		this.max_unit = max_unit;
		this.avg_sign = avg_sign;
		this.avg_value = avg_value;
		this.avg_unit = avg_unit;
		this.min_sign = min_sign;
		this.min_value = min_value;
		this.min_unit = min_unit;
		this.dateTime = dateTime;
		this.strAuto = strAuto;
		this.strHold = strHold;
		this.strFun = strFun;
		this.dataType=type;
		this.strMaxMin = strMaxMin;
	}
	
	/**
	 * Leaves every field at its default, so callers fill it through setters.
	 */
	public MeterObject989() {

	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMainValue() {
		return main_value;
	}

	public void setMainValue(String main_value) {
		this.main_value = main_value;
	}

	public String getMainUnit() {
		return main_unit;
	}

	public void setMainUnit(String main_unit) {
		this.main_unit = main_unit;
	}

	public String getMaxSign() {
		return max_sign;
	}

	public void setMaxSign(String sign) {
		this.max_sign = sign;
	}

	public String getMaxValue() {
		return max_value;
	}

	public void setMaxValue(String max_value) {
		this.max_value = max_value;
	}

	public String getMaxUnit() {
		return max_unit;
	}

	public void setMaxUnit(String max_unit) {
		this.max_unit = max_unit;
	}

	public String getAvgSign() {
		return avg_sign;
	}

	public void setAvgSign(String sign) {
		this.avg_sign = sign;
	}

	public String getAvgValue() {
		return avg_value;
	}

	public void setAvgValue(String avg_value) {
		this.avg_value = avg_value;
	}

	public String getAvgUnit() {
		return avg_unit;
	}

	public void setAvgUnit(String avg_unit) {
		this.avg_unit = avg_unit;
	}

	public String getMinSign() {
		return min_sign;
	}

	public void setMinSign(String sign) {
		this.min_sign = sign;
	}

	public String getMinValue() {
		return min_value;
	}

	public void setMinValue(String min_value) {
		this.min_value = min_value;
	}

	public String getMinUnit() {
		return min_unit;
	}

	public void setMinUnit(String min_unit) {
		this.min_unit = min_unit;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getAuto() {
		return strAuto;
	}

	public void setAuto(String strAuto) {
		this.strAuto = strAuto;
	}

	public String getHold() {
		return strHold;
	}

	public void setHold(String strHold) {
		this.strHold = strHold;
	}

	public String getFun() {
		return strFun;
	}

	public void setFun(String strFun) {
		this.strFun = strFun;
	}

	/**
	 * 0 unless it is set by the long constructor or by setDataType.
	 */
	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * strMaxMin is set only by the long constructor or this setter and is distinct from strMax and
	 * strMin.
	 */
	public String getMaxMin() {
		return strMaxMin;
	}

	public void setMaxMin(String strMaxMin) {
		this.strMaxMin = strMaxMin;
	}
	
	
	public  Boolean getElectricity() {
		return strElectricity;
	}
	public void setElectricity(Boolean strElectricity) {
		this.strElectricity = strElectricity;
	}
	public String getInrush() {
		return strInrush;
	}
	public void setInrush(String strInrush) {
		this.strInrush = strInrush;
	}
	public String getMin() {
		return strMin;
	}
	public void setMin(String strMin) {
		this.strMin = strMin;
	}
	public String getMax() {
		return strMax;
	}
	public void setMax(String strMax) {
		this.strMax = strMax;
	}
	public String getRel() {
		return strRel;
	}
	public void setRel(String strRel) {
		this.strRel = strRel;
	}
	public String getZero() {
		return strZero;
	}
	public void setZero(String strZero) {
		this.strZero = strZero;
	}
	
	
	
}
