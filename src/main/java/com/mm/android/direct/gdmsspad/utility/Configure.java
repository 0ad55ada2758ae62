/*
 * Holds the screen density scale, set by init (called from UIUtility.checkInit) before use.
 */
package com.mm.android.direct.gdmsspad.utility;

import android.content.Context;

public class Configure {

	public static float screenDensity;

	public static void init(Context context) {
		screenDensity = context.getResources().getDisplayMetrics().density;
	}
}
