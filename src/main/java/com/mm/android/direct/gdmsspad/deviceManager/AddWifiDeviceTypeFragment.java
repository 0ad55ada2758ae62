package com.mm.android.direct.gdmsspad.deviceManager;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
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
 * The Wi-Fi add: a camera or a door station (which subscribes to pushes). Opens
 * DeviceEditFragment type 5 with the same arguments; its Next leads to SmartConfigFragment.
 */
public class AddWifiDeviceTypeFragment extends BaseFragment {
	@InjectView(R.id.common_title)
	private CommonTitle mTitle;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_wifi_device_type_layout, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initBackTitle(this, mTitle, R.string.add_type_wifi);
		return view;
	}

	/** The title of an add screen: the args' theme, the text, a back arrow that pops the screen. */
	static void initBackTitle(final Fragment fragment, CommonTitle title, int textId) {
		title.setTheme(fragment.getArguments().getInt("titleTheme", 0));
		title.setTitleText(fragment.getString(textId));
		title.setLeftIcon(R.drawable.common_subnav_back_n);
		title.setRightVisibility(View.INVISIBLE);
		title.setLeftListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				fragment.getFragmentManager().popBackStack();
			}
		});
	}

	/** Replaces the screen in right_fragment with the fragment, on the back stack. */
	static void open(Fragment from, Fragment fragment, Bundle args) {
		fragment.setArguments(args);
		from.getFragmentManager().beginTransaction().replace(R.id.right_fragment, fragment)
				.addToBackStack(null).commitAllowingStateLoss();
	}

	@InjectClickListener(value = R.id.wifi_type_camera, id2 = R.id.wifi_type_door)
	private void onTypeClick(View view) {
		boolean door = view.getId() == R.id.wifi_type_door;
		Bundle args = getArguments();
		args.putString("editType", "add");
		args.putInt("type", 5);
		args.putInt("deviceType", door ? 1 : 0);
		args.putInt("deviceSubscribe", door ? 1 : -1);
		open(this, new DeviceEditFragment(), args);
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
