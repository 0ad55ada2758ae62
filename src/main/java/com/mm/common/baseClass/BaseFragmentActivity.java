package com.mm.common.baseClass;

import android.os.Message;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the activities that host fragments. A fragment's message with target 0 reaches the
 * activity through handleMessege.
 */
public class BaseFragmentActivity extends FragmentActivity {

	public void handleMessege(Message msg) {
	}
}
