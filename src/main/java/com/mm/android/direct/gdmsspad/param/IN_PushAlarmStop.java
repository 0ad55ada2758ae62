package com.mm.android.direct.gdmsspad.param;

/** What PushConfigManager.stopPushAlarm unregisters: the app's register id. */
public class IN_PushAlarmStop {
	public String strRegisterID;
}
