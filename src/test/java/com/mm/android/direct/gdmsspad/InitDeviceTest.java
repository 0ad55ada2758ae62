/*
 * Tests initialising a new device from the devices screen (menu id 2) against the simulated device
 * list, which setUp reloads before each test. setUp grants the camera permission, opens the add
 * dialog from the title's right image and picks the init item. Each test then chooses a wired or
 * Wi-Fi type, answers the CaptureActivity request it starts by feeding the capture's result back
 * to the main activity, and follows the right pane through the init steps. Because editor() always
 * reads the current right pane, view() finds ids in whichever step is showing.
 */
package com.mm.android.direct.gdmsspad;

import static com.mm.android.direct.gdmsspad.TestUi.click;
import static com.mm.android.direct.gdmsspad.TestUi.idle;
import static com.mm.android.direct.gdmsspad.TestUi.rightPane;
import static com.mm.android.direct.gdmsspad.TestUi.startMain;
import static com.mm.android.direct.gdmsspad.TestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmsspad.TestUi.Check;
import com.mm.android.direct.gdmsspad.deviceManager.CaptureActivity;
import com.mm.android.direct.gdmsspad.init.InitCloudFragment;
import com.mm.android.direct.gdmsspad.init.InitEditFragment;
import com.mm.android.direct.gdmsspad.init.InitResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Initialising a new device from the devices area: scan or enter its serial, password, cloud options. */
@RunWith(RobolectricTestRunner.class)
public class InitDeviceTest {
	/**
	 * The serial that the scanned code carries in the first test and that is typed by hand in the
	 * second; the first test expects the simulated list to mark it initialised.
	 */
	private static final String NEW_SN = "5M0NEWC7654321";
	private MainActivity mMain;
	private Fragment mDevices;

	@Before
	public void setUp() throws Exception {
		// Reloading restores the simulated devices, so a device initialised by one test starts the
		// next test uninitialised.
		SimulatedDevices.instance().reload();
		mMain = startMain();
		mDevices = LauncherTest.openMenu(mMain, 2);
		// The permission is granted before a device type is chosen, so choosing a type can start
		// the scanner.
		shadowOf(LauncherTest.app()).grantPermissions(Manifest.permission.CAMERA);
		click(mDevices.getView().findViewById(R.id.common_title).findViewById(R.id.title_right_image));
		click(view(R.id.add_device_type_init_item));
	}

	@Test
	public void scannedNewDeviceIsInitialisedWithPasswordAndOptions() throws Exception {
		click(view(R.id.device_type_wired));
		// Choosing the type starts the capture activity for a result; the test takes that request
		// from the shadow and answers it itself.
		ShadowActivity.IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
		// The scanned text carries SN and DT fields, and the SN value is expected to come back in
		// init_sn_edittext.
		CaptureActivity capture = DevicesTest.scan(started.intent, "SN:" + NEW_SN + ",DT:IPC");
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// receiveResult hands the capture's result intent to the main activity, the same path a
		// real scan's result would take.
		shadowOf(mMain).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		idle();
		assertTrue(editor() instanceof InitEditFragment);
		assertEquals(NEW_SN, ((EditText) view(R.id.init_sn_edittext)).getText().toString());

		password("Secret123", "Secret123");
		// The cloud step appears asynchronously; waiting for both the fragment and its view keeps
		// view() from searching a view that has not been created yet.
		waitFor(new Check() {
			public boolean done() {
				return editor() instanceof InitCloudFragment && editor().getView() != null;
			}
		});
		// Only check2 is ticked, which leaves the device with CloudUpgradeCheck true and
		// CloudUpgradeAuto false.
		click(view(R.id.check2));
		click(view(R.id.devicemanager_next));
		waitFor(new Check() {
			public boolean done() {
				return editor() instanceof InitResultFragment && editor().getView() != null;
			}
		});
		assertEquals("The device is initialised.", ((TextView) view(R.id.init_result_text)).getText().toString());
		SimDevice d = SimulatedDevices.instance().findBySerial(NEW_SN);
		assertTrue(d.initialised);
		assertEquals("Secret123", d.password);
		assertEquals(Boolean.TRUE, d.getConfig("CloudUpgradeCheck", 0));
		assertEquals(Boolean.FALSE, d.getConfig("CloudUpgradeAuto", 0));
	}

	@Test
	public void serialByHandAndPasswordRulesAnswerWithTheirMessages() throws Exception {
		click(view(R.id.device_type_wifi));
		ShadowActivity.IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
		// The capture activity is set up without any scan, and its input_sn button returns to the
		// form with an empty serial.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		capture.findViewById(R.id.input_sn).performClick();
		shadowOf(mMain).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		idle();
		assertEquals("", ((EditText) view(R.id.init_sn_edittext)).getText().toString());
		// The Wi-Fi type reaches the same edit form, with isWifi true in its arguments.
		assertTrue(editor().getArguments().getBoolean("isWifi"));

		password("Secret123", "Secret123");
		// The checks run in a fixed order, so the empty serial is reported before the passwords
		// are looked at.
		assertEquals("Enter the serial number.", ShadowToast.getTextOfLatestToast());
		((EditText) view(R.id.init_sn_edittext)).setText(NEW_SN);
		// Once a serial is set, the mismatch is reported; both values are long enough, so only the
		// mismatch can fail here.
		password("Secret123", "Secret124");
		assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
		// Six characters is below the 8 to 32 range, so the length rule is the one that fails.
		password("Short1", "Short1");
		assertEquals("The password must have 8 to 32 characters", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts reached the simulated device.
		assertTrue(!SimulatedDevices.instance().findBySerial(NEW_SN).initialised);

		// a device that is initialised already is refused
		((EditText) view(R.id.init_sn_edittext)).setText("4K0ABCD1234567");
		// This serial belongs to a device that is already initialised; the refusal arrives later
		// as a toast, and afterwards the form is still shown and the device keeps its old
		// password.
		password("Secret123", "Secret123");
		waitFor(new Check() {
			public boolean done() {
				return "The device could not be initialised. Check its serial number.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(editor() instanceof InitEditFragment);
		assertEquals("admin123", SimulatedDevices.instance().findBySerial("4K0ABCD1234567").password);
	}

	/**
	 * Fills both password fields and presses next, which runs the form's checks in the order the
	 * second test exercises them.
	 */
	private void password(String pwd, String confirm) {
		((EditText) view(R.id.init_password_edittext)).setText(pwd);
		((EditText) view(R.id.init_password_confirm_edittext)).setText(confirm);
		click(view(R.id.devicemanager_next));
	}

	private View view(int id) {
		return editor().getView().findViewById(id);
	}

	/**
	 * The devices screen shows each init step in its right pane, so this returns whichever step
	 * fragment is current.
	 */
	private Fragment editor() {
		return rightPane(mDevices);
	}
}
