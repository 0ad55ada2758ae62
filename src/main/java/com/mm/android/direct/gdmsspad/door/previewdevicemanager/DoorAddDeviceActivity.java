package com.mm.android.direct.gdmsspad.door.previewdevicemanager;

import com.mm.common.baseClass.BaseFragmentActivity;

/** The door add-device window; in its plainest form until issue 7. */
public class DoorAddDeviceActivity extends BaseFragmentActivity {
}
