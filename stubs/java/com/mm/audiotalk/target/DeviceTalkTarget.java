// Stand-in for the audio talk library's device target: the login and audio format to talk with.
package com.mm.audiotalk.target;

public class DeviceTalkTarget {
	public String loginHandle;
	public int encodeType;
	public int sampleDepth;
	public int sampleRate;
	public int packType;

	public void setLoginHandle(String handle) {
		loginHandle = handle;
	}

	public void setEncodeType(int type) {
		encodeType = type;
	}

	public void setSampleDepth(int depth) {
		sampleDepth = depth;
	}

	public void setSampleRate(int rate) {
		sampleRate = rate;
	}

	public void setPackType(int type) {
		packType = type;
	}
}
