package com.mm.audiotalk.target;

/** Stand-in for the audio talk library's talk target: the device login and the audio format. */
public class DeviceTalkTarget {
	private String mLoginHandle;
	private int mEncodeType;
	private int mSampleDepth;
	private int mSampleRate;
	private int mPackType;

	public void setLoginHandle(String loginHandle) {
		mLoginHandle = loginHandle;
	}

	public String getLoginHandle() {
		return mLoginHandle;
	}

	public void setEncodeType(int encodeType) {
		mEncodeType = encodeType;
	}

	public void setSampleDepth(int sampleDepth) {
		mSampleDepth = sampleDepth;
	}

	public void setSampleRate(int sampleRate) {
		mSampleRate = sampleRate;
	}

	public void setPackType(int packType) {
		mPackType = packType;
	}
}
