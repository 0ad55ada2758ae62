package com.mm.android.direct.gdmsspad;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mm.android.direct.gdmsspad.deviceManager.DeviceManagerFragment;
import com.mm.android.direct.gdmsspad.favorite.FavoriteFragment;
import com.mm.android.direct.gdmsspad.help.AboutFragment;
import com.mm.android.direct.gdmsspad.help.HelpAboutFragment;
import com.mm.android.direct.gdmsspad.help.HelpFragment;
import com.mm.android.direct.gdmsspad.localFile.LocalFileFragment;
import com.mm.android.direct.gdmsspad.localSetting.LocalSettingFragment;
import com.mm.android.direct.gdmsspad.preview.LiveViewFragment;
import com.mm.android.direct.gdmsspad.push.AlarmMessageFragment;
import com.mm.android.direct.gdmsspad.utility.ParseXmlUtils;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.controller.title.CommonTitle;

import java.util.List;
import java.util.Map;

/**
 * The tablet's main window: a title bar, the menu, the left pane (main_fragment) that holds an
 * area's first screen, the right pane (right_fragment) for its editors, and spinner_fragment
 * over the right pane. A fragment's message with target 0 comes to handleMessege.
 */
public class MainActivity extends BaseFragmentActivity {

	private CommonTitle mTitle;
	private List<Map<String, Object>> mMenuItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		mTitle = (CommonTitle) findViewById(R.id.title_layout);
		mTitle.setLeftVisibility(View.INVISIBLE);
		mTitle.setRightVisibility(View.INVISIBLE);

		mMenuItems = ParseXmlUtils.parseDemosXml(this);
		ListView menu = (ListView) findViewById(R.id.main_menu);
		menu.setAdapter(new SimpleAdapter(this, mMenuItems, R.layout.main_menu_item,
				new String[] { "image", "title" }, new int[] { R.id.menu_item_image, R.id.menu_item_title }));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openMenu(position);
			}
		});
		if (savedInstanceState == null && !mMenuItems.isEmpty()) {
			// a tapped alarm notification ("type") opens the alarm messages
			openMenu(getIntent().getBooleanExtra("type", false) ? positionOf(5) : 0);
		}
	}

	/** The position of the menu item with this id (raw/menu_listitems), else 0. */
	private int positionOf(int id) {
		for (int i = 0; i < mMenuItems.size(); i++) {
			if ((Integer) mMenuItems.get(i).get("id") == id) {
				return i;
			}
		}
		return 0;
	}

	/** Puts the first screen of the menu item's area into the left pane and empties the others. */
	public void openMenu(int position) {
		openMenu(position, createMenuFragment((Integer) mMenuItems.get(position).get("id")));
	}

	private void openMenu(int position, Fragment fragment) {
		Map<String, Object> item = mMenuItems.get(position);
		if (fragment == null) {
			return;
		}
		mTitle.setTheme(0);
		mTitle.setTitleText((String) item.get("title"));
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = fm.beginTransaction();
		removePane(fm, ft, R.id.right_fragment);
		removePane(fm, ft, R.id.spinner_fragment);
		ft.replace(R.id.main_fragment, fragment);
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
	}

	private void removePane(FragmentManager fm, FragmentTransaction ft, int containerId) {
		Fragment f = fm.findFragmentById(containerId);
		if (f != null) {
			ft.remove(f);
		}
	}

	/** The first screen of each area, by the id of its menu item (raw/menu_listitems). */
	private Fragment createMenuFragment(int id) {
		switch (id) {
		case 1:
			return new LiveViewFragment();
		case 2:
			return new DeviceManagerFragment();
		case 3:
			return new FavoriteFragment();
		case 4:
			return new LocalFileFragment();
		case 5:
			return new AlarmMessageFragment();
		case 6:
			return new LocalSettingFragment();
		case 7:
			return withArgs(new HelpFragment(), "helpId", 0);
		case 8:
			return new AboutFragment();
		case 9:
			return withArgs(new HelpAboutFragment(), "helpTitle", R.string.help_version);
		default:
			return null;
		}
	}

	private static Fragment withArgs(Fragment fragment, String key, int value) {
		Bundle args = new Bundle();
		args.putInt(key, value);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void handleMessege(Message msg) {
		switch (msg.what) {
		case 5:
		case 1004:
			// live view of the chosen channels
			Fragment live = new LiveViewFragment();
			live.setArguments(msg.getData());
			openMenu(positionOf(1), live);
			break;
		default:
			break;
		}
	}
}
