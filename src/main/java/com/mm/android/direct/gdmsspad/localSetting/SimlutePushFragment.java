/*
 * Builds the device list once per view creation, checks the device a running push was saved for,
 * and keeps the user's choice in mDeviceId. The start and stop buttons share one handler that
 * calls the PushTestService singleton.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.PushTestService;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.controller.title.CommonTitle;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Simulated alarm pushes: pick a stored device, start PushTestService's pushes for it, stop them.
 * Opening the pane starts the service, so that it is running when Start or Stop is pressed.
 */
public class SimlutePushFragment extends BaseFragment {

	private List<SpinnerItem> mItems = new ArrayList<SpinnerItem>();
	/**
	 * -1 means no device chosen, and start refuses to push while it holds.
	 */
	private int mDeviceId = -1;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().startService(new Intent(getActivity(), PushTestService.class));
		View view = inflater.inflate(R.layout.simulate_push_layout, container, false);
		CommonTitle title = (CommonTitle) view.findViewById(R.id.common_title);
		title.setTitleText(getString(R.string.simulate_push_title));
		title.setLeftVisibility(View.INVISIBLE);
		title.setRightVisibility(View.INVISIBLE);

		// The id saved in the simlutePush preferences is used only while PushTestService.startPush
		// is set, so after a stop the list opens with nothing checked.
		if (PushTestService.startPush) {
			mDeviceId = getActivity().getSharedPreferences("simlutePush", 0).getInt("deviceId", -1);
		}
		for (Device device : DeviceManager.instance().getAllDevice(0)) {
			// Each row carries the device id, which the click handler copies into mDeviceId.
			SpinnerItem item = new SpinnerItem(device.getDeviceName(), device.getId());
			item.isChecked = device.getId() == mDeviceId;
			mItems.add(item);
		}
		final SpinnerAdapter adapter = new SpinnerAdapter(mItems, false, getActivity());
		ListView list = (ListView) view.findViewById(R.id.simulate_push_devices);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The id comes from mItems, the same list the adapter shows, so the position maps
				// to the same device.
				adapter.setChecked(position);
				mDeviceId = mItems.get(position).id;
			}
		});
		return view;
	}

	@InjectClickListener(value = R.id.simulate_push_start, id2 = R.id.simulate_push_stop)
	private void onPushClick(View v) {
		// Stop always goes through; start needs a chosen device and otherwise only shows a toast.
		if (v.getId() == R.id.simulate_push_stop) {
			PushTestService.getInstance().stopPush();
		} else if (mDeviceId < 0) {
			showToast(R.string.simulate_push_choose_device);
		} else {
			PushTestService.getInstance().startPush(mDeviceId);
		}
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
