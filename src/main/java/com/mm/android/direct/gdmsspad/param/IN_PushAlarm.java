package com.mm.android.direct.gdmsspad.param;

import java.util.List;
import java.util.Map;

/** What PushConfigManager.startPushAlarm registers on a device for the app's alarm pushes. */
public class IN_PushAlarm {
	/** 1: PushSetRequest; 2: PushSetRequestCfg (also config name, app id, no-answer numbers). */
	public int nProtocolVersion;
	public String strRegisterId;
	public long nPeriodOfValidity;
	public String strDeveloperEmail;
	public String strDeveloperPassword;
	/** Alarm type → the channels that push it. */
	public Map<String, List<Integer>> mapPushList;
	public String strAuthServerAddress;
	public int nAuthServerPort;
	public String strPushServerAddress;
	public String strPushServerAddressMain;
	public int nPushServerPort;
	public int nPushServerPortMain;
	public String strDevName;
	public String strDevID;
	public String strConfigName;
	public String strAppID;
	public String strNoAnsweredNumbers;
}
