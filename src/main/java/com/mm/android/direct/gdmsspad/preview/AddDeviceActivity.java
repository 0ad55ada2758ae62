package com.mm.android.direct.gdmsspad.preview;

import com.mm.common.baseClass.BaseFragmentActivity;

/** The add-device window; in its plainest form until issue 7. */
public class AddDeviceActivity extends BaseFragmentActivity {
}
