package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmmotion;

import android.support.v4.app.Fragment;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.PlainConfigFragment;

/** The local alarm input editor, in its plain form. */
public class AlarmMotionFragment extends PlainConfigFragment {
	public AlarmMotionFragment() {
		super(R.string.remote_type_alarm_local);
	}

	public static AlarmMotionFragment getInstance(Fragment caller) {
		return new AlarmMotionFragment();
	}
}
