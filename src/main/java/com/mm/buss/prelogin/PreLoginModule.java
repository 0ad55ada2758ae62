package com.mm.buss.prelogin;

import com.mm.Component.NameSolution.INameSolution;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.List;

/**
 * Hands every saved device to the pre-login service, as LoginModule does for one device.
 */
public class PreLoginModule {

	private static PreLoginModule mModule;

	public static PreLoginModule instance() {
		if (mModule == null) {
			mModule = new PreLoginModule();
		}
		return mModule;
	}

	public void setPreLoginDevice() {
		// type 0: recorders and cameras, type 1: door stations
		for (int type = 0; type <= 1; type++) {
			List<Device> devices = DeviceManager.instance().getAllDevice(type);
			for (Device device : devices) {
				INameSolution.instance().updatePreLoginDevice(LoginModule.instance().getLoginInfo(device));
			}
		}
	}
}
