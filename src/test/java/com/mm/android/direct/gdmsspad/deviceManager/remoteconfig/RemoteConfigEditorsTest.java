/*
 * Drives the remote config editors of one simulated device as a user would, reusing
 * RemoteConfigTest purely as a driver. setUp opens the config menu for HOST. open() walks the
 * group, leaf and channel rows. Each test edits widgets on the top fragment of the right pane,
 * saves, and reads the written config back from the simulated device. Rows named 01, 02 and 03
 * reach the device config at index 0, 1 and 2, so "Channel 02" is read back with getConfig(...,
 * 1).
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.company.NetSDK.SimDevice;
import com.mm.android.direct.gdmsspad.PasswordDialog;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.account.ModifyPasswordFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmnet.AlarmNetFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.encode.ChannelConfigFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.flashlight.FlashlightConfigFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.motiondetect.MotionDetectConfigFragment;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.Aes256Utiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The detection, alarm, flashlight, stream and password editors of the remote config menu (J23, J24). */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigEditorsTest {
	/**
	 * Address of the one device each test stores and edits; device() looks the simulated device up
	 * by this same string, so both must stay equal.
	 */
	private static final String HOST = "127.0.0.130";
	private final RemoteConfigTest mMenu = new RemoteConfigTest();

	@Before
	public void setUp() throws Exception {
		// Reloads the simulated devices and starts the main window. This must come before
		// openMenu, which reaches the devices list through that window.
		mMenu.setUp();
		mMenu.openMenu(HOST);
	}

	@Test
	public void motionScheduleAndDelayAreEditedAndSavedToTheDevice() throws Exception {
		// Channel 02 is index 1, the index the MotionDetect config is read back from at the end.
		open("Detection", "Motion detection", "Channel 02");
		assertTrue(top() instanceof MotionDetectConfigFragment);
		((CheckBox) find(R.id.config_enable)).setChecked(true);

		// The schedule view starts with one Sunday period; after the edit is saved, a second one
		// exists at index 1.
		tap(R.id.config_schedule);
		assertEquals(1, schedule().get("Sun").size());
		tap(R.id.title_right_image);
		assertTrue(top() instanceof DetectSettingFragment);
		// The second period row is the one edited, which is why it lands in time section [0][1] on
		// the device.
		View period = ((ViewGroup) find(R.id.plan_periods)).getChildAt(1);
		period.findViewById(R.id.period_time).performClick();
		RemoteConfigTest.idle();
		// The range 08:00 to 17:30 is saved with its end seconds filled out to 59, as asserted
		// below.
		mMenu.setTime(R.id.timePicker, 8, 0);
		mMenu.setTime(R.id.timePicker2, 17, 30);
		tap(R.id.date_ok);
		((CheckBox) period.findViewById(R.id.period_enable)).setChecked(true);
		mMenu.save();
		assertEquals(17, schedule().get("Sun").get(1).getEnd().getHour());
		// Goes back to the editor so the record delay row can be found, since find() only searches
		// the current top fragment.
		tap(R.id.title_left_image);

		// Progress 20 is expected to read back as 30 seconds in both the label and nRecordLatch,
		// so the bar's progress is not the seconds themselves.
		tap(R.id.config_record_delay);
		((SeekBar) find(R.id.seek)).setProgress(20);
		tap(R.id.title_left_image);
		assertEquals("Record delay (s): 30", ((TextView) find(R.id.config_record_delay)).getText().toString());
		mMenu.save();

		// A successful save pops the editor, leaving the menu list on top.
		assertTrue(top() instanceof TeleConfigListFragment);
		CFG_MOTION_INFO saved = (CFG_MOTION_INFO) device().getConfig("MotionDetect", 1);
		assertTrue(saved.bEnable);
		// The sections are indexed by day, then period: [0][1] is Sunday's second period. Its mask
		// reads 1 once the period checkbox is on.
		CFG_TIME_SECTION section = saved.stuTimeSection[0][1];
		assertEquals(1, section.dwRecordMask);
		assertEquals(8, section.nBeginHour);
		assertEquals(59, section.nEndSec);
		assertEquals(30, saved.stuEventHandler.nRecordLatch);
	}

	@Test
	public void localAlarmScheduleEditNeedsTheLocalPasswordAndSetsItFirst() throws Exception {
		// Stores a local password the way the editor compares it, encrypted with the same key, and
		// sets isOpen to 1 so that protection applies.
		String stored = Aes256Utiles.encrypt("ENCRYPTION_KEY_PLACEHOLDER", "alarm-pass1");
		RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", 0).edit().putInt("isOpen", 1)
				.putString("LocalPwd", stored).commit();
		open("Alarm", "Local alarm", "Alarm input 01");
		tap(R.id.config_schedule);
		tap(R.id.title_right_image);
		// A wrong entry only toasts and leaves the viewing screen on top; the right entry then
		// opens the setting screen.
		confirm("wrong-pass1", null);
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertTrue(top() instanceof DetectShowFragment);
		confirm("alarm-pass1", null);
		assertTrue(top() instanceof DetectSettingFragment);
		tap(R.id.title_left_image);

		// An empty LocalPwd makes the dialog ask for a new password twice. A mismatch toasts; a
		// match is stored encrypted and lets the edit go on.
		RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", 0).edit().putString("LocalPwd", "").commit();
		tap(R.id.title_right_image);
		confirm("new-alarm-pass", "other-alarm-pass");
		assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
		confirm("new-alarm-pass", "new-alarm-pass");
		assertTrue(top() instanceof DetectSettingFragment);
		assertEquals(Aes256Utiles.encrypt("ENCRYPTION_KEY_PLACEHOLDER", "new-alarm-pass"), RuntimeEnvironment
				.getApplication().getSharedPreferences("dss_password", 0).getString("LocalPwd", null));
	}

	@Test
	public void failedAlarmSaveStaysAndTheMenuGetsItsResultsBackAfterASave() throws Exception {
		open("Alarm", "Network alarm", "Alarm input 02");
		((CheckBox) find(R.id.config_enable)).setChecked(true);
		// While the device is locked the save fails with a toast and the editor stays on top, so
		// the edit is kept. Unlocking and saving again writes bEnable.
		device().locked = true;
		mMenu.save();
		assertEquals("Save config failed", ShadowToast.getTextOfLatestToast());
		assertTrue(top() instanceof AlarmNetFragment);
		device().locked = false;
		mMenu.save();
		assertTrue(((CFG_NETALARMIN_INFO) device().getConfig("NetAlarm", 1)).bEnable);
		// After that save, choosing another alarm input must open the editor again, showing the
		// menu still handles a fetch once the earlier editor is gone.
		mMenu.click(mMenu.list(), "Network alarm");
		mMenu.click(mMenu.list(), "Alarm input 01");
		mMenu.save();
		assertTrue(top() instanceof AlarmNetFragment);
	}

	@Test
	public void flashlightIsSwitchedOnWithAPeriodAndSaved() throws Exception {
		mMenu.click(mMenu.list(), "Alarm");
		mMenu.click(mMenu.list(), "Flashlight");
		assertTrue(top() instanceof FlashlightConfigFragment);
		((CheckBox) find(R.id.config_enable)).setChecked(true);
		((SeekBar) find(R.id.flashlight_brightness)).setProgress(80);
		// Flashlight edits the first period, so the saved start hour 18 shows up in section
		// [0][0].
		View period = ((ViewGroup) find(R.id.plan_periods)).getChildAt(0);
		((CheckBox) period.findViewById(R.id.period_enable)).setChecked(true);
		period.findViewById(R.id.period_time).performClick();
		RemoteConfigTest.idle();
		mMenu.setTime(R.id.timePicker, 18, 0);
		mMenu.setTime(R.id.timePicker2, 23, 0);
		tap(R.id.date_ok);
		mMenu.save();

		assertTrue(top() instanceof TeleConfigListFragment);
		CFG_FLASH_LIGHT saved = (CFG_FLASH_LIGHT) device().getConfig("FlashLight", 0);
		assertTrue(saved.bEnable);
		assertEquals(80, saved.nBrightness);
		assertEquals(1, saved.stuTimeSection[0][0].dwRecordMask);
		assertEquals(18, saved.stuTimeSection[0][0].nBeginHour);
	}

	@Test
	public void streamResolutionFrameRateAndBitRateAreSaved() throws Exception {
		open("Encode", "Stream", "Channel 01");
		assertTrue(top() instanceof ChannelConfigFragment);
		View main = find(R.id.encode_main);
		// The resolution starts at 1280x720. Selecting position 0 is expected to save a 1920-wide
		// main stream, and fps position 14 a frame rate of 15.
		Spinner resolution = (Spinner) main.findViewById(R.id.stream_resolution);
		assertEquals("1280x720", resolution.getSelectedItem());
		resolution.setSelection(0);
		((Spinner) main.findViewById(R.id.stream_fps)).setSelection(14);
		EditText extraRate = (EditText) find(R.id.encode_extra).findViewById(R.id.stream_bitrate);
		// An empty extra-stream bit rate blocks the whole save with a toast. The save is then
		// repeated with 256.
		extraRate.setText("");
		mMenu.save();
		assertEquals("Enter a bit rate above 0", ShadowToast.getTextOfLatestToast());
		extraRate.setText("256");
		mMenu.save();

		assertTrue(top() instanceof TeleConfigListFragment);
		CFG_ENCODE_INFO saved = (CFG_ENCODE_INFO) device().getConfig("Encode", 0);
		assertEquals(1920, saved.stuMainStream.nWidth);
		assertEquals(15, saved.stuMainStream.nFrameRate);
		assertEquals(256, saved.stuExtraStream.nBitRate);
	}

	@Test
	public void devicePasswordChangesOnTheDeviceAndInTheStoredRow() throws Exception {
		mMenu.click(mMenu.list(), "Account");
		mMenu.click(mMenu.list(), "Device password");
		assertTrue(top() instanceof ModifyPasswordFragment);
		// A wrong old password only toasts, and the device keeps admin123, the value openMenu
		// stored.
		type("wrong-old", "newpass123", "newpass123");
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertEquals("admin123", device().password);
		type("admin123", "newpass123", "newpass123");
		assertEquals("The device password was changed", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass123", device().password);
		// The new password reaches both the simulated device and the stored device row. Opening an
		// editor afterwards checks the menu still reaches the device.
		assertEquals("newpass123", DeviceManager.instance().getLastDevice().getPwd());

		open("Detection", "Motion detection", "Channel 01");
		assertTrue(top() instanceof MotionDetectConfigFragment);
	}

	/**
	 * Each click replaces the rows of the one list: group, then leaf, then channel. The channel
	 * choice is confirmed by save(), which taps the same title button that confirms lists.
	 */
	private void open(String group, String leaf, String channel) throws Exception {
		mMenu.click(mMenu.list(), group);
		mMenu.click(mMenu.list(), leaf);
		mMenu.click(mMenu.list(), channel);
		mMenu.save();
	}

	/**
	 * Fills old, new and confirm fields of the device password editor, then saves through the
	 * title button.
	 */
	private void type(String old, String pwd, String confirm) throws Exception {
		((EditText) find(R.id.old_password)).setText(old);
		((EditText) find(R.id.password)).setText(pwd);
		((EditText) find(R.id.confirm)).setText(confirm);
		mMenu.save();
	}

	/** Types into the password dialog shown and presses OK. */
	private void confirm(String pwd, String again) throws Exception {
		// Takes the latest dialog, so call it only right after the tap that shows the password
		// dialog. When again is null the confirm field is left empty, as it is when a password
		// already exists.
		PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password)).setText(pwd);
		if (again != null) {
			((EditText) dialog.findViewById(R.id.confirm)).setText(again);
		}
		dialog.findViewById(R.id.okBtn_two).performClick();
		RemoteConfigTest.idle();
	}

	private SimDevice device() {
		// Resolved on each call from the reloaded simulated devices, so flags such as locked act
		// on the same object the app talks to.
		return mMenu.device(HOST);
	}

	private Fragment top() {
		return mMenu.top();
	}

	private View find(int id) {
		// Searches only the current top fragment; calling it after navigation always reaches the
		// screen now shown.
		return top().getView().findViewById(id);
	}

	private void tap(int id) throws Exception {
		find(id).performClick();
		RemoteConfigTest.idle();
	}

	private java.util.Map<String, java.util.List<com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.common.SetTime>> schedule() {
		// Keyed by day name such as "Sun", each day holding its periods in row order.
		return ((DetectView) find(R.id.detect_view)).getTimes();
	}
}
