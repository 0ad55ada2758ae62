/*
 * Runs local-settings jobs J5 to J9 from the launcher through the main window: list choices,
 * password protection, zero channel, message help and simulated pushes. openLocalSettings builds
 * the main window and clicks menu item 6. The tests then tap rows and switches and check both what
 * the screens show and what was written to shared preferences. enter() drives whichever
 * InPutDialog was shown last, so it must follow the tap that opens it. Each test starts from a
 * fresh settings singleton with simulated pushing off.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.LauncherTest;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.PushTestService;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.TestUi;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.android.direct.gdmsspad.push.AlarmMessageFragment;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.AesUtiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs J5-J9: the local-settings screens, run from the launcher through the main window. */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingJobsTest {

	@Before
	public void setUp() {
		// Drops the settings singleton so values loaded by an earlier test are not kept.
		LocalSettingManager.destroy();
		// Keeps the push test service from pushing until j9 starts it by hand.
		PushTestService.startPush = false;
		// Skips the country choice so the launcher goes straight to the main window.
		app().getSharedPreferences("is_first_select_country", 0).edit().putBoolean("first_open", false).commit();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app from its launcher and opens the local-settings menu item (id 6). */
	static MainActivity openLocalSettings() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, LauncherTest.startFromLauncher()).setup().get();
		clickMenu(main);
		return main;
	}

	static void clickMenu(MainActivity main) {
		ListView menu = (ListView) main.findViewById(R.id.main_menu);
		// Clicks every item whose id is 6, with no break; the menu is expected to hold just one
		// such item.
		for (int i = 0; i < menu.getCount(); i++) {
			if (Integer.valueOf(6).equals(((Map<?, ?>) menu.getAdapter().getItem(i)).get("id"))) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			}
		}
		idle();
	}

	static Fragment pane(FragmentActivity a, int id) {
		return a.getSupportFragmentManager().findFragmentById(id);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void clickRow(Activity a, int row) {
		// Picks from the list shown in the right pane; the row index is the position of the
		// choice, not the stored value.
		ListView list = (ListView) pane((FragmentActivity) a, R.id.right_fragment).getView().findViewById(R.id.spinner_list);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
	}

	static String label(Activity a, int row) {
		// Reads the value text inside a settings row, the text the screen shows for the stored
		// choice.
		return ((TextView) a.findViewById(row).findViewById(R.id.item_content)).getText().toString();
	}

	/** Types into the shown InPutDialog and presses OK. */
	static InPutDialog enter(String first, String second) {
		// Takes the latest dialog, so call this only right after the tap that shows the
		// InPutDialog.
		InPutDialog dialog = (InPutDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_dialog_first)).setText(first);
		((EditText) dialog.findViewById(R.id.input_dialog_second)).setText(second);
		dialog.findViewById(R.id.input_dialog_confirm).performClick();
		idle();
		return dialog;
	}

	@Test
	public void j5ListsPickedAreStoredAndShown() throws Exception {
		MainActivity main = openLocalSettings();
		assertTrue(pane(main, R.id.main_fragment) instanceof LocalSettingFragment);
		assertEquals(View.GONE, main.findViewById(R.id.localconfig_simulatepush_btn).getVisibility());
		// The PTZ step shows 5 before any choice is made.
		assertEquals("5", label(main, R.id.localconfig_ptzstep_btn));
		clickRow(main, 2); // the PTZ list opens first
		click(main, R.id.localconfig_capturemode_btn);
		clickRow(main, 1);
		click(main, R.id.localconfig_pushduration_btn);
		clickRow(main, 3);
		click(main, R.id.localconfig_realtime_btn);
		clickRow(main, 0);

		// Row 2 of the PTZ list stores 3, and row 0 of the realtime list stores 0, shown as "10
		// s".
		SharedPreferences config = main.getSharedPreferences("dss_config", 0);
		assertEquals(3, config.getInt("ptz", 0));
		assertEquals(1, config.getInt("captureMode", 0));
		assertEquals(3, config.getInt("pushDuration", 0));
		// The default 5 makes sure the 0 asserted here was really stored.
		assertEquals(0, config.getInt("prePlaybackTime", 5));
		assertEquals("Three pictures", label(main, R.id.localconfig_capturemode_btn));

		// Reopening the screen rebuilds each label from the stored values.
		clickMenu(main);
		assertEquals("3", label(main, R.id.localconfig_ptzstep_btn));
		assertEquals("Always", label(main, R.id.localconfig_pushduration_btn));
		assertEquals("10 s", label(main, R.id.localconfig_realtime_btn));
	}

	@Test
	public void j6PasswordSetModifiedLocksStartAndTurnedOff() throws Exception {
		MainActivity main = openLocalSettings();
		click(main, R.id.localconfig_protection_btn);
		assertTrue(pane(main, R.id.right_fragment) instanceof PasswordProtectionFragment);
		click(main, R.id.localconfig_protection_switch);
		// Typing the same password twice closes the dialog. The password is stored encrypted with
		// isOpen set to 1.
		assertFalse(enter("secret123", "secret123").isShowing());
		SharedPreferences pwd = main.getSharedPreferences("dss_password", 0);
		assertEquals(1, pwd.getInt("isOpen", 0));
		assertEquals(AesUtiles.encrypt("YOUR_AES_KEY", "secret123"), pwd.getString("password", null));
		assertEquals("On", label(main, R.id.localconfig_protection_btn));

		// With protection on, the launcher now routes to DialogActivity with type 8 instead of the
		// main window.
		Intent lock = LauncherTest.startFromLauncher();
		assertEquals(DialogActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(8, lock.getIntExtra("type", 0));

		click(main, R.id.localconfig_modifypwd_btn);
		// A wrong old password only toasts. The right one turns the same dialog into its
		// new-password step, showing the second field, and a matching pair then closes it.
		enter("wrong-one", "");
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		InPutDialog dialog = enter("secret123", "");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.input_dialog_second).getVisibility());
		enter("changed99", "changed99");
		assertFalse(dialog.isShowing());
		assertEquals(AesUtiles.encrypt("YOUR_AES_KEY", "changed99"), pwd.getString("password", null));

		// Turning protection off needs the current password. It removes the password, sets
		// LocalPwd to empty and isOpen to 0.
		click(main, R.id.localconfig_protection_switch);
		enter("changed99", "");
		assertEquals(0, pwd.getInt("isOpen", 1));
		assertNull(pwd.getString("password", null));
		assertEquals("", pwd.getString("LocalPwd", null));
		assertEquals("Off", label(main, R.id.localconfig_protection_btn));
	}

	@Test
	public void j7ZeroChannelFlips() throws Exception {
		MainActivity main = openLocalSettings();
		click(main, R.id.localconfig_zero_channel_btn);
		click(main, R.id.localconfig_zero_channel_switch);
		// Each tap flips the switch, and the stored flag and the label both follow it.
		assertTrue(main.findViewById(R.id.localconfig_zero_channel_switch).isSelected());
		assertTrue(main.getSharedPreferences("dss_config", 0).getBoolean("zeroChannel", false));
		assertEquals("On", label(main, R.id.localconfig_zero_channel_btn));
		click(main, R.id.localconfig_zero_channel_switch);
		assertFalse(main.getSharedPreferences("dss_config", 0).getBoolean("zeroChannel", true));
		assertEquals("Off", label(main, R.id.localconfig_zero_channel_btn));
	}

	@Test
	public void j8MessageHelpLeadsToMoreHelpAndBack() throws Exception {
		MainActivity main = openLocalSettings();
		click(main, R.id.setting_push_tag);
		assertTrue(pane(main, R.id.right_fragment) instanceof MsgNotReceiverTipFragment);
		click(main, R.id.msg_more_help_btn);
		assertTrue(pane(main, R.id.right_fragment) instanceof MsgNotReceiverMoreHelpFragment);
		// The more-help screen's back button returns the right pane to the tip screen.
		pane(main, R.id.right_fragment).getView().findViewById(R.id.title_left_image).performClick();
		idle();
		assertTrue(pane(main, R.id.right_fragment) instanceof MsgNotReceiverTipFragment);
	}

	@Test
	public void j9SimulatedPushesAreStoredNotifiedAndStopped() throws Exception {
		TestUi.resetInbox();
		// Builds the main window by hand instead of openLocalSettings, so the device and push flag
		// can be set before the menu is opened.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, LauncherTest.startFromLauncher()).setup().get();
		Device device = new Device();
		device.setDeviceName("Gate");
		device.setIp("127.0.0.5");
		device.setPort("37777");
		device.setuName("admin");
		device.setPwd("admin123");
		DeviceManager.instance().addDevice(device);
		OEMConfig.instance().setIsNeedSimulatePush("true"); // a build setting, off in this build
		clickMenu(main);
		click(main, R.id.localconfig_simulatepush_btn);
		assertTrue(pane(main, R.id.right_fragment) instanceof SimlutePushFragment);
		// Robolectric only records the started service, so the test builds and starts it itself.
		Intent service = shadowOf(app()).getNextStartedService();
		Robolectric.buildService(PushTestService.class, service).create().startCommand(0, 1);

		click(main, R.id.simulate_push_start);
		// Starting with no device chosen only toasts; the device row is chosen next.
		assertEquals("Choose a device first", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) main.findViewById(R.id.simulate_push_devices);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		click(main, R.id.simulate_push_start);
		// 3.1 s of looper time is expected to produce exactly three messages, numbered 0 to 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));

		SharedPreferences push = main.getSharedPreferences("pushMessage", 0);
		assertEquals(3, push.getInt("last", 0));
		// Each stored message is one string of fields joined by "::". Fields 0, 3 and 8 are
		// checked.
		String[] msg = push.getString("0", "").split("::");
		assertEquals("<Gate>模拟推送0", msg[0]);
		assertEquals("VideoMotion", msg[3]);
		assertEquals("0", msg[8]);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification checked carries message 2, the last of the three, and must use a
		// channel registered with the manager.
		assertEquals("Motion detection    <Gate>模拟推送2", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(nm.getNotificationChannel(n.getChannelId()) != null);
		// tapping it opens the alarm messages with the message listed
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		assertTrue(pane(opened, R.id.main_fragment) instanceof AlarmMessageFragment);
		ListView messages = (ListView) opened.findViewById(R.id.alarm_message_list);
		List<Object> listed = new ArrayList<Object>();
		for (int i = 0; i < messages.getCount(); i++) {
			listed.add(messages.getItemAtPosition(i));
		}
		assertTrue(listed.contains(tap.getStringExtra("msg")));

		click(main, R.id.simulate_push_stop);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// After stopping, more looper time adds no message, and the stored device id is reset to
		// -1.
		assertEquals(3, push.getInt("last", 0));
		assertEquals(-1, main.getSharedPreferences("simlutePush", 0).getInt("deviceId", 0));
	}
}
