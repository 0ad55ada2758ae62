package com.mm.db;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved preview layout (table prechannels): the split count and the channel ids shown. The
 * stored text is the ids joined with ",", as MemoryChannelManager parses it back.
 */
public class MemoryChannel {

	private int splite;
	private List<Integer> channelIds = new ArrayList<Integer>();

	public int getSplite() {
		return splite;
	}

	public void setSplite(int splite) {
		this.splite = splite;
	}

	public void setChannelIds(List<Integer> channelIds) {
		this.channelIds = channelIds == null ? new ArrayList<Integer>() : channelIds;
	}

	public String getMemoryMsg() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < channelIds.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(channelIds.get(i));
		}
		return sb.toString();
	}
}
