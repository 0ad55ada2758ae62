/*
 * Wraps ConfigTask for the "ExAlarmInput" config of a channel. A read first queries the alarm caps
 * on the same login and stops with their error code if that fails, then fills a new struct. A
 * write sends the caller's struct and skips the caps. Results come back on the UI thread to the
 * callback held when each task ends.
 */
package com.mm.buss.alarmipcoutside;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonconfig.ConfigTask;
import com.mm.db.Device;

/** The config of the external alarm input of a camera channel: read with the device's alarm inputs and outputs, and written; results go to the one callback set. */
public class AlarmIpcOutsideModule {
	public interface AlarmIpcOutsideCallBack {
		void onGetAlarmIpcOutsideConfig(int result, LoginHandle loginObject, Integer alarmInCount, Integer alarmOutCount, CFG_EXALARMINPUT_INFO info);

		void onSetAlarmIpcOutsideConfig(int result);
	}

	private static AlarmIpcOutsideModule mInstance;
	private AlarmIpcOutsideCallBack mCallBack;

	public static synchronized AlarmIpcOutsideModule instance() {
		if (mInstance == null) {
			mInstance = new AlarmIpcOutsideModule();
		}
		return mInstance;
	}

	public void setCallback(AlarmIpcOutsideCallBack callBack) {
		mCallBack = callBack;
	}

	public void getAlarmIpcOutsideAsync(Device device, int channel) {
		new ConfigTask(device, "ExAlarmInput", channel, new CFG_EXALARMINPUT_INFO(), false, true) {
			@Override
			protected void onPostExecute(Integer result) {
				if (mCallBack != null) {
					// On a non-zero result the counts and struct hold whatever the failed step
					// left, and loginObject is still the empty LoginHandle if login failed, so
					// callers should check result first.
					mCallBack.onGetAlarmIpcOutsideConfig(result, mLoginHandle, mCaps.nAlarmInCount, mCaps.nAlarmOutCount, (CFG_EXALARMINPUT_INFO) mCfg);
				}
			}
		}.execute();
	}

	public void setAlarmIpcOutsideAsync(Device device, int channel, CFG_EXALARMINPUT_INFO info) {
		new ConfigTask(device, "ExAlarmInput", channel, info, true, false) {
			@Override
			protected void onPostExecute(Integer result) {
				if (mCallBack != null) {
					mCallBack.onSetAlarmIpcOutsideConfig(result);
				}
			}
		}.execute();
	}
}
