package com.mm.buss.commonconfig;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_CAPS;
import com.mm.params.IN_QueryRights;
import com.mm.params.OUT_QueryRights;

/**
 * The device config calls over an open login. Each answers 0 or the SDK's error code
 * (-2147483623: the user lacks the right).
 */
public class CommonConfigServer {
	private static CommonConfigServer mInstance;

	public static synchronized CommonConfigServer instance() {
		if (mInstance == null) {
			mInstance = new CommonConfigServer();
		}
		return mInstance;
	}

	/** Fills cfg with the device's config name of the channel. */
	public int getNewDevConfig(long loginHandle, String name, int channel, Object cfg) {
		return INetSDK.GetNewDevConfig(loginHandle, name, channel, cfg) ? 0 : INetSDK.GetLastError();
	}

	public int setNewDevConfig(long loginHandle, String name, int channel, Object cfg) {
		return INetSDK.SetNewDevConfig(loginHandle, name, channel, cfg) ? 0 : INetSDK.GetLastError();
	}

	public int queryAlarmCaps(long loginHandle, NET_ALARM_CAPS caps) {
		return INetSDK.QueryAlarmCaps(loginHandle, caps) ? 0 : INetSDK.GetLastError();
	}

	/** True when the query ran; out.nErrorCode is then -7777 when the user lacks the right. */
	public boolean queryRights(long loginHandle, IN_QueryRights in, OUT_QueryRights out) {
		int ret = INetSDK.QueryUserRight(loginHandle, in.nUserName, in.right);
		out.nErrorCode = ret == 0 ? -7777 : ret < 0 ? INetSDK.GetLastError() : 0;
		return ret >= 0;
	}
}
