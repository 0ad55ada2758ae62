/*
 * Plain holder for one door station's values with no checks; the no-argument constructor leaves
 * the ints at 0 and the room number null until the setters fill them.
 */
package com.mm.db;

/**
 * A row of the table doordetail, keyed by the device id (column "deivceid").
 */
public class DoorDetail {

	private int deviceId;
	private int subscribe;
	private int soundonly;
	private String roomno;

	public DoorDetail() {
	}

	/**
	 * Arguments come in the order deviceId, subscribe, soundonly, roomno, and the three are ints,
	 * so a caller who swaps two of them still compiles.
	 */
	public DoorDetail(int deviceId, int subscribe, int soundonly, String roomno) {
		this.deviceId = deviceId;
		this.subscribe = subscribe;
		this.soundonly = soundonly;
		this.roomno = roomno;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(int subscribe) {
		this.subscribe = subscribe;
	}

	public int getSoundonly() {
		return soundonly;
	}

	public void setSoundonly(int soundonly) {
		this.soundonly = soundonly;
	}

	public String getRoomno() {
		return roomno;
	}

	public void setRoomno(String roomno) {
		this.roomno = roomno;
	}
}
