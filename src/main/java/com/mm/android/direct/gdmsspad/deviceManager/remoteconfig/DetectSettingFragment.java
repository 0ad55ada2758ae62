package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.support.v4.app.Fragment;

import com.mm.android.direct.gdmsspad.R;

/** The detection schedule editor, in its plain form. */
public class DetectSettingFragment extends PlainConfigFragment {
	public DetectSettingFragment() {
		super(R.string.remote_detect_time);
	}

	public static DetectSettingFragment getInstance(Fragment caller) {
		return new DetectSettingFragment();
	}

	/** DateSettingFragment's answer: the period "HH:MM:SS-HH:MM:SS" of slot index. */
	public void setOpenDayActivityByCopyResult(int index, String time) {
	}
}
