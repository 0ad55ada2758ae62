package com.mm.params;

import java.io.Serializable;

/** What a channel's encoder can do: its resolutions ("WIDTHxHEIGHT") and highest frame rate. */
public class EncodeCapabilities implements Serializable {
	private static final long serialVersionUID = 1L;
	public String[] resolutions;
	public int maxFrameRate;

	public EncodeCapabilities(String[] resolutions, int maxFrameRate) {
		this.resolutions = resolutions;
		this.maxFrameRate = maxFrameRate;
	}
}
