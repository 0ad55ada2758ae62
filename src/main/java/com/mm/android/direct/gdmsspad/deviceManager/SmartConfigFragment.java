package com.mm.android.direct.gdmsspad.deviceManager;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragment;

/** Handing a Wi-Fi device to the network: its title only for now; the screen comes with issue 6. */
public class SmartConfigFragment extends BaseFragment {
	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView title = new TextView(getActivity());
		title.setText(R.string.smartconfig_title);
		return title;
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
