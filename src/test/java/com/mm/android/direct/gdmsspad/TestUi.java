package com.mm.android.direct.gdmsspad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.mm.db.PushMessageManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** What the UI tests share: the main window, running the main looper, clicking and waiting. */
public final class TestUi {
	private TestUi() {
	}

	/** Skips the country choice and starts the main window the launcher reaches. */
	public static MainActivity startMain() throws InterruptedException {
		LauncherTest.app().getSharedPreferences("is_first_select_country", 0).edit().putBoolean("first_open", false).commit();
		return Robolectric.buildActivity(MainActivity.class, LauncherTest.startFromLauncher()).setup().get();
	}

	/** Forgets the inbox singleton, which keeps the first test's context. */
	public static void resetInbox() throws Exception {
		Field f = PushMessageManager.class.getDeclaredField("messageManager");
		f.setAccessible(true);
		f.set(null, null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(View v) {
		v.performClick();
		idle();
	}

	/** The fragment in the container id of the activity. */
	public static Fragment pane(FragmentActivity a, int id) {
		return a.getSupportFragmentManager().findFragmentById(id);
	}

	/** The fragment in the right_fragment pane of parent. */
	public static Fragment rightPane(Fragment parent) {
		return parent.getChildFragmentManager().findFragmentById(R.id.right_fragment);
	}

	/**
	 * Devices title "add" → wired → the type row; fills the name, the address field (addressId) and
	 * the simulated devices' password. Returns the form.
	 */
	public static View fillAddForm(Fragment devices, int typeRow, String name, int addressId, String address) {
		click(devices.getView().findViewById(R.id.common_title).findViewById(R.id.title_right_image));
		click(rightPane(devices).getView().findViewById(R.id.add_device_type_wired));
		click(rightPane(devices).getView().findViewById(typeRow));
		View form = rightPane(devices).getView();
		((EditText) form.findViewById(R.id.devicemanager_name_edittext)).setText(name);
		((EditText) form.findViewById(addressId)).setText(address);
		((EditText) form.findViewById(R.id.devicemanager_password_edittext)).setText("admin123");
		return form;
	}

	public interface Check {
		boolean done();
	}

	/** Runs the main looper every 25 ms until check is done, at most 200 times; asserts it is. */
	public static void waitFor(Check check) throws InterruptedException {
		waitFor(check, 200);
	}

	public static void waitFor(Check check, int tries) throws InterruptedException {
		for (int i = 0; i < tries && !check.done(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(check.done());
	}

	/** Waits as waitFor for the latest toast to read text. */
	public static void waitForToast(String text) throws InterruptedException {
		waitForToast(text, 200);
	}

	public static void waitForToast(final String text, int tries) throws InterruptedException {
		waitFor(new Check() {
			public boolean done() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, tries);
	}
}
