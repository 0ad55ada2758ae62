/*
 * Shows four buttons and maps the tapped one to an add type: quick DDNS gives 1, maker DDNS 2, IP
 * 3, and P2P 0 through the default branch. The choice and editType add are written into this
 * screen's own arguments, and DeviceEditFragment is pushed onto right_fragment with a back-stack
 * entry, so popping returns here. The title is built the same way as in
 * AddWifiDeviceTypeFragment.initBackTitle.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;

/**
 * The wired add: picks how the device is reached (P2P serial, one of the two DDNS services, IP or
 * domain) and opens DeviceEditFragment to add it, with the same arguments.
 */
public class DeviceTypeFragment extends BaseFragment {
	@InjectView(R.id.common_title)
	private CommonTitle mTitle;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.device_type_layout, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The theme comes from the caller's arguments, or 0 if it is missing. Both this line and
		// onTypeClick need getArguments to be non-null.
		mTitle.setTheme(getArguments().getInt("titleTheme", 0));
		mTitle.setTitleText(getString(R.string.add_type_wired));
		mTitle.setLeftIcon(R.drawable.common_subnav_back_n);
		mTitle.setRightVisibility(View.INVISIBLE);
		mTitle.setLeftListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				// This undoes the push that opened this screen.
				getFragmentManager().popBackStack();
			}
		});
		return view;
	}

	@InjectClickListener(value = R.id.device_type_p2p, id2 = R.id.device_type_quick_ddns,
			id3 = R.id.device_type_maker_ddns, id4 = R.id.device_type_ip)
	private void onTypeClick(View view) {
		int type;
		switch (view.getId()) {
		case R.id.device_type_quick_ddns:
			type = 1;
			break;
		case R.id.device_type_maker_ddns:
			type = 2;
			break;
		case R.id.device_type_ip:
			type = 3;
			break;
		// device_type_p2p arrives here, as would any other id, and gives type 0.
		default:
			type = 0;
			break;
		}
		// The same Bundle instance is reused, so keys set earlier, such as titleTheme, reach the
		// edit form.
		Bundle args = getArguments();
		args.putString("editType", "add");
		args.putInt("type", type);
		DeviceEditFragment fragment = new DeviceEditFragment();
		fragment.setArguments(args);
		getFragmentManager().beginTransaction().replace(R.id.right_fragment, fragment)
				.addToBackStack(null).commitAllowingStateLoss();
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
