package com.mm.android.direct.gdmsspad.localFile.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the local file grids: the file paths with their names, an edit mode in which items are
 * chosen (by path, so a choice stays with its file), and removal of files from the grid.
 */
public abstract class StickyLocalAdapter extends BaseAdapter {
	private final ArrayList<String> mPathList;
	private final ArrayList<String> mNameList;
	private final Set<String> mSelected = new HashSet<String>();
	private boolean mEditMode;

	public StickyLocalAdapter(Context context, ArrayList<String> localPathList, ArrayList<String> nameList) {
		mPathList = localPathList;
		mNameList = nameList;
	}

	@Override
	public int getCount() {
		return mPathList.size();
	}

	@Override
	public String getItem(int position) {
		return mPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean getEditMode() {
		return mEditMode;
	}

	/** Turns edit mode on or off; either way the choice starts empty. */
	public void setEditMode(boolean editMode) {
		mEditMode = editMode;
		mSelected.clear();
		notifyDataSetChanged();
	}

	public boolean isItemSelected(int position) {
		return mSelected.contains(getItem(position));
	}

	public void toggleSelected(int position) {
		String path = getItem(position);
		if (!mSelected.remove(path)) {
			mSelected.add(path);
		}
		notifyDataSetChanged();
	}

	public List<String> getSelectedPaths() {
		return new ArrayList<String>(mSelected);
	}

	/** Takes the files off the grid (with their names) and out of the choice. */
	public void removeItems(List<String> paths) {
		for (String path : paths) {
			int i = mPathList.indexOf(path);
			if (i >= 0) {
				mPathList.remove(i);
				mNameList.remove(i);
			}
			mSelected.remove(path);
		}
		notifyDataSetChanged();
	}
}
