/*
 * Loads a CFG_ALARMIN_INFO from the arguments and binds its switch, week of sections and handler
 * into EventConfigFragment, which edits the section array and handler in place. Save writes the
 * switch into the same object and sends it to its own channel through the AlarmMotionModule
 * singleton. The set callback ends in onSaved. The true passed up marks the schedule as local.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmmotion;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.EventConfigFragment;
import com.mm.buss.alarmmotion.AlarmMotionModule;

/** The local alarm input editor ("alarmMotionInfo"); its schedule is behind the local password gate. */
public class AlarmMotionFragment extends EventConfigFragment implements AlarmMotionModule.AlarmMotionCallBack {
	private CFG_ALARMIN_INFO mInfo;

	public AlarmMotionFragment() {
		super(R.string.remote_type_alarm_local, true);
	}

	public static AlarmMotionFragment getInstance(Fragment caller) {
		AlarmMotionFragment editor = new AlarmMotionFragment();
		editor.mCaller = caller;
		return editor;
	}

	@Override
	protected void load(Bundle args) {
		mDvrType = args.getInt("dvrType");
		mInfo = (CFG_ALARMIN_INFO) args.getSerializable("alarmMotionInfo");
		// The alarm output count comes from the argument alarmOutCount, which decides whether the
		// alarm output delay row shows.
		bind(mInfo.bEnable, mInfo.stuTimeSection, mInfo.stuEventHandler, args.getInt("alarmOutCount"));
	}

	@Override
	protected void save(boolean enable) {
		mInfo.bEnable = enable;
		// The callback is set before the async call, so its set result comes back to this editor.
		AlarmMotionModule.instance().setCallback(this);
		AlarmMotionModule.instance().setAlarmMotionInfoAsync(mDevice, mInfo.nChannelID, mInfo);
	}

	@Override
	public void onSetAlarmInfoConfig(int result) {
		onSaved(result);
	}

	/**
	 * Only set results are used here.
	 */
	@Override
	public void onGetAlarmInfoConfig(int result, LoginHandle loginObject, Integer alarmInCount, Integer alarmOutCount, CFG_ALARMIN_INFO info) {
	}
}
