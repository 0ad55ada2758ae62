package com.mm.android.direct.gdmsspad.preview;

import com.mm.common.baseClass.BaseFragmentActivity;

/** The add-device window: Back is ignored while mIsFreezeMode is set. */
public class AddDeviceActivity extends BaseFragmentActivity {
	public boolean mIsFreezeMode;

	@Override
	public void onBackPressed() {
		if (!mIsFreezeMode) {
			super.onBackPressed();
		}
	}
}
