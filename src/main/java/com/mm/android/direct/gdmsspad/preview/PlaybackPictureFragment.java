/*
 * On view creation, fills the time fields with the last 24 hours and creates a
 * PlaybackPictureManager with this fragment as callback and a cache folder for pictures. It also
 * hooks the seek bar to the manager. Search closes any running playback and starts a new one for
 * the argument device and channel. Each manager callback posts one message kind to mHandler, and
 * handleMessege then updates the title, image, progress, play button or toasts. The seek bar
 * counts seconds from mFirstSecond. Destroying the view closes and uninitialises the manager and
 * drops queued messages.
 */
package com.mm.android.direct.gdmsspad.preview;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.company.NetSDK.NET_TIME;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.buss.picture.PlaybackPictureCallBack;
import com.mm.buss.picture.PlaybackPictureManager;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.MusicTool;
import com.mm.logic.utility.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Picture playback of a channel ("deviceId", "channelNum") over a time span: the pictures the
 * device took, one a second, with progress, pause, seek and save. PlaybackPictureManager calls
 * back from its threads; the calls come to handleMessege on the UI thread.
 */
public class PlaybackPictureFragment extends BaseFragment implements PlaybackPictureCallBack {
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Message kinds: each callback posts one, and handleMessege switches on it.
	 */
	private static final int PROGRESS_TIME = 1, START = 2, SHOW = 3, PROGRESS = 4, FINISH = 5, STATE = 6,
			DISCONNECT = 7, ERROR = 8;
	@InjectView(R.id.pb_picture_channel)
	private TextView mChannelText;
	@InjectView(R.id.pb_picture_start)
	private EditText mStartEdit;
	@InjectView(R.id.pb_picture_end)
	private EditText mEndEdit;
	@InjectView(R.id.pb_picture_image)
	private ImageView mImage;
	@InjectView(R.id.pb_picture_progress)
	private SeekBar mProgress;
	@InjectView(R.id.pb_picture_time)
	private TextView mTimeText;
	@InjectView(R.id.pb_picture_play)
	private Button mPlayBtn;
	@InjectView(R.id.pb_picture_save)
	private Button mSaveBtn;
	private PlaybackPictureManager mManager;
	/**
	 * Start of the played span in TimeUtils.NetTimeToSecode seconds; seek bar values are offsets
	 * from it.
	 */
	private long mFirstSecond;
	/**
	 * Bound to the main looper, so messages posted from the manager's threads run on the UI
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleMessege(msg);
		}
	};

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.playback_picture_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fields are written with TIME, the same pattern onSearchClick parses them with.
		SimpleDateFormat format = new SimpleDateFormat(TIME, Locale.US);
		long now = System.currentTimeMillis();
		// 24 * 3600 * 1000L is one day in ms, so at 10:00:00 the start shows 10:00:00 of the day
		// before; the L keeps the product in long.
		mStartEdit.setText(format.format(new Date(now - 24 * 3600 * 1000L)));
		mEndEdit.setText(format.format(new Date(now)));
		mManager = new PlaybackPictureManager();
		mManager.setCallback(this);
		mManager.setBaseFilePath(getActivity().getCacheDir().getPath() + "/playbackPicture/");
		mManager.setCaptureMusicTool(new MusicTool());
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only releasing the thumb seeks: progress 30 seeks to mFirstSecond + 30.
				mManager.seekBar((int) (mFirstSecond + seekBar.getProgress()));
			}
		});
	}

	@InjectClickListener(R.id.pb_picture_search)
	private void onSearchClick(View v) {
		Bundle args = getArguments();
		// Any running playback is closed first, and save stays off until a new span arrives as
		// PROGRESS_TIME.
		mManager.close();
		mSaveBtn.setEnabled(false);
		// Both fields are parsed with TIME, and the arguments must hold deviceId and channelNum.
		mManager.playPictures(DeviceManager.instance().getDeviceByID(args.getInt("deviceId")), args.getInt("channelNum"),
				TimeUtils.String2NetTime(mStartEdit.getText().toString(), TIME),
				TimeUtils.String2NetTime(mEndEdit.getText().toString(), TIME));
	}

	@InjectClickListener(R.id.pb_picture_play)
	private void onPlayClick(View v) {
		mManager.playOrPause();
	}

	@InjectClickListener(R.id.pb_picture_save)
	private void onSaveClick(View v) {
		// The boolean from savePicture picks the toast.
		showToast(mManager.savePicture() ? R.string.pb_picture_saved : R.string.pb_picture_save_failed);
	}

	@InjectClickListener(R.id.pb_picture_close)
	private void onCloseClick(View v) {
		// Removing the fragment leads to onDestroyView, which shuts the manager down.
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	@Override
	public void onDestroyView() {
		// Close, then unInit, then the queued messages are dropped, so nothing posted before
		// shutdown reaches the views.
		mManager.close();
		mManager.unInit();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void setProgressTime(ArrayList<Pair<NET_TIME, NET_TIME>> times) {
		// Only the first span of the list is used; it sets the seek bar range.
		mHandler.obtainMessage(PROGRESS_TIME, times.get(0)).sendToTarget();
	}

	@Override
	public void startShowPicture(Device device, int channel) {
		// The channel number travels in arg1 and the device in obj.
		mHandler.obtainMessage(START, channel, 0, device).sendToTarget();
	}

	@Override
	public void showPicture(String path) {
		mHandler.obtainMessage(SHOW, path).sendToTarget();
	}

	@Override
	public void changeProgress(int index, NET_TIME time) {
		// index is not sent on; only the time drives the progress.
		mHandler.obtainMessage(PROGRESS, index, 0, time).sendToTarget();
	}

	@Override
	public void onFinish() {
		mHandler.sendEmptyMessage(FINISH);
	}

	@Override
	public void onplayStateChange(boolean playing) {
		// The playing state travels as 1 or 0 in arg1.
		mHandler.obtainMessage(STATE, playing ? 1 : 0, 0).sendToTarget();
	}

	@Override
	public void onDisConnect(String ip, int port, int deviceId) {
		mHandler.sendEmptyMessage(DISCONNECT);
	}

	@Override
	public void notifyError(int errorCode) {
		mHandler.obtainMessage(ERROR, errorCode, 0).sendToTarget();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessege(Message msg) {
		// Messages can still arrive after the view is gone; they are dropped.
		if (getView() == null) {
			return;
		}
		switch (msg.what) {
		case PROGRESS_TIME:
			Pair<NET_TIME, NET_TIME> span = (Pair<NET_TIME, NET_TIME>) msg.obj;
			mFirstSecond = TimeUtils.NetTimeToSecode(span.first);
			// Max is the span length in seconds: a span from 10:00:00 to 10:05:00 gives 300.
			mProgress.setMax((int) (TimeUtils.NetTimeToSecode(span.second) - mFirstSecond));
			// Save becomes possible once a span is known.
			mSaveBtn.setEnabled(true);
			break;
		case START:
			Device device = (Device) msg.obj;
			Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), msg.arg1);
			// If the channel is not found, the device name is followed by an empty name.
			mChannelText.setText(device.getDeviceName() + " - " + (channel == null ? "" : channel.getName()));
			break;
		case SHOW:
			// decodeFile returns null for a missing or unreadable file, which clears the image.
			mImage.setImageBitmap(BitmapFactory.decodeFile((String) msg.obj));
			break;
		case PROGRESS:
			NET_TIME t = (NET_TIME) msg.obj;
			// A picture at 10:01:30 in a span starting at 10:00:00 sets progress 90.
			mProgress.setProgress((int) (TimeUtils.NetTimeToSecode(t) - mFirstSecond));
			// Zero-padded fields give the same form as TIME.
			mTimeText.setText(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", t.dwYear, t.dwMonth, t.dwDay,
					t.dwHour, t.dwMinute, t.dwSecond));
			break;
		case FINISH:
			showToast(R.string.pb_picture_finished);
			break;
		case STATE:
			// While playing, the button is selected and labelled pause; otherwise it is labelled
			// play.
			mPlayBtn.setSelected(msg.arg1 == 1);
			mPlayBtn.setText(msg.arg1 == 1 ? R.string.pb_picture_pause : R.string.pb_picture_play);
			break;
		case DISCONNECT:
			showToast(R.string.pb_picture_disconnected);
			break;
		case ERROR:
			int code = msg.arg1;
			// Codes 1, 2 and 7 have their own texts; any other code goes through
			// ErrorHelper.getError.
			showToast(code == 1 ? getString(R.string.pb_no_record) : code == 2 ? getString(R.string.pb_picture_no_right)
					: code == 7 ? getString(R.string.pb_picture_right_failed) : ErrorHelper.getError(code, getActivity()));
			break;
		default:
			break;
		}
	}
}
