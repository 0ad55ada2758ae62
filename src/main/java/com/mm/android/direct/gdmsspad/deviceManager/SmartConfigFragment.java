/*
 * Fills in the SSID from the current Wi-Fi connection. On start, INetSDK.SmartConfig runs on a
 * worker thread with the form device's ip, the SSID, the Wi-Fi password and CONFIG_WAIT. A null
 * answer ends with a failure toast. Otherwise a new device is built from the form plus the port it
 * answered on and then stored. Its id is read back from the devices sequence, and one channel and
 * an alarm set with count 20 are added under that id. The id goes into the shared arguments before
 * Step3Fragment is pushed on the UI thread.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.company.NetSDK.DEVICE_NET_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.smartconfig.Step3Fragment;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;
import com.mm.db.AlarmChannelManager;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

import java.util.UUID;

/**
 * Smart config: hands the Wi-Fi device of "device" (its serial in ip) the phone's Wi-Fi network.
 * Once it answers on the network it is stored as a P2P device ("deviceType" 1: a door station)
 * with the port it answered on, and Step3Fragment follows with its "deviceId".
 */
public class SmartConfigFragment extends BaseFragment {
	private static final int CONFIG_WAIT = 60000;

	@InjectView(R.id.common_title)
	private CommonTitle mTitle;
	@InjectView(R.id.smartconfig_ssid)
	private EditText mSsid;
	@InjectView(R.id.smartconfig_wifi_password)
	private EditText mWifiPassword;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.smartconfig_layout, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		AddWifiDeviceTypeFragment.initBackTitle(this, mTitle, R.string.smartconfig_title);
		WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi.getConnectionInfo() != null && wifi.getConnectionInfo().getSSID() != null) {
			// getSSID returns the name inside double quotes when it is valid UTF-8, so the quotes
			// are stripped: "\"Home\"" becomes Home.
			mSsid.setText(wifi.getConnectionInfo().getSSID().replace("\"", ""));
		}
		return view;
	}

	@InjectClickListener(R.id.smartconfig_start)
	private void onStartClick(View view) {
		hindSoftKeyboard();
		// The SSID is trimmed, but the Wi-Fi password is used exactly as typed.
		final String ssid = mSsid.getText().toString().trim();
		final String wifiPassword = mWifiPassword.getText().toString();
		final Bundle args = getArguments();
		showProgressDialog(R.string.smartconfig_msg_configuring, false);
		new Thread() {
			public void run() {
				Device form = (Device) args.getSerializable("device");
				DEVICE_NET_INFO info = INetSDK.SmartConfig(form.getIp(), ssid, wifiPassword, CONFIG_WAIT);
				// The early return skips the hide further down, so the dialog is hidden here on
				// failure.
				if (info == null) {
					showToast(R.string.smartconfig_failed);
					hindProgressDialog();
					return;
				}
				int type = args.getInt("deviceType", 0);
				// deviceType 1, which the door button sets, makes a DoorDevice; any other value
				// makes a plain Device. Both get the same fields below.
				Device device = type == 1 ? new DoorDevice() : new Device();
				device.setType(type);
				device.setDeviceName(form.getDeviceName());
				device.setIp(form.getIp());
				// The port comes from the answer, not from the form, and is stored as text: port
				// 8000 becomes "8000".
				device.setPort(String.valueOf(info.nPort));
				device.setuName(form.getuName());
				device.setPwd(form.getPwd());
				device.setPreviewType(form.getPreviewType());
				device.setPlaybackType(form.getPlaybackType());
				device.setDeviceType(0);
				device.setChannelCount(1);
				// Each stored device gets a new random uid.
				device.setUid(UUID.randomUUID().toString());
				DeviceManager.instance().addDevice(device);
				// The devices table's sequence value after addDevice is used as the new row's id
				// for the channel inserts and for Step3Fragment.
				int id = DBHelper.instance().getSequence("devices");
				ChannelManager.instance().insertChannelsByDid(id, 1, getString(R.string.remote_chn_num));
				AlarmChannelManager.instance().insertAlarmChannelByDev(id, 20, getString(R.string.fun_alarm_out));
				// The id is written into the same Bundle that Step3Fragment then receives.
				args.putInt("deviceId", id);
				hindProgressDialog();
				// If the fragment has left its activity, the device stays stored but Step3Fragment
				// is not opened.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AddWifiDeviceTypeFragment.open(SmartConfigFragment.this, new Step3Fragment(), args);
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
