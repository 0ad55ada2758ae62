package com.mm.android.direct.gdmsspad.utility;

import android.content.Context;
import android.os.SystemClock;

import com.mm.android.direct.gdmsspad.R;
import com.mm.logic.utility.StringUtility;

public class UIUtility {

	/** Two clicks closer than this are one fast double click. */
	private static final long FAST_CLICK_TIME = 500;
	private static long mLastClickTime;

	/** Reads the screen metrics and the app's config (OEMConfig) before anything uses them. */
	public static void checkInit(Context context) {
		Configure.init(context);
		ParseXmlUtils.parseConfigXml(context);
	}

	public static int getAppNameId(Context context) {
		return R.string.app_name;
	}

	public static String byteArray2String(byte[] data) {
		return StringUtility.byteArray2String(data);
	}

	/** The ids of the menu and help items this edition offers; null offers them all. */
	public static String[] getFunctionItems(Context context) {
		return null;
	}

	/** The edition of this build. */
	public static String getVersion(Context context) {
		return "plus";
	}

	public static boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		boolean fast = now - mLastClickTime < FAST_CLICK_TIME;
		mLastClickTime = now;
		return fast;
	}
}
