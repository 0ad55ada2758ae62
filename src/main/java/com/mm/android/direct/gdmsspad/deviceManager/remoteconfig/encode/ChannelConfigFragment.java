package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.encode;

import android.support.v4.app.Fragment;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.PlainConfigFragment;

/** The stream editor, in its plain form. */
public class ChannelConfigFragment extends PlainConfigFragment {
	public ChannelConfigFragment() {
		super(R.string.remote_type_stream);
	}

	public static ChannelConfigFragment getInstance(Fragment caller) {
		return new ChannelConfigFragment();
	}
}
