/*
 * Loads a CFG_NETALARMIN_INFO from the arguments and binds its switch, sections and handler, which
 * EventConfigFragment edits in place. Save puts the switch into the same object and sends it
 * through the AlarmNetModule singleton for the info's own channel. The set result goes to onSaved.
 * The false passed up leaves the schedule without the local flag.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmnet;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.EventConfigFragment;
import com.mm.buss.alarmnet.AlarmNetModule;

/** The network alarm input editor ("alamrNetInfo"). */
public class AlarmNetFragment extends EventConfigFragment implements AlarmNetModule.AlarmNetCallBack {
	private CFG_NETALARMIN_INFO mInfo;

	public AlarmNetFragment() {
		super(R.string.remote_type_alarm_net, false);
	}

	public static AlarmNetFragment getInstance(Fragment caller) {
		AlarmNetFragment editor = new AlarmNetFragment();
		editor.mCaller = caller;
		return editor;
	}

	@Override
	protected void load(Bundle args) {
		mDvrType = args.getInt("dvrType");
		mInfo = (CFG_NETALARMIN_INFO) args.getSerializable("alamrNetInfo");
		// Schedule and delay edits change mInfo's own section array and handler, so save needs no
		// copy back.
		bind(mInfo.bEnable, mInfo.stuTimeSection, mInfo.stuEventHandler, args.getInt("alarmOutCount"));
	}

	@Override
	protected void save(boolean enable) {
		mInfo.bEnable = enable;
		// The callback is registered before the async set so the answer reaches this editor.
		AlarmNetModule.instance().setCallback(this);
		AlarmNetModule.instance().setAlarmNetInfoAsync(mDevice, mInfo.nChannelID, mInfo);
	}

	@Override
	public void onSetAlarmNetInfoConfig(int result) {
		onSaved(result);
	}

	/**
	 * Get results are ignored here.
	 */
	@Override
	public void onGetAlarmNetInfoConfig(int result, LoginHandle loginObject, Integer alarmInCount, Integer alarmOutCount, CFG_NETALARMIN_INFO info) {
	}
}
