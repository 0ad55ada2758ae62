package com.mm.buss.commonconfig;

import com.company.NetSDK.NET_ALARM_CAPS;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

/**
 * Reads (or writes, when set) one config of a device channel, after the device's alarm caps when
 * asked for. A null name only queries the caps. The subclass reports in onPostExecute, where
 * mLoginHandle is never null.
 */
public class ConfigTask extends BaseTask {
	protected final String mName;
	protected final int mChannel;
	protected final Object mCfg;
	private final boolean mSet;
	protected final NET_ALARM_CAPS mCaps;
	protected LoginHandle mLoginHandle = new LoginHandle();

	public ConfigTask(Device device, String name, int channel, Object cfg, boolean set, boolean withCaps) {
		mLoginDevice = device;
		mName = name;
		mChannel = channel;
		mCfg = cfg;
		mSet = set;
		mCaps = withCaps ? new NET_ALARM_CAPS() : null;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		mLoginHandle = loginHandle;
		CommonConfigServer server = CommonConfigServer.instance();
		if (mCaps != null) {
			int result = server.queryAlarmCaps(loginHandle.handle, mCaps);
			if (result != 0) {
				return result;
			}
		}
		if (mName == null) {
			return 0;
		}
		return mSet ? server.setNewDevConfig(loginHandle.handle, mName, mChannel, mCfg)
				: server.getNewDevConfig(loginHandle.handle, mName, mChannel, mCfg);
	}
}
