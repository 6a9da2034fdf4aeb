package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal model for one page of a laser distance meter file: the photo, the shapes
 * drawn on it and the readings, as text, keyed to its file by fileId.
 */
public class IldmDataBean extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * There is no setter; LitePal fills id from the saved row, and it is 0 before that.
	 */
	private long id;
	private String fileId = "";
	private String projectId;
	private String meterdata = "";
	private String objdata = "";
	private String remark = "";
	private String imagePath = "";
	private String imageSrc = "";
	private String createTime;

	public long getId() {
		return id;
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

	public String getMeterdata() {
		return meterdata;
	}

	public void setMeterdata(String meterdata) {
		this.meterdata = meterdata;
	}

	public String getObjdata() {
		return objdata;
	}

	public void setObjdata(String objdata) {
		this.objdata = objdata;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
