package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmoutside;

import android.support.v4.app.Fragment;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.PlainConfigFragment;

/** The camera external alarm editor, in its plain form. */
public class AlarmIpcOutsideFragment extends PlainConfigFragment {
	public AlarmIpcOutsideFragment() {
		super(R.string.remote_type_alarm_ipc_outside);
	}

	public static AlarmIpcOutsideFragment getInstance(Fragment caller) {
		return new AlarmIpcOutsideFragment();
	}
}
