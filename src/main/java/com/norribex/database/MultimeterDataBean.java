/*
 * Holds one persisted multimeter screen snapshot through LitePal's DataSupport. It stores a main
 * reading with its unit and three secondary rows (up, middle, down), each with a sign, value and
 * unit. It also stores a time, the mode indicators as strings, a battery flag and a meter type
 * code. Every field is read and written through plain accessors with no checks, and several
 * accessors are named differently from the fields they touch.
 */
package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MultimeterDataBean extends DataSupport implements Serializable {

	
	private static final long serialVersionUID = 1L;
	/**
	 * Integer with a public setter, unlike the long ids in the sibling beans, so it starts null
	 * until set or assigned by LitePal.
	 */
	private Integer id;
	
	private String mainValue;  //主显示值
	private String mainUnit;   //主显示单位
	private String upSign;     //副显示符号
	private String upValue;    //副显示值
	private String upUnit;     //副显示单位
	private String middleSign; //副显示符号
	private String middleValue;//副显示值
	private String middleUnit; //副显示单位
	private String downSign;   //副显示符号
	private String downValue;  //副显示值
	private String downUnit;   //副显示单位
	private String dateTime;
	/**
	 * Mode indicators are kept as strings rather than booleans, so their text is whatever the
	 * caller stores; all start null.
	 */
	private String strFun;
	private String strAuto;
	private String strHold;
	private String strZero;
	private String strRel;
	private String strMax;
	private String strMin;
	private String strMaxMin;
	private String strInrush;
    /**
     * Boxed Boolean, so it starts null; unboxing it into a boolean while unset throws
     * NullPointerException.
     */
    private Boolean strElectricity; //电池电量
    /**
     * Reached through getDataType and setDataType; starts at 0 until set.
     */
    private int meterType; //仪器类型
	
	/**
	 * The text begins with the label IldmDataBean and leaves out the up-row sign, value and unit.
	 */
	@Override
	public String toString() {
		return "IldmDataBean [id=" + id + ",meterType="+meterType+", main_value=" + mainValue
				+ ",main_unit=" + mainUnit + ", middleSign=" + middleSign
				+ ", middleValue=" + middleValue + ", middleUnit=" + middleUnit
				+ ", downSign=" + downSign + ", downValue=" + downValue
				+ ", downUnit=" + downUnit + ", dateTime=" + dateTime
				+ ", strFun=" + strFun + ", strAuto=" + strAuto
				+ ", strHold=" + strHold 
				+ ", strZero=" + strZero
				+ ", strRel=" + strRel + ", strMax=" + strMax + ", strMin="
				+ strMin + ", strMaxMin=" + strMaxMin + ", strInrush="
				+ strInrush + ", strElectricity=" + strElectricity + "]";
	}
    public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getMainValue() {
		return mainValue;
	}
	public void setMainValue(String mainValue) {
		this.mainValue = mainValue;
	}
	public String getMainUnit() {
		return mainUnit;
	}
	public void setMainUnit(String mainUnit) {
		this.mainUnit = mainUnit;
	}
	public String getUpSign() {
		return upSign;
	}
	public void setUpSign(String upSign) {
		this.upSign = upSign;
	}
	public String getUpValue() {
		return upValue;
	}
	public void setUpValue(String upValue) {
		this.upValue = upValue;
	}
	public String getUpUnit() {
		return upUnit;
	}
	public void setUpUnit(String upUnit) {
		this.upUnit = upUnit;
	}
	/**
	 * Spelled getMiddlegSign while the setter is setMiddleSign, so bean tools that pair get/set
	 * methods by name will not pair these two.
	 */
	public String getMiddlegSign() {
		return middleSign;
	}
	public void setMiddleSign(String middleSign) {
		this.middleSign = middleSign;
	}
	public String getMiddleValue() {
		return middleValue;
	}
	public void setMiddleValue(String middleValue) {
		this.middleValue = middleValue;
	}
	public String getMiddleUnit() {
		return middleUnit;
	}
	public void setMiddleUnit(String middleUnit) {
		this.middleUnit = middleUnit;
	}
	public String getDownSign() {
		return downSign;
	}
	public void setDownSign(String downSign) {
		this.downSign = downSign;
	}
	public String getDownValue() {
		return downValue;
	}
	public void setDownValue(String downValue) {
		this.downValue = downValue;
	}
	public String getDownUnit() {
		return downUnit;
	}
	public void setDownUnit(String downUnit) {
		this.downUnit = downUnit;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	/**
	 * From here the accessors drop the str prefix: getAuto reads strAuto, getFun reads strFun, and
	 * so on.
	 */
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
	public int getDataType() {
		return meterType;
	}
	public void setDataType(int dataType) {
		this.meterType = dataType;
	}
	public String getMaxMin() {
		return strMaxMin;
	}
	public void setMaxMin(String strMaxMin) {
		this.strMaxMin = strMaxMin;
	}
	/**
	 * May return null; see the field.
	 */
	public Boolean getElectricity() {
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
