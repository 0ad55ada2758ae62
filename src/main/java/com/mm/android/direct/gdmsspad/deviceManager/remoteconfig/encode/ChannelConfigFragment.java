/*
 * Lets the user edit the main and extra stream encoding of one device channel. Building the view
 * registers this fragment as EncodeManager's callback and requests the channel's config with its
 * capabilities. onGetEncodeConfigEX then fills each stream's resolution spinner, frame-rate
 * spinner and bit-rate field and shows the save icon. onSave writes the edited values back into
 * the same CFG_ENCODE_INFO it received and sends it, and onSetEncodeConfigEX passes the outcome to
 * onSaved. STREAMS and STREAM_NAMES are indexed like the {main, extra} option arrays built in both
 * methods, so their order must match.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.encode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.EditorFragment;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.buss.encode.EncodeManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The stream editor of channel "chooseChannel": reads the channel's encode config and
 * capabilities, shows the resolution, frame rate and bit rate of its main and extra stream, and
 * saves them to the device.
 */
public class ChannelConfigFragment extends EditorFragment implements EncodeManager.EncodeCallback {
	private static final int[] STREAMS = { R.id.encode_main, R.id.encode_extra };
	private static final int[] STREAM_NAMES = { R.string.remote_stream_main, R.string.remote_stream_extra };
	private Device mDevice;
	private int mChannel;
	/**
	 * The config as last read. onSave edits its stream options in place and sends this same
	 * object, so a successful read must have set it first.
	 */
	private CFG_ENCODE_INFO mInfo;
	/**
	 * Resolution labels in "WIDTHxHEIGHT" form from the capabilities. A resolution spinner
	 * position indexes this array in onSave.
	 */
	private String[] mResolutions;
	private View mView;

	public static ChannelConfigFragment getInstance(Fragment caller) {
		ChannelConfigFragment editor = new ChannelConfigFragment();
		editor.mCaller = caller;
		return editor;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.channel_config, container, false);
		initTitle(mView, R.string.remote_type_stream);
		initSave(mView);
		mDevice = DeviceManager.instance().getDeviceByID(getArguments().getInt("deviceId"));
		mChannel = getArguments().getInt("chooseChannel");
		ArrayList<String> names = getArguments().getStringArrayList("channelNames");
		// The channel name is shown only when the list exists and has an entry at this channel
		// index.
		if (names != null && mChannel < names.size()) {
			((TextView) mView.findViewById(R.id.encode_channel)).setText(names.get(mChannel));
		}
		for (int i = 0; i < STREAMS.length; i++) {
			((TextView) mView.findViewById(STREAMS[i]).findViewById(R.id.stream_name)).setText(STREAM_NAMES[i]);
		}
		showProgressDialog(R.string.common_msg_get_cfg, false);
		// The callback is set before the request so the result can reach this fragment.
		EncodeManager.instance().setCallback(this);
		EncodeManager.instance().getEncodeConfigEx(mDevice, mChannel);
		return mView;
	}

	@Override
	public void onGetEncodeConfigEX(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapability,
			VideoStandar videoStandard, ArrayList<String> channelName) {
		hindProgressDialog();
		// The fragment may have been detached while the request ran; in that case nothing is
		// updated.
		if (getActivity() == null) {
			return;
		}
		// Any non-zero result stops here. One specific code is shown as its own error; every other
		// failure is shown as the generic get-config error.
		if (result != 0) {
			showToast(ErrorHelper.getError(result == -2147483623 ? result : ErrorHelper.GET_CONFIG_ERROR, getActivity()));
			return;
		}
		mInfo = encodeInfo;
		mResolutions = encodeCapability.resolutions;
		// One label per frame rate from 1 to maxFrameRate. For a maximum of 25 the labels run from
		// "1" to "25", so position p means p + 1 frames per second.
		String[] rates = new String[encodeCapability.maxFrameRate];
		for (int r = 0; r < rates.length; r++) {
			rates[r] = String.valueOf(r + 1);
		}
		CFG_VIDEOENC_OPT[] opts = { mInfo.stuMainStream, mInfo.stuExtraStream };
		for (int i = 0; i < STREAMS.length; i++) {
			View stream = mView.findViewById(STREAMS[i]);
			Spinner resolution = (Spinner) stream.findViewById(R.id.stream_resolution);
			resolution.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mResolutions));
			// Selects the label that matches the stream's current width and height. If that size
			// is not offered, indexOf gives -1 and max picks the first entry; 1280x720 found at
			// index 2 selects position 2.
			resolution.setSelection(Math.max(0, Arrays.asList(mResolutions).indexOf(opts[i].nWidth + "x" + opts[i].nHeight)));
			Spinner fps = (Spinner) stream.findViewById(R.id.stream_fps);
			fps.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, rates));
			// Caps the current rate at the maximum and turns it into a position: rate 30 with a
			// maximum of 25 selects position 24, labelled "25".
			fps.setSelection(Math.min(opts[i].nFrameRate, rates.length) - 1);
			((EditText) stream.findViewById(R.id.stream_bitrate)).setText(String.valueOf(opts[i].nBitRate));
		}
		// The save icon is made visible only here, after a successful read.
		mView.findViewById(R.id.title_right_image).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onSave() {
		CFG_VIDEOENC_OPT[] opts = { mInfo.stuMainStream, mInfo.stuExtraStream };
		for (int i = 0; i < STREAMS.length; i++) {
			View stream = mView.findViewById(STREAMS[i]);
			String bitRate = ((EditText) stream.findViewById(R.id.stream_bitrate)).getText().toString();
			// A blank or zero bit rate stops the save at the first stream that has one, before
			// anything is sent to the device.
			if (bitRate.isEmpty() || Integer.parseInt(bitRate) == 0) {
				showToast(R.string.remote_stream_bitrate_empty);
				return;
			}
			opts[i].nBitRate = Integer.parseInt(bitRate);
			// Splits the chosen resolution label at "x": "1920x1080" gives width 1920 and height
			// 1080.
			String[] size = mResolutions[((Spinner) stream.findViewById(R.id.stream_resolution)).getSelectedItemPosition()].split("x");
			opts[i].nWidth = Integer.parseInt(size[0]);
			opts[i].nHeight = Integer.parseInt(size[1]);
			// Turns the position back into a rate: position 14 stores 15 fps, reversing the
			// mapping used when the spinner was filled.
			opts[i].nFrameRate = ((Spinner) stream.findViewById(R.id.stream_fps)).getSelectedItemPosition() + 1;
		}
		showProgressDialog(R.string.common_msg_wait, false);
		// Sends the whole config object as it was read, including the fields this screen does not
		// edit.
		EncodeManager.instance().setEncodeConfigEx(mDevice, mChannel, mInfo);
	}

	@Override
	public void onSetEncodeConfigEX(int result) {
		// Hands the write result to onSaved.
		onSaved(result);
	}

	/**
	 * The non-extended callbacks do nothing, because this screen requests only the extended
	 * config.
	 */
	@Override
	public void onGetEncodeConfig(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapability,
			VideoStandar videoStandard) {
	}

	@Override
	public void onSetEncodeConfig(int result) {
	}
}
