package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.account;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.PlainConfigFragment;

/** The device password editor, in its plain form. */
public class ModifyPasswordFragment extends PlainConfigFragment {
	public ModifyPasswordFragment() {
		super(R.string.remote_type_password);
	}
}
