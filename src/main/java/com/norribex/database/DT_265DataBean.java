package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal model for one DT-265 record, keyed to its file by fileId. datacount is the number of
 * values the meter showed: with 4 the record holds BL, Ba, Bb and their difference dif, else the
 * S values.
 */
public class DT_265DataBean extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * There is no setter; LitePal fills id from the saved row, and it is 0 before that.
	 */
	private long id;
	private String fileId = "";
	private String projectId;
	private String dateTime;
	private int datacount;
	private String SL;
	private String Sa;
	private String Sb;
	private String BL;
	private String Ba;
	private String Bb;
	private String dif;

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

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public int getDatacount() {
		return datacount;
	}

	public void setDatacount(int datacount) {
		this.datacount = datacount;
	}

	public String getSL() {
		return SL;
	}

	public void setSL(String SL) {
		this.SL = SL;
	}

	public String getSa() {
		return Sa;
	}

	public void setSa(String Sa) {
		this.Sa = Sa;
	}

	public String getSb() {
		return Sb;
	}

	public void setSb(String Sb) {
		this.Sb = Sb;
	}

	public String getBL() {
		return BL;
	}

	public void setBL(String BL) {
		this.BL = BL;
	}

	public String getBa() {
		return Ba;
	}

	public void setBa(String Ba) {
		this.Ba = Ba;
	}

	public String getBb() {
		return Bb;
	}

	public void setBb(String Bb) {
		this.Bb = Bb;
	}

	public String getDif() {
		return dif;
	}

	public void setDif(String dif) {
		this.dif = dif;
	}
}
