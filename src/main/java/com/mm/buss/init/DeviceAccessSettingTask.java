package com.mm.buss.init;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;

/**
 * Writes the two cloud-update options to a newly initialised device: execute(mac, user,
 * password) logs in to it on the local network, sets the options and logs out.
 */
public class DeviceAccessSettingTask extends AsyncTask<String, Integer, Integer> {
	private final boolean mAutoCheck;
	private final boolean mAutoUpgrade;
	private final DeviceAccessSettingListener mListener;

	public DeviceAccessSettingTask(boolean autoCheck, boolean autoUpgrade, DeviceAccessSettingListener listener) {
		mAutoCheck = autoCheck;
		mAutoUpgrade = autoUpgrade;
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		long login = INetSDK.LoginByMac(params[0], params[1], params[2]);
		if (login == 0) {
			return INetSDK.GetLastError();
		}
		int result = INetSDK.SetCloudUpgrade(login, mAutoCheck, mAutoUpgrade) ? 0 : INetSDK.GetLastError();
		INetSDK.Logout(login);
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onDevicesAccessSettingCallback(result);
		}
	}
}
