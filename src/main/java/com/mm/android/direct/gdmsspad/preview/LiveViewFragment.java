/*
 * Reads the chosen channels from the arguments when the view is created and shows their names in a
 * single-choice list. mChannels holds the Channel objects at the same positions, so a checked row
 * maps back to its channel. Talk runs login and talk start in an AsyncTask, keeps the device in
 * mTalkDevice and tracks the state in a PreviewWinCell. Talk stops when the button is pressed
 * again or when the view is destroyed. Pictures replaces this pane with PlaybackPictureFragment
 * for the checked channel.
 */
package com.mm.android.direct.gdmsspad.preview;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.talk.TalkManager;
import com.mm.android.direct.gdmsspad.talk.TalkOutParam;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.buss.login.LoginModule;
import com.mm.buss.preview.PreviewWinCell;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The live-view pane: instead of video windows, the names of the chosen channels,
 * given as "channelIds" (channel ids) or "gIds" (a door device's id). Talk and picture playback
 * act on the checked channel.
 */
public class LiveViewFragment extends BaseFragment {
	@InjectView(R.id.live_view_channels)
	private ListView mChannelList;
	@InjectView(R.id.live_view_empty)
	private View mEmptyView;
	@InjectView(R.id.live_view_talk)
	private Button mTalkBtn;
	private final List<Channel> mChannels = new ArrayList<Channel>();
	private final PreviewWinCell mCell = new PreviewWinCell();
	private Device mTalkDevice;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.live_view_fragment, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list is filled after the base view is built, and mChannelList and mEmptyView are
		// used here.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		List<String> names = new ArrayList<String>();
		Bundle args = getArguments();
		// channelIds wins over gIds when both are present. Ids with no stored channel are skipped,
		// so ids [3, 9] with only 3 stored give one row.
		if (args != null && args.getIntegerArrayList("channelIds") != null) {
			for (Integer id : args.getIntegerArrayList("channelIds")) {
				Channel channel = ChannelManager.instance().getChannelByID(id);
				if (channel != null) {
					mChannels.add(channel);
				}
			}
		} else if (args != null && args.containsKey("gIds")) {
			// Here gIds is a device id, and all its normal channels are shown.
			mChannels.addAll(ChannelManager.instance().getNormalChannelsByDid(args.getInt("gIds")));
		}
		for (Channel channel : mChannels) {
			names.add(channel.getName());
		}
		// names is built from mChannels in the same order, so row i is mChannels.get(i).
		mChannelList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
		mChannelList.setEmptyView(mEmptyView);
		// Checking row 0 lets talk and pictures work without a tap. With no names the empty view
		// shows and checkedChannel returns null.
		if (!names.isEmpty()) {
			mChannelList.setItemChecked(0, true);
		}
		return view;
	}

	private Channel checkedChannel() {
		// This is -1 when nothing is checked. The bound check turns that, and any position past
		// mChannels, into null, which both click handlers take as "do nothing".
		int position = mChannelList.getCheckedItemPosition();
		return position >= 0 && position < mChannels.size() ? mChannels.get(position) : null;
	}

	@InjectClickListener(R.id.live_view_talk)
	private void onTalkClick(View v) {
		// A second press while talking stops talk instead of starting it.
		if (mCell.isTalking()) {
			stopTalk();
			return;
		}
		Channel channel = checkedChannel();
		if (channel == null) {
			return;
		}
		final Device device = DeviceManager.instance().getDeviceByID(channel.getdId());
		final Context context = getActivity().getApplicationContext();
		// The button stays disabled until onPostExecute calls setTalking, so no second task can
		// start meanwhile.
		mTalkBtn.setEnabled(false);
		// the talk format query blocks up to 5 s: off the UI thread
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				LoginHandle handle = LoginModule.instance().getLoginHandle(device);
				// A handle of 0 means login failed, and its error code is turned into the text for
				// the toast.
				if (handle.handle == 0) {
					return ErrorHelper.getError(handle.errorCode, context);
				}
				TalkOutParam out = new TalkOutParam();
				if (TalkManager.instance().startTalk(handle.handle, out)) {
					return null;
				}
				// A failed talk start releases the login taken above, so the failed attempt holds
				// no device login.
				LoginManager.instance().release(String.valueOf(device.getId()));
				return ErrorHelper.getTalkError(out.errorCode, context);
			}

			@Override
			protected void onPostExecute(String error) {
				if (error != null) {
					showToast(error);
					setTalking(false);
					return;
				}
				// mTalkDevice must be set before talk counts as on, because stopTalk releases that
				// device's login.
				mTalkDevice = device;
				setTalking(true);
				// onDestroyView ran before talk was marked on and so stopped nothing; the talk
				// just started is stopped here instead.
				if (getView() == null) {
					// the pane closed meanwhile
					stopTalk();
				}
			}
		}.execute();
	}

	/**
	 * Needs mTalkDevice, which only a successful start sets.
	 */
	private void stopTalk() {
		TalkManager.instance().stopTalk();
		LoginManager.instance().release(String.valueOf(mTalkDevice.getId()));
		setTalking(false);
	}

	private void setTalking(boolean talking) {
		mCell.setTalking(talking);
		// Re-enables the button that onTalkClick disabled, whatever the outcome.
		mTalkBtn.setEnabled(true);
		mTalkBtn.setSelected(talking);
		mTalkBtn.setText(talking ? R.string.live_view_talk_stop : R.string.live_view_talk);
	}

	@InjectClickListener(R.id.live_view_pictures)
	private void onPicturesClick(View v) {
		Channel channel = checkedChannel();
		if (channel == null) {
			return;
		}
		Bundle args = new Bundle();
		// PlaybackPictureFragment reads deviceId and channelNum from these arguments.
		args.putInt("deviceId", channel.getdId());
		args.putInt("channelNum", channel.getNum());
		Fragment fragment = new PlaybackPictureFragment();
		fragment.setArguments(args);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.right_fragment, fragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void onDestroyView() {
		// Talk is stopped before the view goes, so the device login is released.
		if (mCell.isTalking()) {
			stopTalk();
		}
		super.onDestroyView();
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
