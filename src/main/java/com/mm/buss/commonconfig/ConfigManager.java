package com.mm.buss.commonconfig;

import com.mm.db.Device;

/** Reads and writes a config of a device by name; results go to the one callback set. */
public class ConfigManager {
	public interface ConfigCallback {
		void onGetNewDevConfigResult(int result, int chennelNum, Object cfg);

		void OnSetNewDevConfigResult(int result);

		void OnQueryNewSystemInfoResult(int result, int chennelNum, Object sysInfo);

		void OnQueryIOControlResult(int result, int chennelNum, Object cfg);
	}

	private static ConfigManager mInstance;
	private ConfigCallback mCallback;

	public static synchronized ConfigManager instance() {
		if (mInstance == null) {
			mInstance = new ConfigManager();
		}
		return mInstance;
	}

	public void setCallback(ConfigCallback callback) {
		mCallback = callback;
	}

	/** Fills cfg (the config's struct) with the device's config name of the channel. */
	public void getNewDevConfigAsync(Device device, final int channel, String name, final Object cfg) {
		new ConfigTask(device, name, channel, cfg, false, false) {
			@Override
			protected void onPostExecute(Integer result) {
				if (mCallback != null) {
					mCallback.onGetNewDevConfigResult(result, channel, cfg);
				}
			}
		}.execute();
	}

	public void setNewDevConfigAsync(Device device, int channel, String name, Object cfg) {
		new ConfigTask(device, name, channel, cfg, true, false) {
			@Override
			protected void onPostExecute(Integer result) {
				if (mCallback != null) {
					mCallback.OnSetNewDevConfigResult(result);
				}
			}
		}.execute();
	}
}
