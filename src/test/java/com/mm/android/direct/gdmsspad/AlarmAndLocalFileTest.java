/*
 * Drives the launcher's main window under Robolectric to check two screens: the alarm message list
 * with its face thumbnails, and the local photo and video grid. Each test seeds its data before
 * opening the screen. The alarm test stores a device and writes push messages straight into the
 * "pushMessage" preferences, timed against the simulated device's first face record. The
 * local-file test writes JPEG and .dav files into the fragment's snapshot and record folders.
 * openMenu builds a fresh MainActivity and clicks the menu row carrying the wanted id, and
 * waitForBitmap polls until an image that loads in the background arrives.
 */
package com.mm.android.direct.gdmsspad;

import static com.mm.android.direct.gdmsspad.TestUi.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmsspad.localFile.LocalFileFragment;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushMessageManager;
import com.mm.logic.utility.SDCardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/** Alarm messages with face thumbnails (J27) and local photos and videos (J28), from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAndLocalFileTest {
	/**
	 * Set by openMenu, which builds a new activity on each call.
	 */
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		// Each test starts from freshly reloaded simulated devices, so the face record timing read
		// below is the same in every run.
		SimulatedDevices.instance().reload();
		TestUi.resetInbox();
		LauncherTest.app().getSharedPreferences("is_first_select_country", 0).edit().putBoolean("first_open", false).commit();
	}

	private View openMenu(int id) throws Exception {
		// setup() creates, starts and resumes the activity, so the menu list is populated before
		// it is searched.
		mMain = Robolectric.buildActivity(MainActivity.class, LauncherTest.startFromLauncher()).setup().get();
		ListView menu = (ListView) mMain.findViewById(R.id.main_menu);
		for (int i = 0; i < menu.getCount(); i++) {
			// Menu rows are maps, and their "id" entry is compared with the boxed int through
			// equals, so it matches only an Integer entry. With no match nothing is clicked, and
			// the method returns whatever fragment main_fragment already holds.
			if (((Map<?, ?>) menu.getItemAtPosition(i)).get("id").equals(id)) {
				menu.performItemClick(null, i, i);
			}
		}
		// Runs pending main-looper work so the menu's fragment transaction has committed before
		// findFragmentById looks it up.
		idle();
		return mMain.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView();
	}

	/** Waits until the view shows a loaded bitmap (not the default face). */
	private static void waitForBitmap(ImageView image) throws InterruptedException {
		// At most 200 rounds of 25 ms, about 5 s in total. On timeout it returns without failing,
		// so the caller's cast or size assertion reports the problem.
		for (int i = 0; i < 200 && !(image.getDrawable() instanceof BitmapDrawable
				&& shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.eventlist_face); i++) {
			Thread.sleep(25);
			idle();
		}
	}

	@Test
	public void alarmMessagesShowTheDevicesFaceThumbnail() throws Exception {
		// The address and port must match the simulated device looked up below, or no face record
		// could be found.
		Device dev = new Device();
		dev.setDeviceName("Shop");
		dev.setIp("127.0.0.108");
		dev.setPort("37777");
		dev.setuName("admin");
		dev.setPwd("admin123");
		dev.setDeviceType(3);
		dev.setChannelCount(4);
		DeviceManager.instance().addDevice(dev);
		// The stored device's id, which the messages below carry in their second field.
		int devId = DeviceManager.instance().getLastDevice().getId();
		// the face pictures stubs/devices.xml gives the recorder on channel 1: the message 1 s before the first
		long t = SimulatedDevices.instance().findByAddress("127.0.0.108", 37777).faceRecords.get(0).start;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		SharedPreferences prefs = LauncherTest.app().getSharedPreferences("pushMessage", 0);
		// The inbox is read from keys "first" (0) to "last" (4), so messages "0" to "3" are
		// loaded. Relative to the first face record t, their times are: message 0 at t-1 s on
		// channel 1, message 1 (motion) at t+30 min, message 2 on channel 2 at t+20 s, and message
		// 3 for the absent device 999 at t-10 min.
		prefs.edit().putString("0", "Shop::" + devId + "::1::FaceDetection::" + format.format(t - 1000) + "::7::2::0::0")
				.putString("1", "Shop::" + devId + "::0::VideoMotion::" + format.format(t + 1800000) + "::7::2::1::0")
				.putString("2", "Shop::" + devId + "::2::FaceDetection::" + format.format(t + 20000) + "::7::2::2::0")
				.putString("3", "Gone::999::1::FaceDetection::" + format.format(t - 600000) + "::8::2::3::0")
				.putInt("first", 0).putInt("last", 4).commit();

		ListView list = (ListView) openMenu(5).findViewById(R.id.alarm_message_list);
		assertEquals(4, list.getCount());
		// The rows are newest first, so row 0 is message 1 (motion), row 1 is message 2, row 2 is
		// message 0 and row 3 is message 3.
		assertEquals(format.format(t + 1800000), ((TextView) list.getChildAt(0).findViewById(R.id.alarm_item_time)).getText());
		// A motion message shows no image at all.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.alarm_item_image).getVisibility());
		// Row 2 holds message 0, channel 1 one second before the first face record, which is the
		// only row expected to get a thumbnail.
		ImageView face = (ImageView) list.getChildAt(2).findViewById(R.id.alarm_item_image);
		waitForBitmap(face);
		Bitmap thumb = ((BitmapDrawable) face.getDrawable()).getBitmap();
		// The loaded face picture is scaled to a 64 px wide thumbnail.
		assertEquals(64, thumb.getWidth());
		// no face record in the window, and a device no longer kept: the default face
		for (int row : new int[] { 1, 3 }) {
			ImageView none = (ImageView) list.getChildAt(row).findViewById(R.id.alarm_item_image);
			assertEquals(R.drawable.eventlist_face, shadowOf(none.getDrawable()).getCreatedFromResId());
		}

		// deleting a device's messages keeps the other devices' face pictures
		PushMessageManager.instance(LauncherTest.app()).deleteMsgByDeviceId(999);
		assertFalse(prefs.contains("3"));
		assertTrue(prefs.contains("2"));
		// The face-picture folder "7", named in the kept messages' sixth field, must survive the
		// deletion.
		assertTrue(new File(SDCardUtil.getFacePicturePath(LauncherTest.app()) + "7").isDirectory());
	}

	@Test
	public void localFilesShowPhotosAndVideosAndDeleteTheChosen() throws Exception {
		// The folders must exist before FileOutputStream can create files in them.
		new File(LocalFileFragment.getSnapshotPath()).mkdirs();
		new File(LocalFileFragment.getRecordPath()).mkdirs();
		// The two photos are 40 by 30 px, and their names differ only in the timestamp digits,
		// which set their order in the grid.
		for (String name : new String[] { "20240506070809.jpg", "20240507070809.jpg" }) {
			FileOutputStream out = new FileOutputStream(LocalFileFragment.getSnapshotPath() + name);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		// A record file whose name carries a device name, a channel and a timestamp. Its three
		// bytes are not a real video.
		FileOutputStream out = new FileOutputStream(LocalFileFragment.getRecordPath() + "Shop_01_20240506100000.dav");
		out.write(new byte[] { 1, 2, 3 });
		out.close();

		View screen = openMenu(4);
		GridView grid = (GridView) screen.findViewById(R.id.localfile_grid);
		// The grid opens on photos, so only the two JPEGs count.
		assertEquals(2, grid.getCount());
		// The newer timestamp comes first, so the photos are sorted newest first.
		assertEquals(LocalFileFragment.getSnapshotPath() + "20240507070809.jpg", grid.getItemAtPosition(0));
		ImageView photo = (ImageView) grid.getChildAt(0).findViewById(R.id.photo_image);
		waitForBitmap(photo);
		// The cell shows the decoded picture at its full 40 px width.
		assertEquals(40, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		screen.findViewById(R.id.localfile_video_btn).performClick();
		idle();
		// After the video button only the .dav file is listed, and its cell text is the time
		// parsed from the file name.
		assertEquals(1, grid.getCount());
		assertEquals("2024-05-06 10:00:00", ((TextView) grid.getChildAt(0).findViewById(R.id.text)).getText());

		screen.findViewById(R.id.localfile_photo_btn).performClick();
		// Switch back to photos, then enter edit mode so that clicks select cells rather than open
		// them.
		screen.findViewById(R.id.localfile_edit_btn).performClick();
		idle();
		// Position 1 is the older photo, given the newest-first order.
		clickItem(grid, 1);
		assertTrue(grid.getChildAt(1).findViewById(R.id.photo_checked).isSelected());
		screen.findViewById(R.id.localfile_delete_btn).performClick();
		// button1 is the confirm dialog's positive button.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		idle();
		assertFalse(new File(LocalFileFragment.getSnapshotPath() + "20240506070809.jpg").exists());
		assertTrue(new File(LocalFileFragment.getSnapshotPath() + "20240507070809.jpg").exists());
		assertEquals(1, grid.getCount());
		// After the deletion the grid leaves edit mode, and the delete button is hidden again.
		assertEquals(View.GONE, screen.findViewById(R.id.localfile_delete_btn).getVisibility());
	}

	private static void clickItem(AdapterView<?> grid, int position) {
		// Passes the child view itself, not null, so the click handler can reach the cell's check
		// mark; idle then applies the result.
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
	}
}
