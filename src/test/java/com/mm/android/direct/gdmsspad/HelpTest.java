/*
 * Drives the main window's help, about and version screens, opened through LauncherTest.openMenu
 * with menu ids 7, 8 and 9 on a MainActivity that is started fresh before each test. page() reads
 * the WebView in a screen's right_fragment, loads the bundled asset named by its last URL, and
 * joins that URL with the pane's title so a shown page can be compared as one string. The version
 * test taps the logo in two bursts with one second of main-looper time between them; the first
 * burst turns logging on and the second turns it off.
 */
package com.mm.android.direct.gdmsspad;

import static com.mm.android.direct.gdmsspad.TestUi.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.Component.Log.Logger;
import com.mm.controller.userexperience.UserExperienceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.Scanner;

/** Help topics, about and the version page, reached from the main window's menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	/**
	 * Set anew by start() before every test, so no test sees another test's window or menu state.
	 */
	private MainActivity main;

	@Before
	public void start() throws Exception {
		main = startMain();
	}

	/**
	 * The cast fails with an exception rather than an assertion if the id is missing or is not a
	 * text view.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The page shown in the screen's right pane; it must be a bundled page that defines callJS. */
	private String page(Fragment host) throws Exception {
		View web = host.getChildFragmentManager().findFragmentById(R.id.right_fragment).getView();
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// Removing the asset prefix turns the URL into an asset path, and the \A delimiter makes
		// next() return the whole file as one token.
		String html = new Scanner(main.getAssets().open(url.replace("file:///android_asset/", ""))).useDelimiter("\\A").next();
		// The URL is the failure message, so a page without callJS names itself.
		assertTrue(url, html.contains("function callJS("));
		return url + " " + text(web, R.id.title_center);
	}

	@Test
	public void helpTopicsOpenTheirPages() throws Exception {
		Fragment help = LauncherTest.openMenu(main, 7);
		ListView list = (ListView) help.getView().findViewById(R.id.listview);
		assertEquals("file:///android_asset/help/help_live_view.html Live view", page(help));
		// The loop starts at row 1 because row 0's page is already shown when the screen opens.
		assertEquals(7, list.getCount());
		for (int i = 1; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String title = text(row, R.id.device_item_desc);
			String before = page(help);
			// The click posts its work to the main looper, so the looper must be idled before the
			// pane is read again.
			list.performItemClick(row, i, i);
			shadowOf(Looper.getMainLooper()).idle();
			// Row 6, the last of the seven, is the version entry, and it leaves the current page
			// in place.
			if (i == 6) {
				assertEquals("Version 1.0", title);
				assertEquals(before, page(help));
			} else {
				assertNotEquals(before, page(help));
				assertTrue(page(help).endsWith(" " + title));
				// The row of the topic now shown comes back disabled.
				assertFalse(list.getAdapter().getView(i, null, list).isEnabled());
			}
		}
	}

	@Test
	public void aboutShowsDeclarationAndUserExperience() throws Exception {
		Fragment about = LauncherTest.openMenu(main, 8);
		assertEquals("1.0", text(about.getView(), R.id.about_version_code));
		assertEquals("file:///android_asset/help/help_declare.html Declaration", page(about));
		about.getView().findViewById(R.id.about_user_experience_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The user-experience row replaces the declaration page in the right_fragment of the about
		// screen's child fragment manager.
		assertTrue(about.getChildFragmentManager().findFragmentById(R.id.right_fragment) instanceof UserExperienceFragment);
	}

	@Test
	public void quickTapsOnTheVersionPageFlipTheLogOnce() {
		Fragment page = LauncherTest.openMenu(main, 9);
		View logo = page.getView().findViewById(R.id.log_enter);
		assertEquals("Version", text(page.getView(), R.id.title_center));
		assertEquals("Version: 1.0", text(page.getView(), R.id.version));
		// Eight taps in a row add a V to the label, set the dss_config flag openLog to true and
		// set the log level to 5.
		for (int i = 0; i < 8; i++) {
			logo.performClick();
		}
		assertEquals("Version: V1.0", text(page.getView(), R.id.version));
		assertTrue(main.getSharedPreferences("dss_config", 0).getBoolean("openLog", false));
		assertEquals(5, Logger.getLogLevel());

		// One second of main-looper time passes between the bursts; the five taps after it clear
		// openLog and set the level to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int i = 0; i < 5; i++) {
			logo.performClick();
		}
		assertEquals("Version: 1.0", text(page.getView(), R.id.version));
		assertFalse(main.getSharedPreferences("dss_config", 0).getBoolean("openLog", true));
		assertEquals(0, Logger.getLogLevel());
	}
}
