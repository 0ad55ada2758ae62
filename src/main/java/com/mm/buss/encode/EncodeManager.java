/*
 * Reads and writes the "Encode" config of a channel through ConfigTask. A read also fetches the
 * "EncodeCaps" struct on the same login and turns it into capabilities and a video standard for
 * the callback. It adds channel names looked up through ChannelManager by the device's id. Results
 * reach whichever callback is set when each task ends, on the UI thread.
 */
package com.mm.buss.encode;

import com.company.NetSDK.CFG_ENCODE_CAPS;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonconfig.CommonConfigServer;
import com.mm.buss.commonconfig.ConfigTask;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;

/**
 * Reads a channel's encode config with its capabilities and the device's channel names, and
 * writes it; results go to the one callback set.
 */
public class EncodeManager {
	public interface EncodeCallback {
		void onGetEncodeConfig(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapability,
				VideoStandar videoStandard);

		void onGetEncodeConfigEX(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapability,
				VideoStandar videoStandard, ArrayList<String> channelName);

		void onSetEncodeConfigEX(int result);

		void onSetEncodeConfig(int result);
	}

	private static EncodeManager mInstance;
	private EncodeCallback mCallback;

	public static synchronized EncodeManager instance() {
		if (mInstance == null) {
			mInstance = new EncodeManager();
		}
		return mInstance;
	}

	public void setCallback(EncodeCallback callback) {
		mCallback = callback;
	}

	public void getEncodeConfigEx(final Device device, int channel) {
		// Made outside the task so that the background read and onPostExecute both see the same
		// struct.
		final CFG_ENCODE_CAPS caps = new CFG_ENCODE_CAPS();
		new ConfigTask(device, "Encode", channel, new CFG_ENCODE_INFO(), false, false) {
			@Override
			protected Integer doTask(LoginHandle loginHandle, String... params) {
				// The caps are read only after the encode config succeeds, and before BaseTask
				// gives the login back; a failure returns the first error.
				int result = super.doTask(loginHandle, params);
				return result != 0 ? result
						: CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, "EncodeCaps", mChannel, caps);
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (mCallback != null) {
					// Built even on failure, from caps as the failed step left it, so receivers
					// should check result first.
					mCallback.onGetEncodeConfigEX(result, (CFG_ENCODE_INFO) mCfg,
							new EncodeCapabilities(caps.szResolutions, caps.nMaxFrameRate),
							new VideoStandar(caps.emVideoStandard),
							new ArrayList<String>(ChannelManager.instance().getNormalChannelNamesByDid(device.getId())));
				}
			}
		}.execute();
	}

	public void setEncodeConfigEx(Device device, int channel, CFG_ENCODE_INFO encodeInfo) {
		new ConfigTask(device, "Encode", channel, encodeInfo, true, false) {
			@Override
			protected void onPostExecute(Integer result) {
				if (mCallback != null) {
					mCallback.onSetEncodeConfigEX(result);
				}
			}
		}.execute();
	}
}
