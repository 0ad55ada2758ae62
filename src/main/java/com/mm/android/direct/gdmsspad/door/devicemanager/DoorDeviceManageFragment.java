/*
 * Builds a bare pane with the right_fragment id so that child editors can be placed into it.
 * goCaptureActivity keeps the given arguments and starts a code scan. When the scan returns OK,
 * onActivityResult opens InitEditFragment with those kept arguments plus the scan's extras.
 */
package com.mm.android.direct.gdmsspad.door.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.init.InitEditFragment;
import com.mm.common.baseClass.BaseFragment;

/**
 * The door devices area (nothing in the app opens it): its editors
 * go into its right_fragment; a new device's scanned code opens InitEditFragment there.
 */
public class DoorDeviceManageFragment extends BaseFragment {
	private static final int REQUEST_SCAN_INIT = 100;
	/**
	 * Arguments kept from goCaptureActivity until the scan returns. Without them, a scan result is
	 * ignored.
	 */
	private Bundle mInitArgs;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout pane = new FrameLayout(getActivity());
		pane.setId(R.id.right_fragment);
		return pane;
	}

	public void goCaptureActivity(boolean isWifi, Bundle args) {
		mInitArgs = args;
		InitEditFragment.scanCode(this, isWifi, REQUEST_SCAN_INIT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCAN_INIT && resultCode == Activity.RESULT_OK && mInitArgs != null) {
			InitEditFragment.open(this, mInitArgs, data);
		}
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
