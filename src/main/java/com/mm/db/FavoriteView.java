package com.mm.db;

/**
 * A row of the table view: type 0 is the default view, 1 a user favourite group. The window
 * count is 0 unless the three-argument constructor or setWinowdCount sets it.
 */
public class FavoriteView {

	private int id;
	private String name;
	private int viewType;
	private int winowdCount;

	public FavoriteView() {
	}

	public FavoriteView(String name, int viewType) {
		this.name = name;
		this.viewType = viewType;
	}

	public FavoriteView(String name, int viewType, int winowdCount) {
		this.name = name;
		this.viewType = viewType;
		this.winowdCount = winowdCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getWinowdCount() {
		return winowdCount;
	}

	public void setWinowdCount(int winowdCount) {
		this.winowdCount = winowdCount;
	}
}
