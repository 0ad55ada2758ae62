package com.mm.android.direct.gdmsspad;

import static com.mm.android.direct.gdmsspad.TestUi.click;
import static com.mm.android.direct.gdmsspad.TestUi.idle;
import static com.mm.android.direct.gdmsspad.TestUi.pane;
import static com.mm.android.direct.gdmsspad.TestUi.rightPane;
import static com.mm.android.direct.gdmsspad.TestUi.startMain;
import static com.mm.android.direct.gdmsspad.TestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.SimulatedDevices;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.gdmsspad.TestUi.Check;
import com.mm.android.direct.gdmsspad.deviceManager.CaptureActivity;
import com.mm.android.direct.gdmsspad.deviceManager.DeviceEditFragment;
import com.mm.android.direct.gdmsspad.preview.LiveViewFragment;
import com.mm.buss.login.LoginModule;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The devices area from the main window: add, edit, log in and live view, scan a serial. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	/**
	 * The activity built in setUp, read by every pane helper.
	 */
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		SimulatedDevices.instance().reload();
		mMain = startMain();
		ListView menu = (ListView) mMain.findViewById(R.id.main_menu);
		// Position 1 is the devices area in this menu, clicked directly by position.
		menu.performItemClick(null, 1, 1);
		idle();
	}

	@Test
	public void addDdnsDeviceByForm() {
		openForm(R.id.device_type_quick_ddns);
		// A DDNS form hides the port row, so the port is not typed.
		assertEquals(View.GONE, view(R.id.devicemanager_port_layout).getVisibility());
		fill("Shop", R.id.devicemanager_adress_edittext, "shop.ddns.example", "admin123");
		// The preview row opens a spinner list in the main pane's child fragments, and its row 0
		// is "Main stream".
		click(view(R.id.devicemanager_livepreview_layout));
		ListView streams = (ListView) mainPane().getChildFragmentManager().findFragmentById(R.id.spinner_fragment)
				.getView().findViewById(R.id.spinner_list);
		streams.performItemClick(null, 0, 0);
		idle();
		assertEquals("Main stream", ((TextView) view(R.id.devicemanager_livepreview_text)).getText().toString());
		click(editor().getView().findViewById(R.id.title_right_image));

		List<Device> devices = DeviceManager.instance().getAllDevice(0);
		assertEquals(1, devices.size());
		Device d = devices.get(0);
		// The address is stored in upper case, and the port defaults to 37777 although none was
		// typed.
		assertEquals("SHOP.DDNS.EXAMPLE", d.getIp());
		assertEquals("37777", d.getPort());
		assertEquals("admin123", d.getPwd());
		// Saving sets type 1, preview type 0 and a single channel, and it creates one normal
		// channel row.
		assertEquals(1, d.getDeviceType());
		assertEquals(0, d.getPreviewType());
		assertEquals(1, d.getChannelCount());
		assertEquals(1, ChannelManager.instance().getNormalChannelsByDid(d.getId()).size());
		// Each saved device also gets 20 rows in the alarmchannel table.
		assertEquals(20, DBHelper.instance().getDatabase().query("alarmchannel", null, "did = ?",
				new String[] { String.valueOf(d.getId()) }, null, null, null).getCount());
		// getView with a null convertView builds a row for index 0, so the list need not be laid
		// out.
		assertEquals("Shop", ((TextView) deviceList().getAdapter().getView(0, null, deviceList())
				.findViewById(R.id.device_item_name)).getText().toString());
	}

	@Test
	public void formChecksAnswerWithTheirMessages() {
		addIpDevice("Shop", "admin123");
		openForm(R.id.device_type_ip);
		// An 81-character name, made by replacing the nul chars of a new char[81] with 'a'.
		String longName = new String(new char[81]).replace('\0', 'a');
		// Columns are name, address, port, user, password and the expected toast. Each row breaks
		// one more check than the row before it fixes, so the toast names the first failing check.
		// For example, port 70000 fails the 1 to 65535 range, and the 33-character password fails
		// the length check.
		String[][] steps = {
				{ "", "127.0.0.109", "37777", "admin", "", "Enter the device name." },
				{ "a/b", "127.0.0.109", "37777", "admin", "", "The name holds characters that are not allowed." },
				{ longName, "127.0.0.109", "37777", "admin", "", "The name is too long." },
				{ "Shop", "127.0.0.109", "37777", "admin", "", "The device already exists." },
				{ "New", "", "37777", "admin", "", "Enter the address." },
				{ "New", "127.0.0.108", "37777", "admin", "", "The device already exists." },
				{ "New", "127.0.0.109", "", "admin", "", "Enter the port." },
				{ "New", "127.0.0.109", "70000", "admin", "", "The port must be between 1 and 65535." },
				{ "New", "127.0.0.109", "37777", "", "", "Enter the user name." },
				{ "New", "127.0.0.109", "37777", "admin", "123456789012345678901234567890123", "The password is too long." } };
		for (String[] s : steps) {
			fill(s[0], R.id.devicemanager_adress_edittext, s[1], s[4]);
			text(R.id.devicemanager_port_edittext, s[2]);
			text(R.id.devicemanager_username_edittext, s[3]);
			click(editor().getView().findViewById(R.id.title_right_image));
			// The step's fields form the assertion message, so a failure shows which row broke.
			assertEquals(Arrays.toString(s), s[5], ShadowToast.getTextOfLatestToast());
		}
		// No step saved anything: only the first "Shop" remains.
		assertEquals(1, DeviceManager.instance().getAllDevice(0).size());
	}

	@Test
	public void editDeviceChangesItsRowAndEndsTheOldSession() {
		addIpDevice("Shop", "admin123");
		Device d = DeviceManager.instance().getAllDevice(0).get(0);
		// Opens a login session for the device, so the edit below has a live handle to end.
		LoginModule.instance().getLoginHandle(d);
		String id = String.valueOf(d.getId());
		assertTrue(LoginManager.instance().getHandle(id) != 0);

		editRow(0);
		assertTrue(editor() instanceof DeviceEditFragment);
		text(R.id.devicemanager_name_edittext, "Office");
		text(R.id.devicemanager_password_edittext, "newpass");
		click(editor().getView().findViewById(R.id.title_right_image));

		Device e = DeviceManager.instance().getDeviceByID(d.getId());
		assertEquals("Office", e.getDeviceName());
		assertEquals("newpass", e.getPwd());
		assertEquals(d.getUid(), e.getUid());
		// Saving the edit keeps the uid but drops the old login handle to 0, and no second device
		// appears.
		assertEquals(0, LoginManager.instance().getHandle(id));
		assertEquals(1, DeviceManager.instance().getAllDevice(0).size());
		click(editor().getView().findViewById(R.id.title_left_image));
		// The title's left image closes the editor, which leaves the right pane empty.
		assertNull(editor());

		// a login whose device row was deleted meanwhile still answers
		DeviceManager.instance().delDeviceById(d.getId());
		// Logging in with the old Device object still gives a nonzero handle after its row is
		// gone.
		assertTrue(LoginModule.instance().getLoginHandle(d).handle != 0);
	}

	@Test
	public void liveViewOfAStoredDeviceShowsItsChannelNames() throws Exception {
		addIpDevice("Shop", "admin123");
		editRow(0);
		click(view(R.id.devicemanager_livepreview_btn));
		// Login and the live view run in the background, so this waits until the main pane has
		// switched.
		waitFor(new Check() {
			public boolean done() {
				return mainPane() instanceof LiveViewFragment;
			}
		});
		ListView channels = (ListView) mainPane().getView().findViewById(R.id.live_view_channels);
		assertEquals(4, channels.getAdapter().getCount());
		assertEquals("Back yard", channels.getAdapter().getItem(3));
		Device d = DeviceManager.instance().getAllDevice(0).get(0);
		// The login stored the device's four channels and their names, which the live view lists
		// in the same order.
		assertEquals(4, d.getChannelCount());
		assertEquals(Arrays.asList("Front door", "Garden", "Garage", "Back yard"),
				ChannelManager.instance().getNormalChannelNamesByDid(d.getId()));
	}

	@Test
	public void failedLoginsCountDownThenLock() throws Exception {
		addIpDevice("Shop", "wrong");
		editRow(0);
		// Five failed attempts with the wrong password: for i from 4 down to 1 the dialog counts
		// the tries left, and at i = 0 it reports the lock.
		for (int i = 4; i >= 0; i--) {
			final AlertDialog dialog = liveAndWaitForDialog();
			String message = shadowOf(dialog).getMessage().toString();
			assertTrue(message, i > 0 ? message.contains(i + " tries are left")
					: message.equals("Too many failed logins: the user is locked. Try again later."));
			dialog.dismiss();
		}
		// The failed logins keep the stored device.
		assertEquals(1, DeviceManager.instance().getAllDevice(0).size());

		// a new, uninitialised device refuses the login without a count: the plain message, row removed
		mMain.openMenu(1);
		openForm(R.id.device_type_p2p);
		fill("Cam", R.id.devicemanager_sn_edittext, "5M0NEWC7654321", "x");
		assertEquals("Wrong user name or password", shadowOf(liveAndWaitForDialog()).getMessage().toString());
		// Removing the new row happens in the background, so this waits until only the "Shop"
		// device remains.
		waitFor(new Check() {
			public boolean done() {
				return DeviceManager.instance().getAllDevice(0).size() == 1;
			}
		});
	}

	@Test
	public void unknownNewDeviceShowsConnectErrorAndIsRemoved() throws Exception {
		openForm(R.id.device_type_ip);
		fill("Nobody", R.id.devicemanager_adress_edittext, "127.0.0.99", "admin123");
		click(view(R.id.devicemanager_livepreview_btn));
		waitFor(new Check() {
			public boolean done() {
				return "Connect failed".equals(ShadowToast.getTextOfLatestToast())
						&& DeviceManager.instance().getAllDevice(0).isEmpty();
			}
		});
	}

	@Test
	public void scanFillsTheSerial() throws Exception {
		openForm(R.id.device_type_p2p);
		text(R.id.devicemanager_name_edittext, "Cam");
		click(editor().getView().findViewById(R.id.title_right_image));
		// A P2P form without a serial is refused before any scan.
		assertEquals("Enter the serial number.", ShadowToast.getTextOfLatestToast());

		// The camera permission must be granted before the scan button starts CaptureActivity.
		shadowOf(LauncherTest.app()).grantPermissions(Manifest.permission.CAMERA);
		click(view(R.id.devicemanager_qrcode_btn));
		ShadowActivity.IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		// The scanned text "SN:…,DT:…" ends the capture with result 101. Forwarding that result to
		// the main activity fills only the SN part into the serial field.
		CaptureActivity capture = scan(started.intent, "SN:4K0ABCD1234567,DT:IPC-1CH");
		assertEquals(101, shadowOf(capture).getResultCode());
		shadowOf(mMain).receiveResult(started.intent, 101, shadowOf(capture).getResultIntent());
		idle();
		assertEquals("4K0ABCD1234567", ((EditText) view(R.id.devicemanager_sn_edittext)).getText().toString());

		// A bare serial comes back unchanged in the "request" extra.
		capture = scan(started.intent, "5M0NEWC7654321");
		assertEquals("5M0NEWC7654321", shadowOf(capture).getResultIntent().getStringExtra("request"));

		capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).create().get();
		// An empty decode result shows "Scan failed!" and finishes the capture.
		capture.handleDecodeResult("", null, 0, 0);
		assertEquals("Scan failed!", ShadowToast.getTextOfLatestToast());
		assertTrue(capture.isFinishing());
	}

	static CaptureActivity scan(Intent intent, String text) throws Exception {
		// Encodes the text as a 200 by 200 QR matrix. Set cells become opaque black pixels and the
		// rest opaque white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		File file = File.createTempFile("scan", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The PNG path is put in the qrscanner.image system property while the capture activity
		// runs, and the property is cleared once the activity has finished.
		System.setProperty("qrscanner.image", file.getPath());
		ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
		final CaptureActivity capture = c.get();
		// Decoding runs in the background, so this waits until the capture finishes.
		waitFor(new Check() {
			public boolean done() {
				return capture.isFinishing();
			}
		});
		System.clearProperty("qrscanner.image");
		return capture;
	}

	private AlertDialog liveAndWaitForDialog() throws Exception {
		// The dialog shown before the click is remembered, so the wait accepts only a newer one.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(view(R.id.devicemanager_livepreview_btn));
		waitFor(new Check() {
			public boolean done() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog extends AlertDialog, so it is excluded to skip past the busy
				// indicator and reach the answer dialog.
				return d != null && d != before && d.isShowing() && !(d instanceof ProgressDialog);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Devices title "add" → wired → the type row: the add form in the right pane. */
	private void openForm(int typeRow) {
		Fragment dmf = mainPane();
		click(dmf.getView().findViewById(R.id.common_title).findViewById(R.id.title_right_image));
		click(editor().getView().findViewById(R.id.add_device_type_wired));
		click(editor().getView().findViewById(typeRow));
		// Every form helper below relies on this DeviceEditFragment being in the right pane.
		assertTrue(editor() instanceof DeviceEditFragment);
	}

	private void addIpDevice(String name, String password) {
		openForm(R.id.device_type_ip);
		fill(name, R.id.devicemanager_adress_edittext, "127.0.0.108", password);
		click(editor().getView().findViewById(R.id.title_right_image));
		// Checks the first stored device, so this assumes no device was saved earlier in the test.
		assertEquals(name, DeviceManager.instance().getAllDevice(0).get(0).getDeviceName());
	}

	private void editRow(int position) {
		ListView list = deviceList();
		// Builds a detached row view through the adapter and clicks its edit control, which relies
		// on getView attaching the listener.
		click(list.getAdapter().getView(position, null, list).findViewById(R.id.device_item_edit));
	}

	/**
	 * addressId lets the same helper fill either the address field or the serial field.
	 */
	private void fill(String name, int addressId, String address, String password) {
		text(R.id.devicemanager_name_edittext, name);
		text(addressId, address);
		text(R.id.devicemanager_password_edittext, password);
	}

	private void text(int id, String value) {
		((EditText) view(id)).setText(value);
	}

	/**
	 * Resolves the id in the current right-pane fragment, so it follows the pane after each
	 * navigation.
	 */
	private View view(int id) {
		return editor().getView().findViewById(id);
	}

	private ListView deviceList() {
		return (ListView) mainPane().getView().findViewById(R.id.device_list);
	}

	private Fragment mainPane() {
		return pane(mMain, R.id.main_fragment);
	}

	/**
	 * The right-hand pane inside the main pane, or null when it is empty.
	 */
	private Fragment editor() {
		return rightPane(mainPane());
	}
}
