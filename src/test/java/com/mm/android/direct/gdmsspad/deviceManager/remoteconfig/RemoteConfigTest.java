/*
 * Exercises a device's remote config menu and its record plan through the real main window, with
 * each device answered by the simulated devices. openMenu stores a Device with four named
 * channels, opens the devices pane and taps the config button of its row. From there list(),
 * click() and save() act on whatever fragment sits in the devices pane's right container. idle()
 * keeps running the main looper while a progress dialog is up, so device tasks finish before
 * assertions. The package-private helpers are also driven from RemoteConfigEditorsTest.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmsspad.LauncherTest;
import com.mm.android.direct.gdmsspad.TestUi;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmmotion.AlarmMotionFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan.RecordPlanConfigFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan.RecordPlanSettingFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan.RecordScheduleView;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan.RecordTime;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The remote config menu of a device (J21) and its record plan (J22), driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
	/**
	 * Channel names stored for the device; their count, 4, also sets its channel count, so
	 * "Channel 02" is labelled Hall.
	 */
	private static final String[] NAMES = { "Entrance", "Hall", "Stairs", "Car park" };
	private FragmentActivity mActivity;
	private Fragment mDevices;

	@Before
	public void setUp() throws Exception {
		// Reloads the simulated devices so locked flags, denied rights and saved configs from an
		// earlier test do not carry over.
		SimulatedDevices.instance().reload();
		mActivity = TestUi.startMain();
	}

	@Test
	public void menuFetchesTheChosenAlarmInputAndOpensItsEditor() throws Exception {
		openMenu("127.0.0.130");
		ListView menu = list();
		// This device offers no PIR row. Clicking the Alarm group adds its leaves to the same
		// list, so Flashlight appears in it.
		assertNull(row(menu, "PIR alarm"));
		click(menu, "Alarm");
		assertNotNull(row(menu, "Flashlight"));
		click(menu, "Local alarm");
		click(list(), "Alarm input 03");
		save();
		Bundle args = top().getArguments();
		assertTrue(top() instanceof AlarmMotionFragment);
		// Alarm input 03 is channel 2. The alarm input and output counts, 4 and 2, come from the
		// simulated device.
		assertEquals(2, ((CFG_ALARMIN_INFO) args.getSerializable("alarmMotionInfo")).nChannelID);
		assertEquals(4, args.getInt("alarmInCount"));
		assertEquals(2, args.getInt("alarmOutCount"));
	}

	@Test
	public void recordPlanOfAnotherChannelIsEditedAndSavedToTheDevice() throws Exception {
		openRecordPlan("127.0.0.130", "Channel 02");
		// Channel 02 opens with its stored name Hall, and its first Sunday period ends at 23 with
		// no motion time.
		assertEquals("Hall", label());
		RecordTime sunday = schedule().get("Sun").get(0);
		assertEquals(23, sunday.time.getEnd().getHour());
		assertNull(sunday.motionTime);

		// The channel chooser shows a list; picking Stairs and confirming with save() reloads the
		// plan for channel index 2.
		top().getView().findViewById(R.id.channel_choose_layout).performClick();
		idle();
		click(list(), "Stairs");
		save();
		assertEquals("Stairs", label());

		top().getView().findViewById(R.id.title_right_image).performClick();
		idle();
		assertTrue(top() instanceof RecordPlanSettingFragment);
		// The second period row is edited; its text shows the end seconds filled out to 59, which
		// is also what the device stores.
		View period = ((ViewGroup) top().getView().findViewById(R.id.plan_periods)).getChildAt(1);
		period.findViewById(R.id.period_time).performClick();
		idle();
		setTime(R.id.timePicker, 8, 0);
		setTime(R.id.timePicker2, 17, 30);
		top().getView().findViewById(R.id.date_ok).performClick();
		idle();
		assertEquals("08:00:00-17:30:59", ((TextView) period.findViewById(R.id.period_time)).getText().toString());
		((CheckBox) period.findViewById(R.id.period_motion)).setChecked(true);
		save();

		assertTrue(top() instanceof RecordPlanConfigFragment);
		assertEquals(8, schedule().get("Sun").get(1).motionTime.getStart().getHour());
		// Stairs is index 2, so its Record config holds the edit. Hall, index 1, still reads mask
		// 4 in its first section, so the other channel is untouched.
		CFG_TIME_SECTION saved = ((CFG_RECORD_INFO) device("127.0.0.130").getConfig("Record", 2)).stuTimeSection[0][1];
		assertEquals(1, saved.dwRecordMask);
		assertEquals(17, saved.nEndHour);
		assertEquals(59, saved.nEndSec);
		assertEquals(4, ((CFG_RECORD_INFO) device("127.0.0.130").getConfig("Record", 1)).stuTimeSection[0][0].dwRecordMask);
	}

	@Test
	public void failedPlanReadKeepsTheShownChannelAndSaysGetFailed() throws Exception {
		openRecordPlan("127.0.0.130", "Channel 01");
		// Locked only after the first plan loaded, so just the next read fails.
		device("127.0.0.130").locked = true;
		top().getView().findViewById(R.id.channel_choose_layout).performClick();
		idle();
		click(list(), "Car park");
		save();
		assertEquals("Get config failed", ShadowToast.getTextOfLatestToast());
		// On a failed read the label and the channel passed to the setting screen both stay on
		// Entrance, index 0.
		assertEquals("Entrance", label());
		top().getView().findViewById(R.id.title_right_image).performClick();
		idle();
		assertEquals(0, top().getArguments().getInt("channelNum"));
	}

	@Test
	public void noRightToThePlanSaysNoPermissionAndOpensNothing() throws Exception {
		// Denying the Record right makes the first read fail with a permission toast, and no plan
		// screen is pushed.
		device("127.0.0.130").deniedRights.add("Record");
		openRecordPlan("127.0.0.130", "Channel 01");
		assertEquals("No permission,Get config failed", ShadowToast.getTextOfLatestToast());
		assertTrue(top() instanceof TeleConfigListFragment);
	}

	@Test
	public void capsDecideTheAlarmGroupAndAFailedQueryLeavesTheMenu() throws Exception {
		openMenu("127.0.0.108");
		assertNull(row(list(), "Alarm"));
		assertNotNull(row(list(), "Storage"));
		// a menu shown again after detach and attach lists each group once
		Fragment menu = top();
		int rows = list().getCount();
		// commitNow applies detach and attach at once, so the row count can be compared right
		// after idling.
		menu.getFragmentManager().beginTransaction().detach(menu).commitNow();
		menu.getFragmentManager().beginTransaction().attach(menu).commitNow();
		idle();
		assertEquals(rows, list().getCount());

		device("127.0.0.130").locked = true;
		openMenu("127.0.0.130");
		// A locked device makes the menu's query fail with an alert. Pressing OK removes the menu,
		// leaving the right pane empty.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("The user is locked", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(top());
	}

	/** Stores the device and opens its remote config from the devices list. */
	void openMenu(String address) throws Exception {
		// Fields a login to the simulated device needs; port, user name and password must match
		// what the device accepts.
		Device d = new Device();
		d.setIp(address);
		d.setPort("37777");
		d.setuName("admin");
		d.setPwd("admin123");
		d.setDeviceName("Shop " + address);
		d.setDeviceType(3);
		d.setChannelCount(NAMES.length);
		DeviceManager.instance().addDevice(d);
		int id = DeviceManager.instance().getLastDevice().getId();
		// The channel names are stored under the id the database gave the device just added.
		ChannelManager.instance().insertChannelsByDid(id, NAMES);
		// Opens main menu item 2, the devices pane, whose child manager holds every screen used
		// afterwards.
		mDevices = LauncherTest.openMenu((MainActivity) mActivity, 2);
		ListView devices = (ListView) mDevices.getView().findViewById(R.id.device_list);
		// The last row of the devices list is taken as the device just stored; a fresh row view is
		// built and its config button tapped.
		devices.getAdapter().getView(devices.getCount() - 1, null, devices).findViewById(R.id.device_item_config).performClick();
		idle();
	}

	private void openRecordPlan(String address, String channel) throws Exception {
		openMenu(address);
		click(list(), "Storage");
		click(list(), "Storage time");
		click(list(), channel);
		save();
	}

	SimDevice device(String address) {
		return SimulatedDevices.instance().findByAddress(address, -1);
	}

	Fragment top() {
		// Whatever fragment currently fills the devices pane's right container; null once the menu
		// has been removed.
		return mDevices.getChildFragmentManager().findFragmentById(R.id.right_fragment);
	}

	ListView list() {
		return (ListView) top().getView().findViewById(android.R.id.list);
	}

	private String label() {
		return ((TextView) top().getView().findViewById(R.id.channel_choose_text)).getText().toString();
	}

	private java.util.Map<String, List<RecordTime>> schedule() {
		return ((RecordScheduleView) top().getView().findViewById(R.id.record_plan_view)).getTimes();
	}

	void save() throws Exception {
		// The title's right button both saves editors and confirms list choices such as a channel.
		top().getView().findViewById(R.id.title_right_image).performClick();
		idle();
	}

	void setTime(int pickerId, int hour, int minute) {
		TimePicker picker = (TimePicker) top().getView().findViewById(pickerId);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
	}

	/** The row of the list that shows the text, or null. */
	private static View row(ListView list, String text) {
		int i = position(list, text);
		// Builds a fresh row view from the adapter rather than a child currently laid out, so rows
		// outside the screen are found too.
		return i < 0 ? null : list.getAdapter().getView(i, null, list);
	}

	private static int position(ListView list, String text) {
		// First row whose views show the exact text; -1 when none does.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean shows(View view, String text) {
		// Hidden text views never match, so a collapsed row does not count as shown. Group views
		// are searched depth first.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	void click(ListView list, String text) throws Exception {
		View row = row(list, text);
		// Fails with the missing row's text as its message.
		assertNotNull(text, row);
		list.performItemClick(row, position(list, text), 0);
		idle();
	}

	/** Runs the UI thread until no device task keeps a progress dialog up. */
	static void idle() throws InterruptedException {
		// Up to 200 rounds of 20 ms, about 4 s. The loop returns at once when the latest dialog is
		// not a progress dialog still showing.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (!(dialog instanceof ProgressDialog) || !dialog.isShowing()) {
				return;
			}
			Thread.sleep(20);
		}
	}
}
