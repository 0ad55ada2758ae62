/*
 * Wraps ConfigTask for the "Alarm" config of a channel: the get call queries the alarm caps and
 * reads into a fresh struct, and the set call writes the caller's struct. Each call starts its own
 * task, so several can run at once, and each result goes on the UI thread to the callback set when
 * that task ends.
 */
package com.mm.buss.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonconfig.ConfigTask;
import com.mm.db.Device;

/** The config of a local alarm input: read with the device's alarm inputs and outputs, and written; results go to the one callback set. */
public class AlarmMotionModule {
	public interface AlarmMotionCallBack {
		void onGetAlarmInfoConfig(int result, LoginHandle loginObject, Integer alarmInCount, Integer alarmOutCount, CFG_ALARMIN_INFO info);

		void onSetAlarmInfoConfig(int result);
	}

	private static AlarmMotionModule mInstance;
	private AlarmMotionCallBack mCallBack;

	public static synchronized AlarmMotionModule instance() {
		if (mInstance == null) {
			mInstance = new AlarmMotionModule();
		}
		return mInstance;
	}

	public void setCallback(AlarmMotionCallBack callBack) {
		mCallBack = callBack;
	}

	public void getAlarmMotionInfoAsync(Device device, int channel) {
		new ConfigTask(device, "Alarm", channel, new CFG_ALARMIN_INFO(), false, true) {
			@Override
			protected void onPostExecute(Integer result) {
				if (mCallBack != null) {
					mCallBack.onGetAlarmInfoConfig(result, mLoginHandle, mCaps.nAlarmInCount, mCaps.nAlarmOutCount, (CFG_ALARMIN_INFO) mCfg);
				}
			}
		}.execute();
	}

	public void setAlarmMotionInfoAsync(Device device, int channel, CFG_ALARMIN_INFO info) {
		// ConfigTask keeps the caller's struct itself rather than a copy, so changes made to it
		// before the background write runs may be sent.
		new ConfigTask(device, "Alarm", channel, info, true, false) {
			@Override
			protected void onPostExecute(Integer result) {
				if (mCallBack != null) {
					mCallBack.onSetAlarmInfoConfig(result);
				}
			}
		}.execute();
	}
}
