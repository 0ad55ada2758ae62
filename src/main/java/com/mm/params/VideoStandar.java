package com.mm.params;

import java.io.Serializable;

/** The video standard of a device: PAL or NTSC. */
public class VideoStandar implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int PAL = 0;
	public static final int NTSC = 1;
	public int standard;

	public VideoStandar(int standard) {
		this.standard = standard;
	}
}
