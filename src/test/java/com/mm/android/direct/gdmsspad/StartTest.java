/*
 * Covers the start-up path: MyApplication's set-up, the phone-database upgrade, SplashActivity's
 * routing to the privacy page, the password prompt or the main window, and the P2P policy kept
 * from a device. Each screen is built by hand, and a screen's answer is handed back to the splash
 * with receiveResult, so a test can check both the prompt's own result code and the screen the
 * splash starts next. Shared preferences (dss_password, the first-open flag) and singletons such
 * as DBHelper and INameSolution carry state between these steps.
 */
package com.mm.android.direct.gdmsspad;

import static com.mm.android.direct.gdmsspad.TestUi.click;
import static com.mm.android.direct.gdmsspad.TestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.company.NetSDK.SimulatedDevices;
import com.mm.Component.Log.Logger;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.android.direct.gdmsspad.preview.LiveViewFragment;
import com.mm.db.DBHelper;
import com.mm.db.DeviceStrategy;
import com.mm.db.DeviceStrategyManager;
import com.mm.db.PhoneDBVersionManager;
import com.mm.logic.utility.AesUtiles;
import com.mm.logic.utility.SharedPreferUtility;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The start: set-up, splash, privacy consent, password lock, P2P policies. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The test runner creates the application from the manifest, and this cast relies on that
	 * being MyApplication.
	 */
	private static MyApplication app() {
		return (MyApplication) LauncherTest.app();
	}

	@Test
	public void appSetUpBuildsTheDatabaseAndReadsTheConfig() {
		MyApplication app = app();
		// Application set-up has already created the database at version 111, including a view row
		// whose viewtype is 0.
		assertEquals(111, DBHelper.instance().getDatabase().getVersion());
		Cursor views = DBHelper.instance().getDatabase().rawQuery("SELECT viewtype FROM view", null);
		assertTrue(views.moveToFirst());
		assertEquals(0, views.getInt(0));
		views.close();
		// Set-up stores a push id under demoDevice, and a certificate file is expected in the
		// cache directory.
		assertFalse(app.getSharedPreferences("demoDevice", 0).getString("pushId", "").isEmpty());
		assertEquals("PUSH_API_KEY_PLACEHOLDER", OEMConfig.instance().getApiID());
		assertTrue(new File(app.getCacheDir(), "honeywellDDNS.crt").exists());
		// Set-up also leaves the log level at 5 and tells the name service to use SSL.
		assertEquals(5, Logger.getLogLevel());
		assertTrue(INameSolution.instance().isUseSSL());
	}

	@Test
	public void phoneUpgradeWaitsForAFailedStepAndKeepsAGroupWithoutChannels() {
		// An in-memory database holding only the old tables, so upgradeDatabase starts from
		// version 0.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE devices(id INTEGER PRIMARY KEY autoincrement,ip VARCHAR)");
		db.execSQL("CREATE TABLE channels(id INTEGER PRIMARY KEY autoincrement,did INTEGER)");
		db.execSQL("CREATE TABLE pushs(id INTEGER PRIMARY KEY autoincrement,type VARCHAR)");
		db.execSQL("CREATE TABLE groups(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,channelMap VARCHAR)");
		db.execSQL("INSERT INTO devices(ip) VALUES('127.0.0.108')");
		// The group without a channelMap has to survive the upgrade.
		db.execSQL("INSERT INTO groups(name) VALUES('Empty')");
		// The upgrade keeps the number before each &, so '12&1,15&3' becomes '12,15'.
		db.execSQL("INSERT INTO groups(name,channelMap) VALUES('Two','12&1,15&3')");
		// no alarm channel table yet: step 100 fails, and no later step moves the version past it
		PhoneDBVersionManager.instance().upgradeDatabase(db, app());
		// The version stays 0, so the next call begins again from the start.
		assertEquals(0, db.getVersion());

		db.execSQL("CREATE TABLE alarmchannel(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,did INTEGER,num INTEGER,state INTEGER)");
		PhoneDBVersionManager.instance().upgradeDatabase(db, app());
		// With the table present, the upgrade reaches version 104, adds 20 alarm channel rows for
		// the single device and sets its devicetype to 3.
		assertEquals(104, db.getVersion());
		assertEquals(20, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM alarmchannel", null));
		assertEquals("12,15", DatabaseUtils.stringForQuery(db, "SELECT channelMap FROM groups WHERE name = 'Two'", null));
		assertEquals(3, DatabaseUtils.longForQuery(db, "SELECT devicetype FROM devices", null));
	}

	@Test
	public void privacyConsentIsAskedOnFirstOpenAndRemembered() throws Exception {
		// launch grants the storage permission and builds the splash; on a first open the splash
		// goes to the privacy page.
		SplashActivity splash = LauncherTest.launch();
		Intent privacy = LauncherTest.nextScreen(splash);
		assertEquals(PrivacyWebViewActivity.class.getName(), privacy.getComponent().getClassName());

		Activity page = Robolectric.buildActivity(PrivacyWebViewActivity.class, privacy).setup().get();
		// Cancel ends with RESULT_OK and leaves the first-open flag true, while confirm below
		// finishes with RESULT_CANCELED and clears it.
		page.findViewById(R.id.cancel).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertTrue(SharedPreferUtility.getFirstOpen(app()));

		page = Robolectric.buildActivity(PrivacyWebViewActivity.class, privacy).setup().get();
		page.findViewById(R.id.confirm).performClick();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		assertFalse(SharedPreferUtility.getFirstOpen(app()));
		// a closed page leaves the application's list of screens
		ActivityController<PrivacyWebViewActivity> closed = Robolectric.buildActivity(PrivacyWebViewActivity.class, privacy).setup();
		// Destroying the page removes it from the application's activityList, which is private and
		// is read here by reflection.
		closed.pause().stop().destroy();
		assertFalse(((java.util.List<?>) ReflectionHelpers.getField(app(), "activityList")).contains(closed.get()));
		// When the privacy page answers RESULT_CANCELED, the splash goes on to the main window.
		shadowOf(splash).receiveResult(privacy, Activity.RESULT_CANCELED, null);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordLockAtStartRefusesAWrongPassword() throws Exception {
		// Turns the lock on (isOpen 1) and stores the password AES-encrypted, as the prompt
		// expects to read it.
		app().getSharedPreferences("dss_password", 0).edit().putInt("isOpen", 1)
				.putString("password", AesUtiles.encrypt("YOUR_AES_KEY", "pass1234")).commit();
		// Marks the first open as done, so the splash skips the privacy page and goes straight to
		// the lock.
		SharedPreferUtility.setFirstOpen(app());
		SplashActivity splash = LauncherTest.launch();
		Intent lock = LauncherTest.nextScreen(splash);
		// Type 8 in the intent selects DialogActivity's password prompt.
		assertEquals(8, lock.getIntExtra("type", 0));

		Activity prompt = Robolectric.buildActivity(DialogActivity.class, lock).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password)).setText("wrong123");
		dialog.findViewById(R.id.okBtn_two).performClick();
		// A wrong password shows login_psw_error and leaves the prompt open; the right one returns
		// RESULT_OK and finishes it.
		assertEquals(app().getString(R.string.login_psw_error), ShadowToast.getTextOfLatestToast());
		assertFalse(prompt.isFinishing());
		((EditText) dialog.findViewById(R.id.password)).setText("pass1234");
		dialog.findViewById(R.id.okBtn_two).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
		assertTrue(prompt.isFinishing());
		// The splash starts MainActivity only after it receives the prompt's RESULT_OK.
		shadowOf(splash).receiveResult(lock, Activity.RESULT_OK, null);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void passwordLockComesBackWhenTheAppReturnsFromTheBackground() throws Exception {
		app().getSharedPreferences("dss_password", 0).edit().putInt("isOpen", 1)
				.putString("password", AesUtiles.encrypt("YOUR_AES_KEY", "pass1234")).commit();
		ActivityController<MainActivity> window = Robolectric.buildActivity(MainActivity.class).setup();
		// Pausing, stopping and restarting the main window counts as a return from the background
		// and starts DialogActivity with flag set to true.
		window.pause().stop();
		window.restart().start();
		Intent again = shadowOf(window.get()).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), again.getComponent().getClassName());
		assertTrue(again.getBooleanExtra("flag", false));

		// Cancel and Back send the task back instead of handing the main window over
		Activity prompt = Robolectric.buildActivity(DialogActivity.class, again).setup().get();
		// With flag set, Cancel moves the task to the back and the prompt stays open.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn_two).performClick();
		assertTrue(shadowOf(prompt).isTaskMovedToBack());
		assertFalse(prompt.isFinishing());
		prompt = Robolectric.buildActivity(DialogActivity.class, again).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Back is sent to the dialog as a down and up pair; like Cancel, it moves the task back,
		// and the dialog stays showing.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(prompt).isTaskMovedToBack());
		assertFalse(prompt.isFinishing());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.password)).setText("pass1234");
		// The right password still ends the prompt with RESULT_OK.
		dialog.findViewById(R.id.okBtn_two).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
		assertTrue(prompt.isFinishing());
	}

	@Test
	public void aReportedP2PPolicyIsKeptAndAppliedAtTheNextStart() throws Exception {
		MyApplication app = app();
		// the camera of stubs/devices.xml with a P2P policy: added by serial, live view logs in over P2P
		SimulatedDevices.instance().reload();
		final MainActivity main = TestUi.startMain();
		Fragment devices = LauncherTest.openMenu(main, 2);
		// Adds the device by serial as the P2P type and presses live preview directly from the add
		// form.
		click(TestUi.fillAddForm(devices, R.id.device_type_p2p, "Cam", R.id.devicemanager_sn_edittext, "4K0ABCD1234567")
				.findViewById(R.id.devicemanager_livepreview_btn));
		waitFor(new TestUi.Check() {
			public boolean done() {
				return TestUi.pane(main, R.id.main_fragment) instanceof LiveViewFragment;
			}
		});
		// The login reported a policy, which is now kept: the first stored strategy holds this
		// serial with value 3.
		DeviceStrategy kept = DeviceStrategyManager.instance().getAllDeviceStrategy().get(0);
		assertEquals("4K0ABCD1234567", kept.getSn());
		assertEquals(3, kept.getStrategy());

		// The name service's policy is reset to 0, then onCreate runs again; set-up reads the kept
		// strategies and restores 3.
		INameSolution.instance().setDevicePolicy("4K0ABCD1234567", 0);
		app.onCreate();
		assertEquals(Integer.valueOf(3), INameSolution.instance().getDevicePolicy("4K0ABCD1234567"));
	}
}
