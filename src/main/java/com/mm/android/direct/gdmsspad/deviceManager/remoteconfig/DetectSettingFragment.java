package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Edits the week of periods of the argument "time" (see TimeListEditorFragment). Save hands the
 * list to the DetectShowFragment that opened this; back leaves it unchanged.
 */
public class DetectSettingFragment extends TimeListEditorFragment {
	public static DetectSettingFragment getInstance(Fragment fragment) {
		DetectSettingFragment editor = new DetectSettingFragment();
		editor.mCaller = fragment;
		return editor;
	}

	/** A copy of the argument "time". */
	@Override
	protected ArrayList<String> loadTimes() {
		return new ArrayList<String>(getArguments().getStringArrayList("time"));
	}

	@Override
	protected void onSave() {
		if (mCaller instanceof DetectShowFragment) {
			((DetectShowFragment) mCaller).setGoSettingActivityResult(mTimeList);
		}
		exit();
	}
}
