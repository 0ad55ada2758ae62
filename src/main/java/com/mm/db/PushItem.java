/*
 * Holds one subscription as mutable fields with no validation; the ints and period start at 0 and
 * both strings at null until their setters run.
 */
package com.mm.db;

/**
 * A row of the table pushs: one alarm subscription of a channel.
 */
public class PushItem {

	/**
	 * Row id; stays 0 until setId stores it, since only the default constructor exists.
	 */
	private int id;
	private int channelId;
	private int deviceId;
	private String type;
	private String uid;
	/**
	 * Kept as a long, unlike the int fields, so values past the int range fit.
	 */
	private long period;
	private int pushType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
}
