package com.mm.android.direct.gdmsspad.talk;

import com.company.NetSDK.SDKDEV_TALKDECODE_INFO;

/** A talk audio format: encode type, sample rate and bits per sample; equal when all three are. */
public class AudioFormat {
	public int nEncodeType;
	public int nSamplesPerSecond;
	public int nBitsPerSample;

	public AudioFormat(int encodeType, int samplesPerSecond, int bitsPerSample) {
		nEncodeType = encodeType;
		nSamplesPerSecond = samplesPerSecond;
		nBitsPerSample = bitsPerSample;
	}

	public AudioFormat(SDKDEV_TALKDECODE_INFO info) {
		this(info.encodeType, info.dwSampleRate, info.nAudioBit);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AudioFormat)) {
			return false;
		}
		AudioFormat f = (AudioFormat) o;
		return f.nEncodeType == nEncodeType && f.nSamplesPerSecond == nSamplesPerSecond
				&& f.nBitsPerSample == nBitsPerSample;
	}

	@Override
	public int hashCode() {
		return (nEncodeType * 31 + nSamplesPerSecond) * 31 + nBitsPerSample;
	}
}
