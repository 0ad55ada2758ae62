package com.mm.logic.utility;

/**
 * Stream kinds. A device's preview type is 0 = main, 1 = extra; the stream a view window
 * plays (viewchannel.stream, default 1) counts like the playback type: 1 = main, 2 = extra.
 */
public class StreamTypeUtils {

	public static final int STREAM_MAIN = 1;
	public static final int STREAM_EXTRA = 2;

	/**
	 * Preview type 1 (extra) gives 2; 0 and any other value give 1 (main).
	 */
	public static int getRealPlayType(int previewType) {
		return previewType == 1 ? STREAM_EXTRA : STREAM_MAIN;
	}
}
