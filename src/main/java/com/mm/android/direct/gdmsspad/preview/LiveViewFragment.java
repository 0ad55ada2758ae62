package com.mm.android.direct.gdmsspad.preview;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectView;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The live-view pane, a plain stand-in for the video windows: the names of the chosen channels,
 * given as "channelIds" (channel ids) or "gIds" (a door device's id).
 */
public class LiveViewFragment extends BaseFragment {
	@InjectView(R.id.live_view_channels)
	private ListView mChannelList;
	@InjectView(R.id.live_view_empty)
	private View mEmptyView;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.live_view_fragment, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		List<String> names = new ArrayList<String>();
		Bundle args = getArguments();
		if (args != null && args.getIntegerArrayList("channelIds") != null) {
			for (Integer id : args.getIntegerArrayList("channelIds")) {
				Channel channel = ChannelManager.instance().getChannelByID(id);
				if (channel != null) {
					names.add(channel.getName());
				}
			}
		} else if (args != null && args.containsKey("gIds")) {
			for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(args.getInt("gIds"))) {
				names.add(channel.getName());
			}
		}
		mChannelList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		mChannelList.setEmptyView(mEmptyView);
		return view;
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
