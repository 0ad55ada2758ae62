package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmnet;

import android.support.v4.app.Fragment;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.PlainConfigFragment;

/** The network alarm input editor, in its plain form. */
public class AlarmNetFragment extends PlainConfigFragment {
	public AlarmNetFragment() {
		super(R.string.remote_type_alarm_net);
	}

	public static AlarmNetFragment getInstance(Fragment caller) {
		return new AlarmNetFragment();
	}
}
