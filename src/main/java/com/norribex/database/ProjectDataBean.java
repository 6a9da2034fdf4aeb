package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal model for one project, the group its files name by projectId.
 */
public class ProjectDataBean extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * There is no setter; LitePal fills id from the saved row, and it is 0 before that.
	 */
	private long id;
	private String projectName;
	private String createTime;
	private String note = "";
	private String imagePath = "";

	public long getId() {
		return id;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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
}
