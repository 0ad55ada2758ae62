package com.mm.android.direct.gdmsspad.door.devicemanager;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.common.baseClass.BaseFragment;

/** The door device types, an empty screen; only an "isfromDoor1" argument, which nothing sets, leads here. */
public class DoorDeviceTypeFragment extends BaseFragment {
	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
