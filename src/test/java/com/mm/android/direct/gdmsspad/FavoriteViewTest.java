/*
 * Tests favourite views from menu row 3: adding one, refusing a duplicate name, renaming and
 * deleting. The name prompt is a separate DialogActivity started for a result. answer() takes the
 * started intent, builds the prompt from it, types into its dialog and hands the result code and
 * intent back to the main activity, which plays the part of the framework's result delivery.
 * pick() drives the long-press menu by finding the ListView inside the latest dialog's window.
 */
package com.mm.android.direct.gdmsspad;

import static com.mm.android.direct.gdmsspad.TestUi.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourite views from the main window's menu: add, rename and delete, with the name prompt's check. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteViewTest {
	private MainActivity main;

	@Test
	public void addRenameAndDeleteAView() throws Exception {
		main = startMain();
		// The favourite list lives in a child fragment of the menu's fragment.
		View root = LauncherTest.openMenu(main, 3).getChildFragmentManager().findFragmentById(R.id.favorite_content).getView();
		ListView list = (ListView) root.findViewById(R.id.fav_list);
		View empty = root.findViewById(R.id.favorite_group_empty_layout);
		View add = root.findViewById(R.id.title_right_image);
		// With no views saved, the empty layout and the add icon are both shown.
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.VISIBLE, add.getVisibility());

		add.performClick();
		// Adding starts request 103 with an empty name field.
		answer(103, null, "Home", true);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("Home", name(list, 0));

		add.performClick();
		// A second "Home" is refused: the prompt stays open and a toast explains why.
		answer(103, null, "Home", false);
		assertEquals("A view with this name exists already", ShadowToast.getTextOfLatestToast());

		pick(list, 0);
		// Renaming starts request 106, prefilled with the current name.
		answer(106, "Home", "Garage", true);
		assertEquals(1, list.getCount());
		assertEquals("Garage", name(list, 0));

		pick(list, 1);
		// Entry 1 deletes the view, and button1 confirms it, which empties the list and shows the
		// empty layout again.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	private static String name(ListView list, int i) {
		// Reads the name from a freshly built row view, so no layout pass is needed.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.device_item_desc)).getText().toString();
	}

	/** Long-presses the row and picks an entry of its menu (0 rename, 1 delete). */
	private static void pick(ListView list, int entry) {
		// Calls the long-click listener directly for row 0 with a null view, so the row need not
		// be laid out.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ListView items = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		items.performItemClick(null, entry, entry);
	}

	/**
	 * A depth-first search that returns the first ListView found, or null if the tree holds none.
	 */
	private static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the name prompt the screen started, types the name and hands its result back. */
	private void answer(int request, String shown, String name, boolean accepted) {
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// When a fragment starts an activity, FragmentActivity keeps the fragment's index in the
		// upper 16 bits of the request code. The mask leaves the fragment's own request.
		assertEquals(request, started.requestCode & 0xffff);
		DialogActivity prompt = Robolectric.buildActivity(DialogActivity.class, started.intent).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(android.R.id.edit);
		// With no name shown, the field starts empty.
		assertEquals(shown == null ? "" : shown, edit.getText().toString());
		edit.setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An accepted name finishes the prompt, and a refused one keeps it open.
		assertEquals(accepted, prompt.isFinishing());
		if (!accepted) {
			// Cancelling a refused prompt finishes it too, so its result can still be relayed.
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(prompt.isFinishing());
		}
		// Relays the prompt's result code and intent to the main activity, then idles so the list
		// updates.
		shadowOf(main).receiveResult(started.intent, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
