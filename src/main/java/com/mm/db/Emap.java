package com.mm.db;

/**
 * A row of the table emap: a named map picture with a description.
 */
public class Emap {

	private int emapId;
	private String emapName;
	private String emapPath;
	private String emapDesc;

	public int getEmapId() {
		return emapId;
	}

	public void setEmapId(int emapId) {
		this.emapId = emapId;
	}

	public String getEmapName() {
		return emapName;
	}

	public void setEmapName(String emapName) {
		this.emapName = emapName;
	}

	public String getEmapPath() {
		return emapPath;
	}

	public void setEmapPath(String emapPath) {
		this.emapPath = emapPath;
	}

	public String getEmapDesc() {
		return emapDesc;
	}

	public void setEmapDesc(String emapDesc) {
		this.emapDesc = emapDesc;
	}
}
