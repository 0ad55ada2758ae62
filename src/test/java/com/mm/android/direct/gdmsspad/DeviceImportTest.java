/*
 * Tests the device-adding routes other than the wired form: importing from a QR code or a cloud
 * account, adding a door station over Wi-Fi, and searching the local network. setUp opens menu row
 * 2 and clicks the title's add icon, so each test starts with the add-type chooser in the
 * right-hand pane. The view and text helpers resolve ids in whatever fragment editor() currently
 * returns, so they follow the pane as it moves from chooser to form to setup steps. wifi()
 * switches the shadow ConnectivityManager's Wi-Fi entry. The QR and cloud tests both end in
 * assertImported, which expects the same two stored devices from one account.
 */
package com.mm.android.direct.gdmsspad;

import static com.mm.android.direct.gdmsspad.TestUi.click;
import static com.mm.android.direct.gdmsspad.TestUi.idle;
import static com.mm.android.direct.gdmsspad.TestUi.pane;
import static com.mm.android.direct.gdmsspad.TestUi.rightPane;
import static com.mm.android.direct.gdmsspad.TestUi.startMain;
import static com.mm.android.direct.gdmsspad.TestUi.waitFor;
import static com.mm.android.direct.gdmsspad.TestUi.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.gdmsspad.TestUi.Check;
import com.mm.android.direct.gdmsspad.deviceManager.CaptureActivity;
import com.mm.android.direct.gdmsspad.deviceManager.DeviceEditFragment;
import com.mm.android.direct.gdmsspad.deviceManager.DeviceNetSearchFragment;
import com.mm.android.direct.gdmsspad.deviceManager.SmartConfigFragment;
import com.mm.android.direct.gdmsspad.preview.LiveViewFragment;
import com.mm.android.direct.gdmsspad.smartconfig.Step3Fragment;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The devices area's other adds: import from a QR code or a cloud account, Wi-Fi add, network search. */
@RunWith(RobolectricTestRunner.class)
public class DeviceImportTest {
	/**
	 * The main activity that startMain returns in setUp, shared by all helpers.
	 */
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		// Reloaded first, so serials and accounts come from a fresh simulated device list in every
		// test.
		SimulatedDevices.instance().reload();
		mMain = startMain();
		LauncherTest.openMenu(mMain, 2);
		// Clicking the title's add icon puts the add-type chooser in the right pane for every
		// test.
		click(mainPane().getView().findViewById(R.id.common_title).findViewById(R.id.title_right_image));
	}

	@Test
	public void qrCodeImportsItsDeviceList() {
		// The camera permission must be granted before the scan button starts CaptureActivity.
		shadowOf(LauncherTest.app()).grantPermissions(Manifest.permission.CAMERA);
		click(view(R.id.title_right_image));
		ShadowActivity.IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());

		// Returns result 101 with a bare serial in the "request" extra. Such a code lists no
		// devices, so only a toast follows.
		shadowOf(mMain).receiveResult(started.intent, 101, new Intent().putExtra("request", "SN:4K0ABCD1234567"));
		idle();
		assertEquals("This code holds no devices.", ShadowToast.getTextOfLatestToast());

		click(view(R.id.title_right_image));
		started = shadowOf(mMain).getNextStartedActivityForResult();
		// Builds a device-list code for the same account and password that the cloud test uses, so
		// assertImported can check both imports.
		String code = INameSolution.instance().GetDeviceList("owner@example.com", "cloud123", "");
		shadowOf(mMain).receiveResult(started.intent, 101, new Intent().putExtra("request", code));
		idle();
		assertImported();
		// The main activity stays open after the import, and its device list shows both new rows.
		assertFalse(mMain.isFinishing());
		assertEquals(2, ((ListView) mainPane().getView().findViewById(R.id.device_list)).getAdapter().getCount());
	}

	@Test
	public void cloudAccountImportsItsDevices() throws Exception {
		click(view(R.id.add_device_type_cloud));
		text(R.id.cloud_account, "owner@example.com");
		text(R.id.cloud_password, "wrong");
		click(view(R.id.cloud_import));
		// With the wrong password the read fails with error 1, and nothing is stored.
		waitForToast("The account's devices could not be read (error 1).");
		assertTrue(DeviceManager.instance().getAllDevice(0).isEmpty());

		text(R.id.cloud_password, "cloud123");
		click(view(R.id.cloud_import));
		// The toast reports the count, which assertImported checks in detail.
		waitForToast("2 devices imported.");
		assertImported();
	}

	private void assertImported() {
		List<Device> devices = DeviceManager.instance().getAllDevice(0);
		assertEquals(2, devices.size());
		// Index 1 is the "Shop" device in the order getAllDevice returns.
		Device shop = devices.get(1);
		assertEquals("Shop", shop.getDeviceName());
		// An imported device keeps its serial in the address field, with port 37777 and device
		// type 0.
		assertEquals("8C0CLOUD123456", shop.getIp());
		assertEquals("37777", shop.getPort());
		assertEquals("admin", shop.getuName());
		// The password is checked on the record that getDeviceByID returns.
		assertEquals("cloudcam1", DeviceManager.instance().getDeviceByID(shop.getId()).getPwd());
		assertEquals(0, shop.getDeviceType());
	}

	@Test
	public void wifiDoorStationJoinsSubscribesAndOpensLiveView() throws Exception {
		click(view(R.id.add_device_type_wifi));
		// Choosing the door type under Wi-Fi opens the ordinary edit form.
		click(view(R.id.wifi_type_door));
		assertTrue(editor() instanceof DeviceEditFragment);
		text(R.id.devicemanager_name_edittext, "Gate");
		text(R.id.devicemanager_sn_edittext, "4K0ABCD1234567");
		text(R.id.devicemanager_password_edittext, "admin123");
		click(view(R.id.devicemanager_next));
		// With no Wi-Fi connected, "next" stops at a toast and stays on the form.
		assertEquals("No Wi-Fi connection.", ShadowToast.getTextOfLatestToast());

		// a wired device takes no Wi-Fi: nothing stored
		wifi(true);
		// Once Wi-Fi is reported connected, "next" moves on to the smart-config step.
		click(view(R.id.devicemanager_next));
		assertTrue(editor() instanceof SmartConfigFragment);
		click(view(R.id.smartconfig_start));
		// Serial 4K0ABCD1234567 never joins, so no door device (list 1) is stored.
		waitForToast("The device did not join the network.");
		assertTrue(DeviceManager.instance().getAllDevice(1).isEmpty());

		// The title's left image goes back to the form, which is filled again with the serial of a
		// simulated Wi-Fi door station.
		click(view(R.id.title_left_image));
		text(R.id.devicemanager_name_edittext, "Gate");
		text(R.id.devicemanager_sn_edittext, "7D0WIFIDOOR001");
		text(R.id.devicemanager_password_edittext, "admin123");
		click(view(R.id.devicemanager_next));
		text(R.id.smartconfig_ssid, "Home");
		text(R.id.smartconfig_wifi_password, "homepass");
		click(view(R.id.smartconfig_start));
		// Joining runs in the background, so this polls until the pane reaches the third setup
		// step.
		waitFor(new Check() {
			public boolean done() {
				return editor() instanceof Step3Fragment;
			}
		});
		SimDevice sim = SimulatedDevices.instance().findBySerial("7D0WIFIDOOR001");
		// The simulated device received the SSID typed in the form.
		assertEquals("Home", sim.wifiSsid);
		// a door station: stored as type 1, listed by the door area
		Device stored = DeviceManager.instance().getAllDevice(1).get(0);
		assertEquals("37777", stored.getPort());

		// Starting the preview replaces the main pane with the live view, which shows a single
		// channel for the door station.
		click(view(R.id.start_preview));
		waitFor(new Check() {
			public boolean done() {
				return mainPane() instanceof LiveViewFragment;
			}
		});
		assertEquals(1, ((ListView) mainPane().getView().findViewById(R.id.live_view_channels)).getAdapter().getCount());
		DoorDevice door = (DoorDevice) DeviceManager.instance().getDeviceByID(stored.getId());
		// Opening the live view leaves the door subscribed (flag 1), and the device's first
		// received request carries both the app's push token and the door's uid.
		assertEquals(1, door.getSubscribe());
		String request = sim.getTransmitted().get(0);
		// The request itself is the assertion message, so a failure prints what was sent.
		assertTrue(request, request.contains(FirebaseInstanceId.getInstance().getToken()) && request.contains(door.getUid()));

		// a door station that cannot be stored (no password to encrypt) fails and leaves the stored one's detail
		DoorDevice unsaved = new DoorDevice();
		unsaved.setType(1);
		// addDevice reports the failure by returning false.
		assertFalse(DeviceManager.instance().addDevice(unsaved));
		// The earlier door's stored subscribe flag is still 1 after the failed add.
		assertEquals(1, ((DoorDevice) DeviceManager.instance().getDeviceByID(stored.getId())).getSubscribe());
	}

	@Test
	public void netSearchNeedsWifiAndListsTheLocalDevices() throws Exception {
		click(view(R.id.add_device_type_net_search));
		// Without Wi-Fi the search row only shows this alert, which is dismissed before retrying.
		assertEquals("Connect the phone to a Wi-Fi network first.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		wifi(true);
		click(view(R.id.add_device_type_net_search));
		assertTrue(editor() instanceof DeviceNetSearchFragment);
		final ListView list = (ListView) view(R.id.net_search_list);
		// The search result adapter is set in the background, so this waits until one is present.
		waitFor(new Check() {
			public boolean done() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		// The row text is the model, two spaces, then address:port.
		assertEquals("IPC-1CH  127.0.0.150:37777", list.getAdapter().getItem(0));
		// Picking a row opens the edit form with the address filled in and the port row shown.
		list.performItemClick(null, 0, 0);
		idle();
		assertTrue(editor() instanceof DeviceEditFragment);
		assertEquals("127.0.0.150", ((EditText) view(R.id.devicemanager_adress_edittext)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.devicemanager_port_layout).getVisibility());
	}

	private void wifi(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) mMain.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		// Sets both the coarse state and the detailed state for TYPE_WIFI, with subtype 0 and
		// availability true.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	private void text(int id, String value) {
		((EditText) view(id)).setText(value);
	}

	/**
	 * Looks the id up in whatever fragment now fills the right pane. This fails when the pane is
	 * empty.
	 */
	private View view(int id) {
		return editor().getView().findViewById(id);
	}

	private Fragment mainPane() {
		return pane(mMain, R.id.main_fragment);
	}

	/**
	 * The right-hand pane inside the main pane, as found by TestUi.rightPane.
	 */
	private Fragment editor() {
		return rightPane(mainPane());
	}
}
