package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan.RecordPlanConfigFragment;
import com.mm.common.baseClass.BaseFragment;

/**
 * Picks one channel of channelNames, starting at usefulChannel[0]; save hands it to the
 * RecordPlanConfigFragment that opened it with its requestCode, back leaves without a choice.
 */
public class ChannelChooseFragment extends BaseFragment {
	private Fragment mFragment;
	private ListView mList;

	public static ChannelChooseFragment getInstance(Fragment fragment) {
		ChannelChooseFragment chooser = new ChannelChooseFragment();
		chooser.mFragment = fragment;
		return chooser;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listtree, container, false);
		((TextView) view.findViewById(R.id.title_center)).setText(R.string.remote_chn_chose);
		view.findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		ImageView save = (ImageView) view.findViewById(R.id.title_right_image);
		save.setVisibility(View.VISIBLE);
		save.setBackgroundResource(R.drawable.title_save_btn);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = mList.getCheckedItemPosition();
				if (position != ListView.INVALID_POSITION && mFragment instanceof RecordPlanConfigFragment) {
					((RecordPlanConfigFragment) mFragment).setChoseChannelResult(
							getArguments().getInt("requestCode"), new int[] { position }, position);
				}
				getFragmentManager().popBackStack();
			}
		});
		mList = (ListView) view.findViewById(android.R.id.list);
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice,
				getArguments().getStringArray("channelNames")));
		mList.setItemChecked(getArguments().getIntArray("usefulChannel")[0], true);
		return view;
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
