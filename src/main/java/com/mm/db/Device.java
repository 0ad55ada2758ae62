/*
 * Plain serializable holder for a saved device's settings, with only getters and setters and no
 * database access of its own. The port is kept as a String, and hasVTO has a setter but no getter.
 */
package com.mm.db;

import java.io.Serializable;

/**
 * One saved device (a row of the table devices). Type 1 is a door station and is read back as a
 * DoorDevice. Every int starts at 0 and every boolean at false until a setter or a reader fills it.
 */
public class Device implements Serializable {

	/**
	 * Fixed at 1 so serialized copies stay readable after compatible field changes; changing it
	 * makes existing serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int type;
	private String ip;
	/**
	 * Kept as text, not as a number.
	 */
	private String port;
	private String uName;
	/**
	 * Held as plain text in the object and in any serialized copy.
	 */
	private String pwd;
	private String deviceName;
	private int channelCount;
	/**
	 * The preview type counts from 0 and the playback type from 1, so the two values cannot be
	 * swapped for each other.
	 */
	private int previewType;
	private int playbackType;
	private String uid;
	private int deviceType;
	private boolean supportPreview;
	/**
	 * Can be set but not read: the class has no getter for it.
	 */
	private boolean hasVTO;
	private int p2PType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	/**
	 * 0 = main stream, 1 = extra stream.
	 */
	public int getPreviewType() {
		return previewType;
	}

	public void setPreviewType(int previewType) {
		this.previewType = previewType;
	}

	/**
	 * 1 = main stream, 2 = extra stream.
	 */
	public int getPlaybackType() {
		return playbackType;
	}

	public void setPlaybackType(int playbackType) {
		this.playbackType = playbackType;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public boolean isSupportPreview() {
		return supportPreview;
	}

	public void setSupportPreview(boolean supportPreview) {
		this.supportPreview = supportPreview;
	}

	public void setHasVTO(boolean hasVTO) {
		this.hasVTO = hasVTO;
	}

	public int getP2PType() {
		return p2PType;
	}

	public void setP2PType(int p2PType) {
		this.p2PType = p2PType;
	}
}
