/*
 * Each field maps to a column of the record's table, and all values, dates included, are kept as
 * strings set and read through plain accessors with no checks.
 */
package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal model for one installation tester record, keyed to its file by fileId.
 */
public class ImitDataBean extends DataSupport implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * There is no setter; LitePal fills id from the saved row, and it is 0 before that.
	 */
	private long id;
	private String fileId = "";
	/**
	 * projectId and dateTime have no default, so they are null until set.
	 */
	private String projectId;
	/**
	 * These name and result fields start empty rather than null, but their setters accept null and
	 * would replace that default.
	 */
	private String data_Name = "";
	private String record_Name = "";
	private String function = "";
	private String parameters = "";
	private String result = "";
	private String dateTime;

	public long getId() {
		return id;
	}

	public String getFileId() {
		return fileId;
	}

	/**
	 * Any string is stored as given, so a null here replaces the empty default.
	 */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getData_Name() {
		return data_Name;
	}

	public void setData_Name(String data_Name) {
		this.data_Name = data_Name;
	}

	public String getRecord_Name() {
		return record_Name;
	}

	public void setRecord_Name(String record_Name) {
		this.record_Name = record_Name;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
