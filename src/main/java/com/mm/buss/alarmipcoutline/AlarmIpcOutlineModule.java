/*
 * Wraps ConfigTask for the "NetAbort" config of a channel. The get call queries the device's alarm
 * caps and then reads the config into a fresh struct; the set call writes the given struct and
 * skips the caps. Both log in on a background thread, and the result (0 or an error code) reaches
 * whatever callback is set at that moment, on the UI thread.
 */
package com.mm.buss.alarmipcoutline;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonconfig.ConfigTask;
import com.mm.db.Device;

/** The config of the event "camera of a channel offline": read with the device's alarm inputs and outputs, and written; results go to the one callback set. */
public class AlarmIpcOutlineModule {
	public interface AlarmIpcOutlineCallBack {
		void onGetAlarmIpcOutlineConfig(int result, LoginHandle loginObject, Integer alarmInCount, Integer alarmOutCount, CFG_NET_MONITOR_ABORT_INFO info);

		void onSetAlarmIpcOutlineConfig(int result);
	}

	private static AlarmIpcOutlineModule mInstance;
	private AlarmIpcOutlineCallBack mCallBack;

	public static synchronized AlarmIpcOutlineModule instance() {
		if (mInstance == null) {
			mInstance = new AlarmIpcOutlineModule();
		}
		return mInstance;
	}

	public void setCallback(AlarmIpcOutlineCallBack callBack) {
		mCallBack = callBack;
	}

	public void getAlarmIpcOutlineAsync(Device device, int channel) {
		new ConfigTask(device, "NetAbort", channel, new CFG_NET_MONITOR_ABORT_INFO(), false, true) {
			@Override
			protected void onPostExecute(Integer result) {
				// The callback is read when the task ends, not when it starts, so a later
				// setCallback gets this result and a null callback drops it.
				if (mCallBack != null) {
					mCallBack.onGetAlarmIpcOutlineConfig(result, mLoginHandle, mCaps.nAlarmInCount, mCaps.nAlarmOutCount, (CFG_NET_MONITOR_ABORT_INFO) mCfg);
				}
			}
		}.execute();
	}

	public void setAlarmIpcOutlineAsync(Device device, int channel, CFG_NET_MONITOR_ABORT_INFO info) {
		new ConfigTask(device, "NetAbort", channel, info, true, false) {
			@Override
			protected void onPostExecute(Integer result) {
				if (mCallBack != null) {
					mCallBack.onSetAlarmIpcOutlineConfig(result);
				}
			}
		}.execute();
	}
}
