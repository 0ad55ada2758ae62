package com.mm.buss.device;

import android.content.Context;

import com.mm.android.direct.gdmsspad.MyApplication;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.login.DeviceListParse;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/** Imports devices: from the text of a QR code, or from a list read elsewhere (a cloud account). */
public class DeviceModule {
	/** The code holds no device list. */
	public static final int ERR_BAD_CODE = -11;
	/** A device could not be stored. */
	public static final int ERR_STORE = -12;

	private static DeviceModule mInstance;

	public static synchronized DeviceModule instance() {
		if (mInstance == null) {
			mInstance = new DeviceModule();
		}
		return mInstance;
	}

	/**
	 * The code's text is a device list in the form DeviceListParse reads, its devices of the type
	 * given (0: P2P serials). Gives the ids of the devices stored, or ERR_BAD_CODE when the text
	 * is no list with devices.
	 */
	public List<Integer> parseQRResult(String text, int type) {
		List<Device> devices = new ArrayList<Device>();
		if (DeviceListParse.instance().parseListStr(text, devices, type) != 0 || devices.isEmpty()) {
			List<Integer> error = new ArrayList<Integer>();
			error.add(ERR_BAD_CODE);
			return error;
		}
		return importDevices(devices);
	}

	/** Stores each device with one channel (DeviceManager.insertCloudDevice): its id, or ERR_STORE. */
	public List<Integer> importDevices(List<Device> devices) {
		Context context = MyApplication.getInstance();
		List<Integer> ids = new ArrayList<Integer>();
		for (Device device : devices) {
			boolean stored = DeviceManager.instance().insertCloudDevice(device, context.getString(R.string.remote_chn_num),
					context.getString(R.string.fun_alarm_out));
			int id = DBHelper.instance().getSequence("devices");
			ids.add(stored && id != -1 ? id : ERR_STORE);
		}
		return ids;
	}
}
