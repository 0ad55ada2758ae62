/*
 * Loads a CFG_NET_MONITOR_ABORT_INFO and binds its switch, sections and handler for in-place
 * editing by EventConfigFragment. Unlike the other alarm editors, the channel written to comes
 * from the argument chooseChannel, not from the info. Save sets the switch on mInfo and sends it
 * through the AlarmIpcOutlineModule singleton, and the set callback passes the result to onSaved.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmoutline;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.EventConfigFragment;
import com.mm.buss.alarmipcoutline.AlarmIpcOutlineModule;

/** The camera offline alarm editor ("alamrNetInfo") of channel "chooseChannel". */
public class AlarmIpcOutlineFragment extends EventConfigFragment implements AlarmIpcOutlineModule.AlarmIpcOutlineCallBack {
	private CFG_NET_MONITOR_ABORT_INFO mInfo;
	private int mChannel;

	public AlarmIpcOutlineFragment() {
		super(R.string.remote_type_alarm_ipc_outline, false);
	}

	public static AlarmIpcOutlineFragment getInstance(Fragment caller) {
		AlarmIpcOutlineFragment editor = new AlarmIpcOutlineFragment();
		editor.mCaller = caller;
		return editor;
	}

	@Override
	protected void load(Bundle args) {
		mDvrType = args.getInt("dvrType");
		mInfo = (CFG_NET_MONITOR_ABORT_INFO) args.getSerializable("alamrNetInfo");
		// Kept apart from mInfo because the save call takes the channel separately.
		mChannel = args.getInt("chooseChannel");
		bind(mInfo.bEnable, mInfo.stuTimeSection, mInfo.stuEventHandler, args.getInt("alarmOutCount"));
	}

	@Override
	protected void save(boolean enable) {
		mInfo.bEnable = enable;
		// The callback is registered first so the async set result reaches onSaved here.
		AlarmIpcOutlineModule.instance().setCallback(this);
		AlarmIpcOutlineModule.instance().setAlarmIpcOutlineAsync(mDevice, mChannel, mInfo);
	}

	@Override
	public void onSetAlarmIpcOutlineConfig(int result) {
		onSaved(result);
	}

	/**
	 * Get results are not used by this editor.
	 */
	@Override
	public void onGetAlarmIpcOutlineConfig(int result, LoginHandle loginObject, Integer alarmInCount, Integer alarmOutCount, CFG_NET_MONITOR_ABORT_INFO info) {
	}
}
