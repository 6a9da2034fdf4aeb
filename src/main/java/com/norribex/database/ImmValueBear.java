/*
 * Holds one persisted two-channel reading, stored through LitePal because it extends DataSupport,
 * and Serializable so the whole object can be passed around. Each channel has its own set of
 * fields: a float value, a display string, a unit, an over-limit flag and a function label. One
 * alarm switch with high and low limits, the file and project ids, and two spare strings belong to
 * the record as a whole. All members are plain accessors with no checks, so callers keep any
 * consistency between fields.
 */
package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class ImmValueBear extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * No setter: LitePal treats a long field named id as the primary key and fills it in when the
	 * record is saved, so it stays 0 until then.
	 */
	private long id;
	private float dataValue1;
	private float dataValue2;
	private String dataValue1_show;  //显示的表头单位值
	private String dataValue2_show;  //显示的表头单位值
	/**
	 * Units, function labels, file id and spare fields start as empty strings, so their getters
	 * return "" until set; dataValue1_show, dataValue2_show, dateTime and projectId start null.
	 */
	private String dataUnit1="" ;
	private String dataUnit2="" ;
	private String dateTime;
	private boolean isOL1;
	private boolean isOL2;
	private String dataFun1="";
	private String dataFun2="";
	private boolean enableAlarm;
	/**
	 * The setters do not compare the two limits, so alarmLow may be stored above alarmHigh.
	 */
	private float alarmHigh;
	private float alarmLow;
	private String fileId="";
	private String projectId;
	private String reserve1="";
	private String reserve2="";

	
	
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getDataValue1_show() {
		return dataValue1_show;
	}
	public void setDataValue1_show(String dataValue1_show) {
		this.dataValue1_show = dataValue1_show;
	}
	public String getDataValue2_show() {
		return dataValue2_show;
	}
	public void setDataValue2_show(String dataValue2_show) {
		this.dataValue2_show = dataValue2_show;
	}
	public String getDataUnit1() {
		return dataUnit1;
	}
	public void setDataUnit1(String dataUnit1) {
		this.dataUnit1 = dataUnit1;
	}
	public String getDataUnit2() {
		return dataUnit2;
	}
	public void setDataUnit2(String dataUnit2) {
		this.dataUnit2 = dataUnit2;
	}
	public String getDataFun1() {
		return dataFun1;
	}
	public void setDataFun1(String dataFun1) {
		this.dataFun1 = dataFun1;
	}
	public String getDataFun2() {
		return dataFun2;
	}
	public void setDataFun2(String dataFun2) {
		this.dataFun2 = dataFun2;
	}
	
	public String getReserve1() {
		return reserve1;
	}
	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}
	public String getReserve2() {
		return reserve2;
	}
	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public boolean isEnableAlarm() {
		return enableAlarm;
	}
	public void setEnableAlarm(boolean enableAlarm) {
		this.enableAlarm = enableAlarm;
	}
	public float getAlarmHigh() {
		return alarmHigh;
	}
	public void setAlarmHigh(float alarmHigh) {
		this.alarmHigh = alarmHigh;
	}
	public float getAlarmLow() {
		return alarmLow;
	}
	public void setAlarmLow(float alarmLow) {
		this.alarmLow = alarmLow;
	}

	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public long getId() {
		return id;
	}
	public float getDataValue1() {
		return dataValue1;
	}
	public void setDataValue1(float dataValue1) {
		this.dataValue1 = dataValue1;
	}
	public float getDataValue2() {
		return dataValue2;
	}
	public void setDataValue2(float dataValue2) {
		this.dataValue2 = dataValue2;
	}
	public boolean isOL1() {
		return isOL1;
	}
	/**
	 * The setter name drops the is prefix, following the JavaBean pattern for a boolean field
	 * already named isOL1.
	 */
	public void setOL1(boolean isOL1) {
		this.isOL1 = isOL1;
	}
	public boolean isOL2() {
		return isOL2;
	}
	public void setOL2(boolean isOL2) {
		this.isOL2 = isOL2;
	}
	
	
	
	
	


}
