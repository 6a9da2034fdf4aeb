package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal model for one recorded file. dataType names the meter (DataBeanType) and
 * fileType the kind of recording; projectId "0" marks a file of no project. The readings, pages
 * and photos of the file are rows of the other tables whose fileId is this id.
 */
public class FileDataBean extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * There is no setter; LitePal fills id from the saved row, and it is 0 before that.
	 */
	private long id;
	private String fileName;
	private String createTime;
	private String projectId;
	private int dataType;
	private int fileType;
	private String note = "";
	private String imagePath = "";
	private String imageUrl = "";

	public long getId() {
		return id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
