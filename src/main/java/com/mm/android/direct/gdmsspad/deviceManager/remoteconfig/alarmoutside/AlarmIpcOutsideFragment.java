/*
 * Loads a CFG_EXALARMINPUT_INFO whose editable parts sit in the nested stuAlarmIn. Its switch,
 * sections and handler are bound there for in-place editing by EventConfigFragment. Save writes
 * the switch into stuAlarmIn and sends the whole info through the AlarmIpcOutsideModule singleton,
 * using stuAlarmIn's channel. The set result goes to onSaved.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmoutside;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.EventConfigFragment;
import com.mm.buss.alarmipcoutside.AlarmIpcOutsideModule;

/** The camera external alarm editor of a channel ("alamrNetInfo"). */
public class AlarmIpcOutsideFragment extends EventConfigFragment implements AlarmIpcOutsideModule.AlarmIpcOutsideCallBack {
	private CFG_EXALARMINPUT_INFO mInfo;

	public AlarmIpcOutsideFragment() {
		super(R.string.remote_type_alarm_ipc_outside, false);
	}

	public static AlarmIpcOutsideFragment getInstance(Fragment caller) {
		AlarmIpcOutsideFragment editor = new AlarmIpcOutsideFragment();
		editor.mCaller = caller;
		return editor;
	}

	@Override
	protected void load(Bundle args) {
		mDvrType = args.getInt("dvrType");
		mInfo = (CFG_EXALARMINPUT_INFO) args.getSerializable("alamrNetInfo");
		// Every bound part comes from stuAlarmIn, so schedule and delay edits change the nested
		// object that save sends.
		bind(mInfo.stuAlarmIn.bEnable, mInfo.stuAlarmIn.stuTimeSection, mInfo.stuAlarmIn.stuEventHandler, args.getInt("alarmOutCount"));
	}

	@Override
	protected void save(boolean enable) {
		mInfo.stuAlarmIn.bEnable = enable;
		AlarmIpcOutsideModule.instance().setCallback(this);
		// The callback is set first; the channel is the nested stuAlarmIn's, while the whole outer
		// info is sent.
		AlarmIpcOutsideModule.instance().setAlarmIpcOutsideAsync(mDevice, mInfo.stuAlarmIn.nChannelID, mInfo);
	}

	@Override
	public void onSetAlarmIpcOutsideConfig(int result) {
		onSaved(result);
	}

	/**
	 * Get results are ignored here.
	 */
	@Override
	public void onGetAlarmIpcOutsideConfig(int result, LoginHandle loginObject, Integer alarmInCount, Integer alarmOutCount, CFG_EXALARMINPUT_INFO info) {
	}
}
