/*
 * Wraps ConfigTask for the "NetAlarm" config of a channel, with a single callback shared by every
 * get and set call. A get logs in, queries the alarm caps, then reads the config; a set logs in
 * and writes. In both cases the login is given back before the result reaches the callback on the
 * UI thread.
 */
package com.mm.buss.alarmnet;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonconfig.ConfigTask;
import com.mm.db.Device;

/** The config of a network alarm input: read with the device's alarm inputs and outputs, and written; results go to the one callback set. */
public class AlarmNetModule {
	public interface AlarmNetCallBack {
		void onGetAlarmNetInfoConfig(int result, LoginHandle loginObject, Integer alarmInCount, Integer alarmOutCount, CFG_NETALARMIN_INFO info);

		void onSetAlarmNetInfoConfig(int result);
	}

	private static AlarmNetModule mInstance;
	private AlarmNetCallBack mCallBack;

	/**
	 * Lazily made singleton; synchronized so two threads cannot create two instances, each with
	 * its own callback.
	 */
	public static synchronized AlarmNetModule instance() {
		if (mInstance == null) {
			mInstance = new AlarmNetModule();
		}
		return mInstance;
	}

	public void setCallback(AlarmNetCallBack callBack) {
		mCallBack = callBack;
	}

	public void getAlarmNetInfoAsync(Device device, int channel) {
		new ConfigTask(device, "NetAlarm", channel, new CFG_NETALARMIN_INFO(), false, true) {
			@Override
			protected void onPostExecute(Integer result) {
				if (mCallBack != null) {
					mCallBack.onGetAlarmNetInfoConfig(result, mLoginHandle, mCaps.nAlarmInCount, mCaps.nAlarmOutCount, (CFG_NETALARMIN_INFO) mCfg);
				}
			}
		}.execute();
	}

	public void setAlarmNetInfoAsync(Device device, int channel, CFG_NETALARMIN_INFO info) {
		new ConfigTask(device, "NetAlarm", channel, info, true, false) {
			@Override
			protected void onPostExecute(Integer result) {
				if (mCallBack != null) {
					mCallBack.onSetAlarmNetInfoConfig(result);
				}
			}
		}.execute();
	}
}
