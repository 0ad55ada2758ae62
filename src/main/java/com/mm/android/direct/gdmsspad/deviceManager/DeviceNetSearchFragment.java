/*
 * Starts a network search as soon as the view is made. INetSDK.SearchDevices runs on a worker
 * thread with SEARCH_WAIT, and then the UI thread stores the answers in mFound and lists them,
 * showing the empty view when there are none. Because the rows and mFound come from the same
 * array, a row's position indexes its device. A picked row passes its IP on with add type 3, the
 * type DeviceTypeFragment gives its IP button.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.company.NetSDK.DEVICE_NET_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;

/**
 * Searches the local network and lists the devices that answer; one opens DeviceEditFragment to
 * add it by its address ("deviceName").
 */
public class DeviceNetSearchFragment extends BaseFragment {
	private static final int SEARCH_WAIT = 3000;

	@InjectView(R.id.common_title)
	private CommonTitle mTitle;
	@InjectView(R.id.net_search_list)
	private ListView mList;
	@InjectView(R.id.net_search_empty)
	private View mEmpty;

	/**
	 * This is an empty array, not null, before the first search answers. showFound replaces it
	 * together with the adapter.
	 */
	private DEVICE_NET_INFO[] mFound = new DEVICE_NET_INFO[0];

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.device_net_search_layout, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		AddWifiDeviceTypeFragment.initBackTitle(this, mTitle, R.string.add_type_net_search);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The screen's own Bundle is changed in place and passed on, so the edit form also
				// keeps the title theme this screen was given.
				Bundle args = getArguments();
				args.putString("editType", "add");
				args.putInt("type", 3);
				args.putString("deviceName", mFound[position].szIP);
				AddWifiDeviceTypeFragment.open(DeviceNetSearchFragment.this, new DeviceEditFragment(), args);
			}
		});
		search();
		return view;
	}

	private void search() {
		showProgressDialog(R.string.net_search_searching, false);
		new Thread() {
			public void run() {
				final DEVICE_NET_INFO[] found = INetSDK.SearchDevices(SEARCH_WAIT);
				// The dialog is hidden from the worker thread before the switch to the UI thread.
				hindProgressDialog();
				// The fragment may be detached by the time the search returns; in that case the
				// answer is dropped.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showFound(found);
						}
					});
				}
			}
		}.start();
	}

	private void showFound(DEVICE_NET_INFO[] found) {
		mFound = found;
		String[] rows = new String[found.length];
		for (int i = 0; i < found.length; i++) {
			rows[i] = found[i].szDeviceType + "  " + found[i].szIP + ":" + found[i].nPort;
		}
		mList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		// The empty view appears only when the search returned zero devices.
		mEmpty.setVisibility(found.length == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
