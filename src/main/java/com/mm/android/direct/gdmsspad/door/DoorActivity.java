package com.mm.android.direct.gdmsspad.door;

import android.os.Bundle;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragmentActivity;

/**
 * The door-station window; its screens go into the container content.
 */
public class DoorActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.door_activity);
	}
}
