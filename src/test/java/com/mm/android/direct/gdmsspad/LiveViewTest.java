/*
 * Tests live view's talk and picture playback against simulated devices, which are reloaded before
 * each test along with a fresh main window. openLiveView adds a device by IP through the devices
 * screen, edits the first row and presses live preview, then returns the matching SimDevice so a
 * test can read what the app sent it. openPictures checks a channel row in live view and opens
 * PlaybackPictureFragment in the right pane. Results produced off the UI thread are awaited with
 * waitFor and the larger WAIT_TRIES bound, and LoginManager's use count shows that a talk holds
 * the device's login only while it runs.
 */
package com.mm.android.direct.gdmsspad;

import static com.mm.android.direct.gdmsspad.TestUi.click;
import static com.mm.android.direct.gdmsspad.TestUi.idle;
import static com.mm.android.direct.gdmsspad.TestUi.rightPane;
import static com.mm.android.direct.gdmsspad.TestUi.startMain;
import static com.mm.android.direct.gdmsspad.TestUi.waitFor;
import static com.mm.android.direct.gdmsspad.TestUi.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.company.NetSDK.SDKDEV_TALKDECODE_INFO;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimFile;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmsspad.TestUi.Check;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.gdmsspad.preview.LiveViewFragment;
import com.mm.android.direct.gdmsspad.preview.PlaybackPictureFragment;
import com.mm.android.direct.gdmsspad.talk.TalkManager;
import com.mm.android.direct.gdmsspad.talk.TalkOutParam;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.SDCardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Live view's talk and picture playback, from a stored device's live-preview button. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	/** Talk and playback answer slower: their waits run 400 times. */
	private static final int WAIT_TRIES = 400;
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		SimulatedDevices.instance().reload();
		mMain = startMain();
	}

	@Test
	public void talkStartsAndStopsOnTheCheckedChannelsDevice() throws Exception {
		SimDevice sim = openLiveView("127.0.0.108");
		final Button talk = (Button) pane(R.id.main_fragment).getView().findViewById(R.id.live_view_talk);
		// The id of the only stored device; LoginManager counts uses of the login under this id.
		final String id = String.valueOf(DeviceManager.instance().getAllDevice(0).get(0).getId());
		click(talk);
		// The talk starts off the UI thread, and the button becomes selected once the talk is
		// running.
		waitFor(new Check() {
			public boolean done() {
				return talk.isSelected();
			}
		}, WAIT_TRIES);
		// (2, 8000, 16) comes before the device's (1, 8000, 16) in the app's list; encode 2 talks as 14
		assertArrayEquals(new int[] { 14, 8000, 16 }, sim.talk);
		// A running talk holds one use of the device's login, and stopping the talk releases it.
		assertEquals(1, LoginManager.instance().getUseCount(id));
		click(talk);
		// Stopping takes effect at once: the simulated device's talk is cleared and the label goes
		// back to Talk without any wait.
		assertNull(sim.talk);
		assertEquals("Talk", talk.getText().toString());
		assertEquals(0, LoginManager.instance().getUseCount(id));

		// With no formats reported, starting fails: the toast appears, the button is enabled again
		// but not selected, and no login use is left behind.
		sim.talkFormats.clear();
		click(talk);
		waitFor(new Check() {
			public boolean done() {
				return "The talk format is not supported".equals(ShadowToast.getTextOfLatestToast()) && talk.isEnabled();
			}
		}, WAIT_TRIES);
		assertFalse(talk.isSelected());
		assertEquals(0, LoginManager.instance().getUseCount(id));
	}

	@Test
	public void talkFormatRules() {
		// Calls TalkManager directly on a login opened on the simulated device, bypassing the UI.
		SimDevice sim = SimulatedDevices.instance().findByAddress("127.0.0.140", 37777);
		long login = SimulatedDevices.instance().openLogin(sim);
		TalkOutParam out = new TalkOutParam();
		// Each case is a list of encode/rate/bits triples separated by spaces, paired with the
		// expected errorCode. An empty list gives 3, a lone 0/8000/8 gives 1, "3/8000/16 2/8000/8"
		// gives 2, and only the last case expects 0 and a successful start.
		String[][] cases = { { "", "3" }, { "0/8000/8", "1" }, { "3/8000/16 2/8000/8", "2" },
				{ "1/8000/16 4/16000/16 2/8000/16", "0" } };
		for (String[] c : cases) {
			sim.talkFormats.clear();
			// Splitting the empty string yields one empty token, which the length check skips, so
			// that case leaves talkFormats empty.
			for (String f : c[0].split(" ")) {
				if (f.length() > 0) {
					String[] v = f.split("/");
					SDKDEV_TALKDECODE_INFO info = new SDKDEV_TALKDECODE_INFO();
					info.encodeType = Integer.parseInt(v[0]);
					info.dwSampleRate = Integer.parseInt(v[1]);
					info.nAudioBit = Integer.parseInt(v[2]);
					sim.talkFormats.add(info);
				}
			}
			// The case text is the assertion message, so a failing case names its format list.
			assertEquals(c[0], c[1].equals("0"), TalkManager.instance().startTalk(login, out));
			assertEquals(c[0], Integer.parseInt(c[1]), out.errorCode);
		}
		// Only the last case started a talk, so the device still holds its format.
		assertArrayEquals(new int[] { 14, 8000, 16 }, sim.talk);
		assertTrue(TalkManager.instance().stopTalk());
		assertNull(sim.talk);

		// Once the login is closed, starting a talk fails with TALK_TIME_OUT.
		SimulatedDevices.instance().closeLogin(login);
		assertFalse(TalkManager.instance().startTalk(login, out));
		assertEquals(TalkManager.TALK_TIME_OUT, out.errorCode);
	}

	@Test
	public void picturesPlayOneASecondPauseSeekAndSave() throws Exception {
		SimDevice sim = openLiveView("127.0.0.140");
		final Fragment pictures = openPictures(1);
		final TextView time = (TextView) pictures.getView().findViewById(R.id.pb_picture_time);
		// The start times of the first and sixth records, formatted the way the time label shows
		// them.
		final String first = text(sim.pictureRecords.get(0)), last = text(sim.pictureRecords.get(5));
		click(pictures.getView().findViewById(R.id.pb_picture_search));
		// Searching starts playback, and the label shows the first picture's time once that
		// picture has loaded.
		waitFor(new Check() {
			public boolean done() {
				return first.equals(time.getText().toString());
			}
		}, WAIT_TRIES);
		assertEquals("Lab - Office", ((TextView) pictures.getView().findViewById(R.id.pb_picture_channel)).getText().toString());
		assertTrue(((ImageView) pictures.getView().findViewById(R.id.pb_picture_image)).getDrawable() != null);
		Button play = (Button) pictures.getView().findViewById(R.id.pb_picture_play);
		assertEquals("Pause", play.getText().toString());

		// After pausing, the label reads Play and the time stays on the first picture for 1.5
		// seconds, longer than the one-second step between pictures.
		click(play);
		assertEquals("Play", play.getText().toString());
		Thread.sleep(1500);
		idle();
		assertEquals(first, time.getText().toString());
		// Save writes the picture currently shown, so its bytes must equal the first record's.
		assertArrayEquals(sim.pictureRecords.get(0).picture, save(pictures));

		click(play);
		SeekBar progress = (SeekBar) pictures.getView().findViewById(R.id.pb_picture_progress);
		// The bar's maximum is 301; moving it to 300 jumps near the end, so playback reaches the
		// last picture and reports that it has finished.
		assertEquals(301, progress.getMax());
		progress.setProgress(300);
		// setProgress alone does not seek, so the listener's onStopTrackingTouch is called by
		// hand, as the end of a drag would.
		shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
		waitFor(new Check() {
			public boolean done() {
				return "Playback finished".equals(ShadowToast.getTextOfLatestToast());
			}
		}, WAIT_TRIES);
		assertEquals(last, time.getText().toString());
		assertEquals("Play", play.getText().toString());

		assertArrayEquals(sim.pictureRecords.get(5).picture, save(pictures));

		// a span of fewer than 5 pictures plays again after the end
		final String fourth = text(sim.pictureRecords.get(3));
		((EditText) pictures.getView().findViewById(R.id.pb_picture_start)).setText(fourth);
		// Starting from the fourth record leaves three pictures; playback runs to the last one and
		// stops, and pressing Play starts over at the fourth.
		click(pictures.getView().findViewById(R.id.pb_picture_search));
		waitForToast("Playback finished", WAIT_TRIES);
		assertEquals(last, time.getText().toString());
		click(play);
		waitFor(new Check() {
			public boolean done() {
				return fourth.equals(time.getText().toString());
			}
		}, WAIT_TRIES);
		assertEquals("Pause", play.getText().toString());
	}

	/** Presses Save and returns the bytes of the file it added under snapshot/. */
	private static byte[] save(Fragment pictures) throws Exception {
		File dir = new File(SDCardUtil.getSDCardPath() + "/snapshot/");
		// listFiles returns null while the directory does not exist, so a null listing is treated
		// as empty.
		File[] before = dir.listFiles();
		click(pictures.getView().findViewById(R.id.pb_picture_save));
		assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
		// Diffing the two listings finds the new file whatever name Save gave it; finding zero
		// files or more than one fails the test.
		List<File> added = new ArrayList<File>(Arrays.asList(dir.listFiles()));
		added.removeAll(Arrays.asList(before == null ? new File[0] : before));
		assertEquals(1, added.size());
		return Files.readAllBytes(added.get(0).toPath());
	}

	@Test
	public void picturesOfAChannelWithoutTheReplayRightOrInAnEmptySpanAreRefused() throws Exception {
		SimDevice sim = openLiveView("127.0.0.140");
		// The device denies the replay right for row 0's channel, so the search is refused.
		Fragment pictures = openPictures(0);
		click(pictures.getView().findViewById(R.id.pb_picture_search));
		waitForToast("No right to play back this channel, or the search failed", WAIT_TRIES);

		// With deniedRights cleared, replay is allowed; a record is added, yet the search over the
		// entered one-day span still answers No record.
		sim.deniedRights.clear();
		sim.pictureRecords.add(new SimFile(0, 0, 1000, "/picture/0/old.jpg", new byte[1]));
		((EditText) pictures.getView().findViewById(R.id.pb_picture_start)).setText("2000-01-01 00:00:00");
		((EditText) pictures.getView().findViewById(R.id.pb_picture_end)).setText("2000-01-02 00:00:00");
		click(pictures.getView().findViewById(R.id.pb_picture_search));
		waitForToast("No record", WAIT_TRIES);
	}

	private static String text(SimFile f) {
		// Locale.US keeps the digits in this pattern independent of the default locale; the date
		// and time come from f.start in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(f.start));
	}

	/** Devices: adds the device by IP as "Lab", edits it and presses live preview. */
	private SimDevice openLiveView(String address) throws Exception {
		Fragment devices = LauncherTest.openMenu(mMain, 2);
		View form = TestUi.fillAddForm(devices, R.id.device_type_ip, "Lab", R.id.devicemanager_adress_edittext, address);
		click(form.findViewById(R.id.title_right_image));
		ListView list = (ListView) devices.getView().findViewById(R.id.device_list);
		// The new device is the list's first row, and its edit button opens the device form in the
		// right pane, where the live preview button is.
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.device_item_edit));
		click(rightPane(devices).getView().findViewById(R.id.devicemanager_livepreview_btn));
		waitFor(new Check() {
			public boolean done() {
				return pane(R.id.main_fragment) instanceof LiveViewFragment;
			}
		}, WAIT_TRIES);
		return SimulatedDevices.instance().findByAddress(address, 37777);
	}

	/** Live view: checks the channel's row and presses picture playback. */
	private Fragment openPictures(int row) {
		View live = pane(R.id.main_fragment).getView();
		((ListView) live.findViewById(R.id.live_view_channels)).setItemChecked(row, true);
		click(live.findViewById(R.id.live_view_pictures));
		assertTrue(pane(R.id.right_fragment) instanceof PlaybackPictureFragment);
		return pane(R.id.right_fragment);
	}

	private Fragment pane(int id) {
		return TestUi.pane(mMain, id);
	}
}
