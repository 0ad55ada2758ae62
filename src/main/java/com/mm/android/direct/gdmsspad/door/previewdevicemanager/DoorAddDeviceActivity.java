package com.mm.android.direct.gdmsspad.door.previewdevicemanager;

import com.mm.common.baseClass.BaseFragmentActivity;

/** The door add-device window: Back is ignored while mIsFreezeMode is set. */
public class DoorAddDeviceActivity extends BaseFragmentActivity {
	public boolean mIsFreezeMode;

	@Override
	public void onBackPressed() {
		if (!mIsFreezeMode) {
			super.onBackPressed();
		}
	}
}
