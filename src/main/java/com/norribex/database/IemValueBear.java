/*
 * Extends ImmValueBear with a third and a fourth channel. Each channel keeps a float reading, a
 * display string, an OL flag, a unit, a function text and a reserve text, and the record also has
 * one valueType string. DataBaseManger.getIemValueBeans loads these records by fileId. Its added
 * fields and accessors match DT_195DataBean one for one, so a change to one shape may need the
 * same change in the other.
 */
package com.norribex.database;

public class IemValueBear extends ImmValueBear {

	private float dataValue3;
	/**
	 * Set independently of dataValue3, so the shown text and the stored float can differ. Unlike
	 * the unit and function fields, it starts as null rather than an empty string.
	 */
	private String dataValue3_show;
	private float dataValue4;
	private String dataValue4_show;

	private boolean isOL3;
	private boolean isOL4;

	/**
	 * Start as empty strings rather than null, so callers can concatenate or compare them without
	 * a null check.
	 */
	private String dataUnit3 = "";
	private String dataUnit4 = "";
	// 功能
	private String dataFun3 = "";
	private String dataFun4 = "";

	private String reserve3 = "";

	private String reserve4 = "";
	
	private String valueType = "";
	
	public IemValueBear() {
		super();
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public String getDataValue3_show() {
		return dataValue3_show;
	}

	public void setDataValue3_show(String dataValue3_show) {
		this.dataValue3_show = dataValue3_show;
	}

	public String getDataValue4_show() {
		return dataValue4_show;
	}

	public void setDataValue4_show(String dataValue4_show) {
		this.dataValue4_show = dataValue4_show;
	}

	public float getDataValue3() {
		return dataValue3;
	}

	public void setDataValue3(float dataValue3) {
		this.dataValue3 = dataValue3;
	}

	public float getDataValue4() {
		return dataValue4;
	}

	public void setDataValue4(float dataValue4) {
		this.dataValue4 = dataValue4;
	}

	public boolean isOL3() {
		return isOL3;
	}

	public void setOL3(boolean isOL3) {
		this.isOL3 = isOL3;
	}

	public boolean isOL4() {
		return isOL4;
	}

	public void setOL4(boolean isOL4) {
		this.isOL4 = isOL4;
	}

	public String getDataUnit3() {
		return dataUnit3;
	}

	public void setDataUnit3(String dataUnit3) {
		this.dataUnit3 = dataUnit3;
	}

	public String getDataUnit4() {
		return dataUnit4;
	}

	public void setDataUnit4(String dataUnit4) {
		this.dataUnit4 = dataUnit4;
	}

	public String getDataFun3() {
		return dataFun3;
	}

	public void setDataFun3(String dataFun3) {
		this.dataFun3 = dataFun3;
	}

	public String getDataFun4() {
		return dataFun4;
	}

	public void setDataFun4(String dataFun4) {
		this.dataFun4 = dataFun4;
	}

	public String getReserve3() {
		return reserve3;
	}

	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}

	public String getReserve4() {
		return reserve4;
	}

	public void setReserve4(String reserve4) {
		this.reserve4 = reserve4;
	}

}
