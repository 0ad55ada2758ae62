/*
 * Reads an account and password, then on a worker thread asks LoginModule for that account's
 * devices and hands a non-empty list to DeviceModule. The result is shown as a toast: a failure
 * with the error code, a notice that there are none, or the count that was stored. Only the stored
 * case posts message 27.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.device.DeviceModule;
import com.mm.buss.login.LoginModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

/** Imports the P2P devices of a cloud account: account and password, then its devices are stored. */
public class DeviceImportCloudFragment extends BaseFragment {
	@InjectView(R.id.common_title)
	private CommonTitle mTitle;
	@InjectView(R.id.cloud_account)
	private EditText mAccount;
	@InjectView(R.id.cloud_password)
	private EditText mPassword;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.device_import_cloud_layout, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		AddWifiDeviceTypeFragment.initBackTitle(this, mTitle, R.string.add_type_cloud);
		return view;
	}

	/** The list is read on a worker thread; the devices list is told of the stored ones (27). */
	@InjectClickListener(R.id.cloud_import)
	private void onImportClick(View view) {
		hindSoftKeyboard();
		// The account is trimmed, but the password is taken as typed, so leading or trailing
		// spaces stay part of it.
		final String account = mAccount.getText().toString().trim();
		final String password = mPassword.getText().toString();
		// The wait dialog goes up before the thread starts and is hidden at the end of run, after
		// whichever branch runs.
		showProgressDialog(R.string.common_msg_wait, false);
		new Thread() {
			public void run() {
				List<Device> devices = new ArrayList<Device>();
				// Fills devices and returns a code. Any nonzero code, for example 3, gives the
				// failure text with 3 in it, and the list is not used.
				int code = LoginModule.instance().getDeviceListByAccount(account, password, 0, devices);
				if (code != 0) {
					showToast(getString(R.string.cloud_import_failed, code));
				} else if (devices.isEmpty()) {
					showToast(R.string.cloud_import_none);
				} else {
					DeviceModule.instance().importDevices(devices);
					showToast(getString(R.string.cloud_import_done, devices.size()));
					// This is posted after importDevices has returned; DeviceManagerFragment
					// reloads its list when it gets 27.
					postToActivity(27, null, R.id.main_fragment);
				}
				hindProgressDialog();
			}
		}.start();
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
