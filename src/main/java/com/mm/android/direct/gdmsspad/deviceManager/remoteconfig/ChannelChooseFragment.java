/*
 * Lists the names of the arguments for a single choice and checks the row at usefulChannel[0].
 * Save reads the checked position and answers only when a row is checked and the caller is a
 * RecordPlanConfigFragment. Back and save both end in exit.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan.RecordPlanConfigFragment;

/**
 * Picks one channel of channelNames, starting at usefulChannel[0]; save hands it to the
 * RecordPlanConfigFragment that opened it with its requestCode, back leaves without a choice.
 */
public class ChannelChooseFragment extends EditorFragment {
	private ListView mList;

	/**
	 * Only the caller is set here; the opener must supply the arguments channelNames,
	 * usefulChannel and requestCode, which are read later.
	 */
	public static ChannelChooseFragment getInstance(Fragment fragment) {
		ChannelChooseFragment chooser = new ChannelChooseFragment();
		chooser.mCaller = fragment;
		return chooser;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listtree, container, false);
		initTitle(view, R.string.remote_chn_chose);
		initSave(view).setVisibility(View.VISIBLE);
		mList = (ListView) view.findViewById(android.R.id.list);
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice,
				getArguments().getStringArray("channelNames")));
		// usefulChannel needs at least one element, and its first must index a row of
		// channelNames; [3] checks the fourth name.
		mList.setItemChecked(getArguments().getIntArray("usefulChannel")[0], true);
		return view;
	}

	/** The channel checked, if any, goes to the caller. */
	@Override
	protected void onSave() {
		// INVALID_POSITION when no row is checked; then nothing is sent and the editor just
		// leaves.
		int position = mList.getCheckedItemPosition();
		if (position != ListView.INVALID_POSITION && mCaller instanceof RecordPlanConfigFragment) {
			((RecordPlanConfigFragment) mCaller).setChoseChannelResult(
					getArguments().getInt("requestCode"), new int[] { position }, position);
		}
		// Runs whether or not an answer went out, popping this editor off the back stack.
		exit();
	}
}
