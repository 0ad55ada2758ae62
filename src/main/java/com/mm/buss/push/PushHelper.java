package com.mm.buss.push;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.android.direct.gdmsspad.config.PushConfigManager;
import com.mm.android.direct.gdmsspad.param.IN_PushAlarm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Registers the app on a device for its alarm pushes, under the push service's register id. */
public class PushHelper {
	private static PushHelper mInstance;

	public static synchronized PushHelper instance() {
		if (mInstance == null) {
			mInstance = new PushHelper();
		}
		return mInstance;
	}

	/**
	 * The app's register id at the push service, or null when the service is not set up. The flag
	 * is the callers' (false: the id at hand); the service here keeps one id an installation.
	 */
	public String getRegisterID(Context context, boolean refresh) {
		return FirebaseApp.getInstance() == null ? null : FirebaseInstanceId.getInstance().getToken();
	}

	/**
	 * Registers regId (app appId) for the pushes of pushMap on the logged-in device, valid for
	 * period, with the device's uid and name (protocol 2); true when the device took it.
	 */
	public boolean startPushAlarmCfg(long loginHandle, String regId, String appId, long period,
			Map<String, List<Integer>> pushMap, String uid, String devName) {
		IN_PushAlarm in = new IN_PushAlarm();
		in.nProtocolVersion = 2;
		in.strConfigName = "PushNotification";
		in.strRegisterId = regId;
		in.strAppID = appId;
		in.nPeriodOfValidity = period;
		in.mapPushList = pushMap;
		in.strDevID = uid;
		in.strDevName = devName;
		return PushConfigManager.instance().startPushAlarm(loginHandle, in);
	}

	/** A door station's pushes: calls not answered and its alarms, on channel 0. */
	public Map<String, List<Integer>> getDoorPushMap() {
		Map<String, List<Integer>> map = new HashMap<String, List<Integer>>();
		for (String type : new String[] { "NoAnswerCall", "CallNoAnswered", "AlarmLocal", "VideoMotion" }) {
			map.put(type, Arrays.asList(0));
		}
		return map;
	}
}
