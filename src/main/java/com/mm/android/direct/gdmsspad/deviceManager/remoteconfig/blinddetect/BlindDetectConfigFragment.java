package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.blinddetect;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.PlainConfigFragment;

/** The video blind detection editor, in its plain form. */
public class BlindDetectConfigFragment extends PlainConfigFragment {
	public BlindDetectConfigFragment() {
		super(R.string.remote_type_blind_detect);
	}
}
