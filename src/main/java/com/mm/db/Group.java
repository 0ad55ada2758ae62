package com.mm.db;

import java.util.LinkedHashMap;

/**
 * A legacy channel group. The channel map (channel id to "device - channel" name) is never null
 * and keeps the order the ids were put in.
 */
public class Group {

	private int groupId;
	private String groupName;
	private LinkedHashMap<Integer, String> channelMap = new LinkedHashMap<Integer, String>();

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public LinkedHashMap<Integer, String> getChannelMap() {
		return channelMap;
	}
}
