package com.mm.android.direct.gdmsspad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: runs the app from its launcher and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/** Starts SplashActivity and follows the screens it opens until one is no longer splash. */
	public static Intent startFromLauncher() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void launcherReachesTheMainWindow() throws Exception {
		app().getSharedPreferences("is_first_select_country", 0).edit().putBoolean("first_open", false).commit();
		Intent next = startFromLauncher();
		Activity screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("Screen reached: " + screen.getClass().getSimpleName());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
