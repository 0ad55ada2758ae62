package com.mm.android.direct.gdmsspad.door.previewdevicemanager;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.common.baseClass.BaseFragment;

/** The door add-device choices, an empty screen; only a "fromDoor" argument, which nothing sets, leads here. */
public class DoorAddDeviceTypeFragment extends BaseFragment {
	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
