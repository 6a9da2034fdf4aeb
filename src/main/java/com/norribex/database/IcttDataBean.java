/*
 * A LitePal-stored record tied to a file through fileId. It holds meter and object data as text, a
 * remark, an image path and source, and a createTime text. The fixed serialVersionUID keeps
 * serialized forms readable across field changes that stay compatible. toString prints every
 * field.
 */
package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class IcttDataBean extends DataSupport implements Serializable {
	private static final long serialVersionUID = 8148758445667629389L;
	/**
	 * Has only a getter; LitePal sets it as the row key.
	 */
	private long id;
	/**
	 * Has no default, unlike the data fields below, so it stays null until setFileId runs.
	 */
	private String fileId;

	private String meterdata = "";
	private String objdata = "";
	private String remark = "";
	private String bmpPath = "";
	private String bmpSrc = "";
	/**
	 * Has no default either, so it stays null until setCreateTime runs.
	 */
	private String createTime;

	public long getId() {
		return id;
	}

	public String getObjdata() {
		return objdata;
	}

	public void setObjdata(String objdata) {
		this.objdata = objdata;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMeterdata() {
		return meterdata;
	}

	public void setMeterdata(String meterdata) {
		this.meterdata = meterdata;
	}

	public String getBmpPath() {
		return bmpPath;
	}

	public void setBmpPath(String bmpPath) {
		this.bmpPath = bmpPath;
	}

	public String getBmpSrc() {
		return bmpSrc;
	}

	public void setBmpSrc(String bmpSrc) {
		this.bmpSrc = bmpSrc;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "IcttDataBean [id=" + id + ", meterdata=" + meterdata
				+ ", remark=" + remark + ", fileId=" + fileId + ", objdata="
				+ objdata + ", bmpPath=" + bmpPath + ", bmpSrc=" + bmpSrc
				+ ", createTime=" + createTime + "]";
	}

}
