package com.mm.buss.init;

/** Told on the UI thread when DeviceAccessSettingTask ends: 0, or the SDK's error code. */
public interface DeviceAccessSettingListener {
	void onDevicesAccessSettingCallback(int resultCode);
}
