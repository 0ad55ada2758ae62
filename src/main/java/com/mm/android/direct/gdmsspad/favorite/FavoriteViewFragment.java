/*
 * Lists the favorite views of type 1 from ViewManager and lets the user add, rename or delete
 * them. onCreateChildView loads the list, wires the title and list listeners, and shows either the
 * list or an empty placeholder. Add and rename open DialogActivity through the parent fragment
 * with request codes 103 and 106. getResultData takes a request code and a name, writes the change
 * through ViewManager and reloads the list. Delete asks for confirmation and then removes the view
 * by id. mCurView links a long-press to a later rename result.
 */
package com.mm.android.direct.gdmsspad.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.FavoriteView;
import com.mm.db.ViewManager;

import java.util.List;

public class FavoriteViewFragment extends BaseFragment {
	private TreeViewAdapter mAdapter = null;
	private ListView mListView;
	private List<FavoriteView> mViews;
	private Activity mActivity;
	private View mEmptyView;

	/**
	 * Set by a long-press to the pressed view, or by an add result to the new view; a 106 result
	 * renames this object, so it relies on an earlier long-press having set it.
	 */
	private FavoriteView mCurView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateChildView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.favorite_channel_fragment_layout,
				container, false);
		// Must run before initViewElement, because the adapter is built from mViews; showEmptyView
		// needs the views found by initViewElement, so it comes last.
		initDate();
		initViewElement(view);
		showEmptyView(mViews.isEmpty());

		return view;
	}

	/**
	 * true hides the list and shows the placeholder; false does the reverse, so exactly one of the
	 * two is visible.
	 */
	private void showEmptyView(boolean isShow) {
		if (isShow) {
			mListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}

	}

	private void initDate() {
		mActivity = getActivity();
		// Only type 1 is loaded; adding and every reload use the same type, so new views show up
		// here.
		mViews = ViewManager.instance().getViewsByType(1);
	}

	private void initViewElement(View view) {
		initTitle(view);
		mEmptyView = view.findViewById(R.id.favorite_group_empty_layout);
		mListView = (ListView) view.findViewById(R.id.fav_list);
		mAdapter = new TreeViewAdapter(mActivity, mViews);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long rowId) {

			}
		});

		mListView
				.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View itemView, final int position, long rowId) {
						// Remembers the pressed view before the dialog opens, so a rename result
						// that arrives later is applied to this object.
						mCurView = mViews.get(position);
						// The order matters: index 0 maps to rename and index 1 to delete in the
						// switch below.
						String[] items = new String[] {
								getString(R.string.fav_group_rename),
								getString(R.string.common_title_del) };
						MyAlertDialog myAlertDialog = new MyAlertDialog(
								getActivity(), R.style.myDialogActivity);

						myAlertDialog
								.setCancelableEx(true)
								.setTitles(R.string.common_msg_title)
								.setItems(
										items,
										new MyAlertDialog.OnClickListener() {

											@Override
											public void onClick(
													MyAlertDialog dialog,
													int id) {
												switch (id) {
												case 0:
													renameView(position);
													break;

												case 1:
													deleteView(position);
													break;

												default:
													break;
												}

											}

										}).show();
						// Returns false, so the long press is reported as not consumed.
						return false;
					}
				});

	}

	private void deleteView(final int position) {
		// The id is read when the confirmation is built, so the delete targets the row that was
		// pressed.
		final int favGrouplId = mAdapter.getItem(position).getId();
		showConfirmAndCancelDialog(getActivity(),
				R.string.common_msg_del_confirm,
				new MyAlertDialog.OnClickListener() {

					@Override
					public void onClick(MyAlertDialog dialog, int which) {
						ViewManager.instance().delViewById(favGrouplId);
						// Empties the old list, which the adapter also holds, then swaps in a
						// fresh query; refresh points the adapter at the new list.
						mViews.clear();
						mViews = ViewManager.instance().getViewsByType(1);
						mAdapter.refresh(mViews);
						showEmptyView(mViews.isEmpty());
						dialog.cancel();

					}
				});

	}

	private void renameView(int position) {
		String viewName = mViews.get(position).getName();
		Intent i = new Intent();
		i.putExtra("type", DialogActivity.TYPE_RENAME_VIEW);
		i.putExtra("viewname", viewName);
		i.setClass(mActivity, DialogActivity.class);
		// 106: rename request code
		getParentFragment().startActivityForResult(i, 106);
	};

	private void initTitle(View view) {
		CommonTitle mTitle = (CommonTitle) view.findViewById(R.id.title_layout);
		mTitle.setTheme(1);
		mTitle.setLeftVisibility(View.INVISIBLE);
		mTitle.setRightVisibility(View.INVISIBLE);
		mTitle.setRightIcon(R.drawable.common_title_add);
		mTitle.setRightListener(new TitleClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("type", DialogActivity.TYPE_ADD_VIEW);
				i.setClass(mActivity, DialogActivity.class);
				// 103: add request code
				getParentFragment()
						.startActivityForResult(
								i,
								103);

			}
		});

		mTitle.setRightExVisibility(View.INVISIBLE);
		mTitle.setTitleText(getResources().getString(
				R.string.view_favorite_title));
	}

	/**
	 * Refills the existing list in place rather than replacing it, so mViews and the adapter keep
	 * sharing one instance.
	 */
	private void refreshList() {
		mViews.clear();
		List<FavoriteView> views = ViewManager.instance().getViewsByType(1);
		mViews.addAll(views);
		mAdapter.refresh(mViews);
		showEmptyView(mViews.isEmpty());
	}

	/**
	 * 103 adds a new type-1 view named viewName; 106 renames mCurView and saves it; any other code
	 * changes nothing. In every case the list is reloaded afterwards.
	 */
	public void getResultData(int requestCode, String viewName) {
		if (requestCode == 103) {

			mCurView = new FavoriteView(viewName, 1);
			ViewManager.instance().addView(mCurView);

		} else if (requestCode == 106) {
			mCurView.setName(viewName);
			ViewManager.instance().updateView(mCurView);
		}
		refreshList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void handleMessege(Message msg) {
		
	}

	/**
	 * Shows only each view's name. It keeps a reference to the list it is given, and refresh swaps
	 * that reference and redraws.
	 */
	private class TreeViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
		private List<FavoriteView> mList;

		public TreeViewAdapter(Context context, List<FavoriteView> list) {
			this.mInflater = LayoutInflater.from(context);
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public FavoriteView getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, not the stored view id; deleteView reads the real
			// id from getItem.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when there is nothing to recycle. The holder caches the
			// lookups, and the icon and arrow are hidden once, when the row is created.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.device_push_item, null);// 导入布局并赋值给convertview
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.device_icon);
				holder.viewName = (TextView) convertView
						.findViewById(R.id.device_item_desc);
				holder.arrowIcon = (ImageView) convertView
						.findViewById(R.id.device_arrow);
				holder.icon.setVisibility(View.GONE);
				holder.arrowIcon.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.viewName.setText(mList.get(position).getName());
			return convertView;
		}

		private class ViewHolder {
			TextView viewName;
			ImageView icon;
			ImageView arrowIcon;
		}

		public void refresh(List<FavoriteView> groups) {
			mList = groups;
			notifyDataSetChanged();
		}
	}

}
