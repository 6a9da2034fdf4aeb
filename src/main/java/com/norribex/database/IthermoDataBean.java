/*
 * Holds one persisted record through LitePal's DataSupport: meter data and object data as strings,
 * a remark, the owning file id, a bitmap's full path and file name, and a creation time, all
 * reached through plain accessors.
 */
package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class IthermoDataBean extends DataSupport implements Serializable {
	
	private static final long serialVersionUID = 8148758445667629389L;
	/**
	 * Read-only here; LitePal assigns it as the primary key on save.
	 */
	private long id;
	
	private String meterdata="";
	private String objdata="";
	private String remark="";
	/**
	 * Unlike the other text fields, fileId and createTime start null rather than empty.
	 */
	private String fileId;
	private String bmpPath="";   //bmp file full path
	private String bmpSrc="";    // bmp file name
	private String createTime;  //create time
	
	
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
	
	/**
	 * Lists every field; null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "IthermoDataBean [id=" + id + ", meterdata=" + meterdata
				+ ", remark=" + remark + ", fileId=" + fileId + ", objdata="
				+ objdata + ", bmpPath=" + bmpPath + ", bmpSrc=" + bmpSrc
				+ ", createTime=" + createTime + "]";
	}


	

	
	
	

}
