package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.flashlight;

import android.support.v4.app.Fragment;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.PlainConfigFragment;

/** The flashlight editor, in its plain form. */
public class FlashlightConfigFragment extends PlainConfigFragment {
	public FlashlightConfigFragment() {
		super(R.string.remote_type_flashlight);
	}

	public static FlashlightConfigFragment getInstance(Fragment caller) {
		return new FlashlightConfigFragment();
	}

	/** DateSettingFragment's answer: the period "HH:MM:SS-HH:MM:SS" of slot index. */
	public void setOpenDayActivityByCopyResult(int index, String time) {
	}
}
