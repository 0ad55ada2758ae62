/*
 * Builds a help screen with a list of topics on the left and a HelpWebViewFragment on the right.
 * Topics are parsed from the raw help_listitems XML and filtered by UIUtility.getFunctionItems.
 * mCurrentID is the selected list position. It chooses the title and HTML file passed to the web
 * fragment, and it decides which row is drawn disabled. Clicking a different row, other than the
 * one with id 12, replaces the right-hand page.
 */
package com.mm.android.direct.gdmsspad.help;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.common.baseClass.BaseFragment;

import java.util.ArrayList;

public class HelpFragment extends BaseFragment {
	private MyAdapter mAdapter;
	/**
	 * A position in the filtered list, not an XML id; it starts from the "helpId" argument, or 0.
	 */
	private int mCurrentID = 0;
	private ArrayList<HelpItem> mData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help_fragment_layout,
				container, false);
		initDate();
		initViewElement(view);
		HelpWebViewFragment mFragment = new HelpWebViewFragment();
		switchContent(mFragment, false);
		return view;

	}

	private void initDate() {
		// The argument is used as an index into the filtered mData, so it must be in range for
		// switchContent.
		mCurrentID = getArguments().getInt("helpId", 0);
		mData = parseDemosXml();
		mAdapter = new MyAdapter();
	}

	private void initViewElement(View view) {
		initTitle();
		ListView mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,	int position, long rowId) {
						// The item with id 12 never opens a page, because its row only shows the
						// version. Ids are parsed as integers here, so each listed id must be
						// numeric.
						if (Integer.valueOf(mAdapter.getItem(position).id) != 12) {
							// Clicking the row that is already selected does nothing.
							if (mCurrentID != position) {
								mCurrentID = position;
								HelpWebViewFragment mFragment = new HelpWebViewFragment();
								switchContent(mFragment, false);
							}
						}
					}
				});
	}

	private void initTitle() {
		// The title bar is looked up in the activity's layout, not in this fragment's view.
		View view = getActivity().findViewById(R.id.title_layout);
		view.setBackgroundColor(getResources().getColor(R.color.cFFFFFF));
		TextView textView = (TextView) view.findViewById(R.id.title_center);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setTextColor(getResources().getColor(R.color.common_black));
	}

	/**
	 * Builds the arguments from the item at mCurrentID, replaces the right pane, and then redraws
	 * the list so the disabled state moves to the new selection.
	 */
	private void switchContent(Fragment to, boolean need_change_url) {
		Bundle bundle = new Bundle();
		bundle.putInt("helpTitle", mData.get(mCurrentID).titleID);
		bundle.putString("helpUrl", mData.get(mCurrentID).helpFileName);
		to.setArguments(bundle);
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.right_fragment, to);
		fragmentTransaction.commitAllowingStateLoss();
		mAdapter.notifyDataSetChanged();
	}

	// Reads the help list from raw XML, keeping only items enabled in the function list
	private ArrayList<HelpItem> parseDemosXml() {
		final ArrayList<HelpItem> items = new ArrayList<HelpItem>();
		// One shared object is reused for every item. Child listeners overwrite its fields and the
		// end listener stores copyObj() of it. Fields are not cleared between items, so an item
		// with a missing child tag keeps the previous item's value.
		final HelpItem currentItem = new HelpItem();
		final String[] functionItems = UIUtility.getFunctionItems(getActivity());

		RootElement root = new RootElement("items");
		Element item = root.getChild("item");
		item.setEndElementListener(new EndElementListener() {
			public void end() {
				// With no function list, every item is kept. Otherwise ids -1, -2, 9 and 10 are
				// always kept, and any other id only if it appears in the list. For example, with
				// {"3","5"}, item 3 is kept, item 4 is dropped and item 9 is kept.
				if (functionItems != null) {
					boolean isHasSame = false;
					if (currentItem.id.equals("-1") || currentItem.id.equals("-2") || currentItem.id.equals("9") || currentItem.id.equals("10")) {
						isHasSame = true;
					} else {
						for (int i = 0; i < functionItems.length; i++) {
							if (functionItems[i].equals(currentItem.id)) {
								isHasSame = true;
								break;
							}
						}
					}
					if (!isHasSame) {
						return;
					}
				}
				items.add(currentItem.copyObj());
			}
		});
		item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			public void end(String value) {
				// No default type is passed, so the text must name its resource type as well as
				// its entry; getIdentifier returns 0 when nothing matches.
				int id = getResources().getIdentifier(value, null,
						getActivity().getPackageName());
				currentItem.titleID = id;
			}
		});
		item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			public void end(String value) {
				currentItem.id = value;
			}
		});
		item.getChild("htmlFile").setEndTextElementListener(new EndTextElementListener() {
			public void end(String value) {
				currentItem.helpFileName = value;
			}
		});

		try {
			Xml.parse(getResources().openRawResource(R.raw.help_listitems),Xml.Encoding.UTF_8,root.getContentHandler());
		} catch (Exception e) {
			// Any parse failure is rethrown unchecked, so a bad raw file stops the view from being
			// created.
			throw new RuntimeException(e);
		}
		return items;
	}

	@Override
	public void handleMessege(Message msg) {

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public HelpItem getItem(int positon) {
			return mData.get(positon);
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.device_push_item, null);
				holder.deviceId = (TextView) convertView.findViewById(R.id.device_item_id);
				holder.deviceName = (TextView) convertView.findViewById(R.id.device_item_desc);
				holder.deviceImage = (ImageView) convertView.findViewById(R.id.device_icon);
				holder.deviceArrow = (ImageView) convertView.findViewById(R.id.device_arrow);
				holder.view = convertView.findViewById(R.id.device_item_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String deviceId = mData.get(position).id;
			int titleID = mData.get(position).titleID;
			String str = getString(titleID);
			// Row 12 shows its title followed by the app version name; all other rows show only
			// their title.
			if (deviceId.equals("12")) {
				holder.deviceName.setText(str + " " + getVersionName(getContext()));
			} else {
				holder.deviceName.setText(str);
			}
			holder.deviceId.setText(deviceId);
			holder.deviceImage.setVisibility(View.GONE);
			holder.deviceArrow.setVisibility(View.GONE);
			// Recycled rows may come from either state, so both branches set enabled explicitly;
			// only the selected row is disabled.
			if (position != mCurrentID) {
				holder.view.setEnabled(true);
				holder.deviceName.setEnabled(true);
			} else {
				holder.view.setEnabled(false);
				holder.deviceName.setEnabled(false);
			}

			return convertView;
		}

		class ViewHolder {
			TextView deviceId;
			TextView deviceName;
			ImageView deviceImage;
			ImageView deviceArrow;
			View view;
		}

	}

	private String getVersionName(Context context) {
		// This fallback is returned only if the package lookup fails.
		String versionName = "6.2";
		PackageManager localPackageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = localPackageManager
					.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
