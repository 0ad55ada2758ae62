package com.mm.buss.chennelname;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.logic.utility.StringUtility;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the channel names of a logged-in device through the SDK.
 */
public class ChannelNameModule {
	private static ChannelNameModule mInstance;

	public static synchronized ChannelNameModule instance() {
		if (mInstance == null) {
			mInstance = new ChannelNameModule();
		}
		return mInstance;
	}

	/**
	 * Adds the name of the channel (-1: of every channel, in order) to names. Returns 0 when the
	 * device answered, else -1 and names stays as it was.
	 */
	public int getChannelNames(LoginHandle loginHandle, int channel, List<String> names) {
		int count = loginHandle.channelNumber;
		int len = INetSDK.CHANNEL_NAME_LEN;
		if (count <= 0 || channel >= count) {
			return -1;
		}
		byte[] buf = new byte[count * len];
		if (!INetSDK.QueryChannelName(loginHandle.handle, buf, 5000)) {
			return -1;
		}
		for (int i = 0; i < count; i++) {
			if (channel == -1 || channel == i) {
				names.add(StringUtility.byteArray2String(Arrays.copyOfRange(buf, i * len, (i + 1) * len)));
			}
		}
		return 0;
	}
}
