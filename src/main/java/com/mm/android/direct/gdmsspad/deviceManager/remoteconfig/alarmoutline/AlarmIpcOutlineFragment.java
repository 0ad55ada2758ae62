package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmoutline;

import android.support.v4.app.Fragment;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.PlainConfigFragment;

/** The camera offline alarm editor, in its plain form. */
public class AlarmIpcOutlineFragment extends PlainConfigFragment {
	public AlarmIpcOutlineFragment() {
		super(R.string.remote_type_alarm_ipc_outline);
	}

	public static AlarmIpcOutlineFragment getInstance(Fragment caller) {
		return new AlarmIpcOutlineFragment();
	}
}
