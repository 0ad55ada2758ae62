/*
 * Mutable holder for one window assignment; id and viewId have setters but no getters, so outside
 * code can write them yet not read them back.
 */
package com.mm.db;

/**
 * A row of the table viewchannel: which channel a favourite view shows in which window, and
 * with which stream.
 */
public class ViewChannel {

	private int id;
	private int channelId;
	private int deviceId;
	private int windowNum;
	private int stream;
	private int viewId;

	public ViewChannel() {
	}

	/**
	 * Sets every field but id, with viewId last, so a row id can be stored only afterwards through
	 * setId.
	 */
	public ViewChannel(int channelId, int deviceId, int windowNum, int stream, int viewId) {
		this.channelId = channelId;
		this.deviceId = deviceId;
		this.windowNum = windowNum;
		this.stream = stream;
		this.viewId = viewId;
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

	public int getWindowNum() {
		return windowNum;
	}

	public void setWindowNum(int windowNum) {
		this.windowNum = windowNum;
	}

	public int getStream() {
		return stream;
	}

	public void setStream(int stream) {
		this.stream = stream;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}
}
