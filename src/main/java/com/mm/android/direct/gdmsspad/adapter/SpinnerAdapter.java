/*
 * Draws a caller-owned list of SpinnerItem rows, each showing its title and a check mark when
 * isChecked is set. The list reference is kept, not copied, so the flags that setChecked changes
 * are the caller's own items.
 */
package com.mm.android.direct.gdmsspad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

import java.util.List;

/**
 * Rows of choices with a check on the chosen ones. In single choice a pick moves the check.
 */
public class SpinnerAdapter extends BaseAdapter {

	private List<SpinnerItem> mItems;
	private boolean mIsMultiChoice;
	private Context mContext;

	public SpinnerAdapter(List<SpinnerItem> items, boolean isMultiChoice, Context context) {
		mItems = items;
		mIsMultiChoice = isMultiChoice;
		mContext = context;
	}

	/**
	 * With three rows, row 0 checked and a tap on position 2: single choice leaves only row 2
	 * checked, while multi choice flips row 2 and leaves row 0 as it was. In single choice,
	 * tapping the checked row keeps it checked.
	 */
	public void setChecked(int position) {
		for (int i = 0; i < mItems.size(); i++) {
			if (i == position) {
				mItems.get(i).isChecked = mIsMultiChoice ? !mItems.get(i).isChecked : true;
			} else if (!mIsMultiChoice) {
				mItems.get(i).isChecked = false;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public SpinnerItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the item's own id, not its position in the list.
		return mItems.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the lines below always set both the title and the check
		// visibility, and a reused view keeps nothing of its old row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false);
		}
		SpinnerItem item = mItems.get(position);
		((TextView) convertView.findViewById(R.id.spinner_item_title)).setText(item.title);
		convertView.findViewById(R.id.spinner_item_check).setVisibility(item.isChecked ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
