/*
 * Keeps the stored devices in mDevices, reloads them from DeviceManager when the view is created
 * and on messages 27, 28, 29 and 1003, and lists them with an edit button and a remote-config
 * button on each row. Every editor goes through closeEditor first, which empties this fragment's
 * child back stack and removes whatever sits in right_fragment, so only one editor chain is there
 * at a time. The add and edit editors replace the pane with no back-stack entry, while remote
 * config is pushed onto the back stack. Scan results come back through onActivityResult and go to
 * the fragment in the pane at that moment.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.init.InitEditFragment;
import com.mm.common.baseClass.BaseFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.TeleConfigListFragment;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices area: the stored devices on the left, their editors (add, edit, init) in this
 * fragment's own right_fragment, as child fragments.
 */
public class DeviceManagerFragment extends BaseFragment {
	/**
	 * Request code for a serial scan for the edit form. Its success is result code 101, not
	 * RESULT_OK.
	 */
	private static final int REQUEST_SCAN_SN = 101;
	/**
	 * Request code for the init scan that goCaptureActivity starts.
	 */
	private static final int REQUEST_SCAN_INIT = 100;

	@InjectView(R.id.common_title)
	private CommonTitle mTitle;
	@InjectView(R.id.device_list)
	private ListView mListView;

	/**
	 * refreshList replaces this list rather than editing it. The adapter reads the field on every
	 * call, so it follows the new list.
	 */
	private List<Device> mDevices = new ArrayList<Device>();
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return mDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mDevices.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row gets new listeners bound to this position's device, so a reused view
			// never acts on the device it showed before.
			View view = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_item, parent, false);
			final Device device = mDevices.get(position);
			((TextView) view.findViewById(R.id.device_item_name)).setText(device.getDeviceName());
			view.findViewById(R.id.device_item_edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editDevice(device);
				}
			});
			view.findViewById(R.id.device_item_config).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openRemoteConfig(device);
				}
			});
			return view;
		}
	};

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.device_manager_fragment, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mTitle.setTheme(0);
		mTitle.setTitleText(getString(R.string.dev_manager));
		mTitle.setLeftVisibility(View.INVISIBLE);
		mTitle.setRightIcon(R.drawable.common_title_add);
		mTitle.setRightListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				// The add chain starts with title theme 0 in a new Bundle.
				args.putInt("titleTheme", 0);
				Fragment fragment = new AddDeviceTypeFragment();
				fragment.setArguments(args);
				openEditor(fragment);
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				editDevice(mDevices.get(position));
			}
		});
		refreshList();
		return view;
	}

	private void refreshList() {
		// The list from getAllDevice(0) becomes mDevices, and notifyDataSetChanged then redraws
		// the rows from it.
		mDevices = DeviceManager.instance().getAllDevice(0);
		mAdapter.notifyDataSetChanged();
	}

	private void editDevice(Device device) {
		Bundle args = new Bundle();
		// Unlike the add path, the edit form gets a new Bundle that names the device by its id.
		args.putString("editType", "update");
		args.putInt("deviceId", device.getId());
		args.putInt("titleTheme", 0);
		Fragment fragment = new DeviceEditFragment();
		fragment.setArguments(args);
		openEditor(fragment);
	}

	/** The device's remote-config menu; its exit pops it off the right pane. */
	private void openRemoteConfig(Device device) {
		Bundle args = new Bundle();
		args.putInt("id", device.getId());
		Fragment fragment = new TeleConfigListFragment();
		fragment.setArguments(args);
		// The stack is cleared first, so the config menu pushed below is the only back-stack
		// entry, and popping it leaves the pane empty.
		closeEditor();
		getChildFragmentManager().beginTransaction().replace(R.id.right_fragment, fragment).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	/** Shows the fragment alone in the right pane. */
	private void openEditor(Fragment fragment) {
		closeEditor();
		// This is not put on the back stack, so the editor stays until the next closeEditor
		// removes it.
		getChildFragmentManager().beginTransaction().replace(R.id.right_fragment, fragment).commitAllowingStateLoss();
	}

	private void closeEditor() {
		FragmentManager fm = getChildFragmentManager();
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, including screens the add
		// chain pushed on this child manager.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Fragment editor = fm.findFragmentById(R.id.right_fragment);
		if (editor != null) {
			// An editor opened without a back-stack entry is not undone by the pop, so it is
			// removed here. commitNow empties the pane before the caller queues its replace.
			fm.beginTransaction().remove(editor).commitNowAllowingStateLoss();
		}
	}

	/** Scans a new device's code for InitDeviceTypeFragment; the result opens InitEditFragment. */
	public void goCaptureActivity(boolean isWifi) {
		InitEditFragment.scanCode(this, isWifi, REQUEST_SCAN_INIT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to whatever fragment is in the pane now. If a different one has taken
		// its place, a serial result is dropped.
		Fragment editor = getChildFragmentManager().findFragmentById(R.id.right_fragment);
		// The serial is applied only when the pane holds a DeviceEditFragment and the result code
		// is 101. Any other combination is ignored.
		if (requestCode == REQUEST_SCAN_SN && resultCode == 101 && editor instanceof DeviceEditFragment) {
			((DeviceEditFragment) editor).setSN(data.getStringExtra("request"));
		} else if (requestCode == REQUEST_SCAN_INIT && resultCode == Activity.RESULT_OK && editor != null) {
			// The init screen gets the arguments of the fragment in the pane together with the
			// scan data.
			InitEditFragment.open(this, editor.getArguments(), data);
		}
	}

	@Override
	public void handleMessege(Message msg) {
		switch (msg.what) {
		case 8:
			// Message 8 empties the right pane and its back stack.
			closeEditor();
			break;
		case 27:
		case 28:
		case 29:
		case 1003:
			// These codes reload the list; 27 is the code DeviceImportCloudFragment posts after
			// storing devices.
			refreshList();
			break;
		default:
			break;
		}
	}
}
