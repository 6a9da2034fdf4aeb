/*
 * A LitePal-stored reading record with two channels, each kept as a float value, a display string,
 * a unit and a reserve text. It is tied to a file through fileId and to a project through
 * projectId. DataBaseManger.getIR_101DataBean loads these rows by fileId. It declares no
 * serialVersionUID, so the serialization runtime derives one from the class structure, and any
 * field change alters it.
 */
package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class IR_101DataBean extends DataSupport implements Serializable {
	private String dateTime;
	/**
	 * Has no accessor here; LitePal fills it as the row key when the record is saved or loaded.
	 */
	private long id;
	private String projectId;
	/**
	 * Defaults to an empty string rather than null until setFileId runs.
	 */
	private String fileId = "";

	private float dataValue1;
	/**
	 * Set apart from dataValue1, so the shown text may differ from the stored float. It starts as
	 * null.
	 */
	private String dataValue1_show;
	private float dataValue2;
	private String dataValue2_show;

	private String dataUnit1 = "";
	private String dataUnit2 = "";

	// ------------预留1--------------//
	private String reserve1 = "";

	private String reserve2 = "";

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

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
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
	
}
