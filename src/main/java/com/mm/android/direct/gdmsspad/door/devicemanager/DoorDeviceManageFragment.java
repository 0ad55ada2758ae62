package com.mm.android.direct.gdmsspad.door.devicemanager;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.common.baseClass.BaseFragment;

/** The door devices area; in its plainest form until issue 7 (nothing in the first commit reaches it). */
public class DoorDeviceManageFragment extends BaseFragment {
	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void goCaptureActivity(boolean isWifi, Bundle args) {
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
