/*
 * Tests the password, message-routing and reset rules of the local-settings screen under
 * Robolectric, driving it through the click, enter, idle and openLocalSettings helpers of
 * LocalSettingJobsTest. Results are read back from toasts, from the "dss_password" preferences,
 * from a recording fragment and from activities started for a result.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import static com.mm.android.direct.gdmsspad.localSetting.LocalSettingJobsTest.click;
import static com.mm.android.direct.gdmsspad.localSetting.LocalSettingJobsTest.enter;
import static com.mm.android.direct.gdmsspad.localSetting.LocalSettingJobsTest.idle;
import static com.mm.android.direct.gdmsspad.localSetting.LocalSettingJobsTest.openLocalSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.android.direct.gdmsspad.deviceManager.CaptureActivity;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.common.baseClass.BaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The rules the local-settings jobs rest on: password rules and match, message routing, reset path. */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingRulesTest {

	@Before
	public void setUp() {
		// Reuses the fixture of LocalSettingJobsTest, so each test here starts from the same state
		// as those tests.
		new LocalSettingJobsTest().setUp();
	}

	@Test
	public void newPasswordMustMatchAndHave8To32Characters() throws Exception {
		MainActivity main = openLocalSettings();
		click(main, R.id.localconfig_protection_btn);
		click(main, R.id.localconfig_protection_switch);
		SharedPreferences pwd = main.getSharedPreferences("dss_password", 0);
		// The two entries differ only in their last character, so the match check rejects them
		// before length is checked.
		enter("abcdefgh", "abcdefgi");
		assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
		// Seven characters, one short of the minimum of 8.
		enter("abc1234", "abc1234");
		assertEquals("The password must have 8 to 32 characters", ShadowToast.getTextOfLatestToast());
		// 26 letters plus 7 digits make 33 characters, one over the maximum of 32.
		String tooLong = "abcdefghijklmnopqrstuvwxyz1234567";
		enter(tooLong, tooLong);
		assertEquals("The password must have 8 to 32 characters", ShadowToast.getTextOfLatestToast());
		// Every rejected entry so far must leave protection off.
		assertEquals(0, pwd.getInt("isOpen", 0));
		// Dropping the first character leaves exactly 32 characters, the upper bound, which must
		// be accepted and turn protection on.
		enter(tooLong.substring(1), tooLong.substring(1));
		assertEquals(1, pwd.getInt("isOpen", 0));
	}

	@Test
	public void aPasswordKeptAsPlainTextStillMatches() throws Exception {
		MainActivity main = openLocalSettings();
		// Seeds an enabled lock whose password is stored as the bare text, so that turning the
		// switch off must compare against that stored text.
		main.getSharedPreferences("dss_password", 0).edit().putInt("isOpen", 1).putString("password", "oldplain1").commit();
		click(main, R.id.localconfig_protection_btn);
		click(main, R.id.localconfig_protection_switch);
		// Turning protection off takes only the current password, so the second field is left
		// empty.
		enter("oldplain2", "");
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertEquals(1, main.getSharedPreferences("dss_password", 0).getInt("isOpen", 0));
		enter("oldplain1", "");
		assertEquals(0, main.getSharedPreferences("dss_password", 0).getInt("isOpen", 1));
		// Turning protection off also removes the stored password.
		assertNull(main.getSharedPreferences("dss_password", 0).getString("password", null));
	}

	/** A fragment that keeps the last message it was handed. */
	public static class Recorder extends BaseFragment {
		Message last;

		@Override
		protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			// A bare view is enough, since this fragment is used only to capture messages.
			return new View(getActivity());
		}

		@Override
		public void handleMessege(Message msg) {
			// Copies the message, so its fields stay readable even if the original is recycled
			// after handling.
			last = Message.obtain(msg);
		}
	}

	@Test
	public void aPickInTheSpinnerOverlayReachesTheEditorAndCloses() throws Exception {
		MainActivity main = openLocalSettings();
		Recorder editor = new Recorder();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.right_fragment, editor).commitNow();
		CommonSpinnerFragment spinner = CommonSpinnerFragment.createInstance(new SpinnerAdapter(
				Arrays.asList(new SpinnerItem("a", 0), new SpinnerItem("b", 1)), false, main));
		// The 25 given here is the code the editor is expected to receive as the message's what.
		spinner.setArguments(CommonSpinnerFragment.getBundleByParams("t", false, 25));
		main.getSupportFragmentManager().beginTransaction().add(R.id.spinner_fragment, spinner).addToBackStack(null).commit();
		// The add was committed without commitNow, so the looper must run before the spinner's
		// view exists.
		idle();
		ListView list = (ListView) spinner.getView().findViewById(R.id.spinner_list);
		// Clicks the second item ("b"), so the position expected in the message data is 1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		assertEquals(25, editor.last.what);
		assertEquals(1, editor.last.getData().getInt("position"));
		// After the pick the overlay must be gone from its container.
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.spinner_fragment));
	}

	@Test
	public void resetRequestFromTheScannerIsSentAndItsRefusalShown() throws Exception {
		MainActivity main = openLocalSettings();
		click(main, R.id.localconfig_reset_btn); // the row is hidden, its path stays joined
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals("resetPwd", scan.intent.getStringExtra("type"));
		// Returns result code 101 to the screen with the scanned request text in the "request"
		// extra.
		shadowOf(main).receiveResult(scan.intent, 101, new Intent().putExtra("request", "RESET-ABC"));
		String expected = "The reset request failed(reset service not available)";
		// The refusal toast appears asynchronously, so the loop sleeps and drains the main looper
		// up to 100 times, 20 ms apart (about 2 s), until it shows.
		for (int i = 0; i < 100 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}
}
