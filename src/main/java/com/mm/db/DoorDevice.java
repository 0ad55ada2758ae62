package com.mm.db;

/**
 * A door station (device type 1): the device row plus its doordetail values.
 */
public class DoorDevice extends Device {

	private static final long serialVersionUID = 1L;

	private int subscribe;
	private int soundOnly;
	private String mRoomNo;

	public int getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(int subscribe) {
		this.subscribe = subscribe;
	}

	public int getSoundOnly() {
		return soundOnly;
	}

	public void setSoundOnly(int soundOnly) {
		this.soundOnly = soundOnly;
	}

	public String getmRoomNo() {
		return mRoomNo;
	}

	public void setmRoomNo(String mRoomNo) {
		this.mRoomNo = mRoomNo;
	}
}
