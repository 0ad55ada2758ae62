/*
 * Holds the values of one row of a tree list, all set by the constructor. Eight of them have a
 * getter and a setter; parentName, isOnline, isFavorite and groupId only have getters, so they
 * stay as constructed. No field is checked against another, so keeping a group's mhasParent false
 * and a leaf's parent pointing at its group is up to whoever builds the rows.
 */
package com.mm.android.direct.gdmsspad;

/** One row of a tree list: a group (no parent, has children) or a leaf under the group parent. */
public class ListElement {
	private int id;
	private int num;
	private String name;
	private boolean mhasParent;
	private boolean mhasChild;
	private int parent;
	private String parentName;
	/**
	 * The depth is stored as given; nothing here derives it from parent or mhasParent.
	 */
	private int level;
	private boolean expanded;
	private int isOnline;
	private int isFavorite;
	private int groupId;

	/**
	 * Stores every argument as passed, with no checks. hasParent and hasChild go into mhasParent
	 * and mhasChild, which the isMhas and setMhas pairs read and write.
	 */
	public ListElement(int id, int num, String name, boolean hasParent, boolean hasChild, int parent,
			String parentName, int level, boolean expanded, int isOnline, int isFavorite, int groupId) {
		this.id = id;
		this.num = num;
		this.name = name;
		this.mhasParent = hasParent;
		this.mhasChild = hasChild;
		this.parent = parent;
		this.parentName = parentName;
		this.level = level;
		this.expanded = expanded;
		this.isOnline = isOnline;
		this.isFavorite = isFavorite;
		this.groupId = groupId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isMhasParent() {
		return mhasParent;
	}

	public void setMhasParent(boolean hasParent) {
		this.mhasParent = hasParent;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(boolean hasChild) {
		this.mhasChild = hasChild;
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}

	public String getParentName() {
		return parentName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public int getGroupId() {
		return groupId;
	}
}
