package com.mm.db;

/**
 * A row of the table channels. Normal channels have previewNo -1; zero-channel group rows have
 * a negative num and previewNo 4 or 16.
 */
public class Channel {

	private int id;
	private int dId;
	private int num;
	private int isFavorite;
	private int playNum;
	private String name;
	private int previewNo;
	private boolean VTO;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getdId() {
		return dId;
	}

	public void setdId(int dId) {
		this.dId = dId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPreviewNo() {
		return previewNo;
	}

	public void setPreviewNo(int previewNo) {
		this.previewNo = previewNo;
	}

	public void setVTO(boolean VTO) {
		this.VTO = VTO;
	}
}
