package com.mm.buss.device;

import java.util.ArrayList;
import java.util.List;

/** Device import from a QR code: in its plainest form until issue 6 (nothing imported yet). */
public class DeviceModule {
	private static DeviceModule mInstance;

	public static synchronized DeviceModule instance() {
		if (mInstance == null) {
			mInstance = new DeviceModule();
		}
		return mInstance;
	}

	/** The ids of the devices imported from the code's text; none for now. */
	public List<Integer> parseQRResult(String text, int type) {
		return new ArrayList<Integer>();
	}
}
