package com.mm.android.direct.gdmsspad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: runs the app from its launcher and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/** Starts SplashActivity from the launcher; returns the intent of the screen it opens next. */
	public static Intent startFromLauncher() throws InterruptedException {
		return nextScreen(launch());
	}

	static SplashActivity launch() {
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** Waits (bounded) for the activity to start another screen. */
	static Intent nextScreen(Activity activity) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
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

	/** Clicks the menu row with this id and returns the screen it puts into main_fragment. */
	public static Fragment openMenu(MainActivity main, int id) {
		ListView menu = (ListView) main.findViewById(R.id.main_menu);
		for (int i = 0; i < menu.getCount(); i++) {
			if (Integer.valueOf(id).equals(((Map<?, ?>) menu.getItemAtPosition(i)).get("id"))) {
				menu.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
			}
		}
		throw new AssertionError("no menu item " + id);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
