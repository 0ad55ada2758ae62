package com.mm.common.baseClass;

import android.app.Activity;

/**
 * Base of the app's plain activities (splash, scanner).
 */
public class BaseActivity extends Activity {

}
