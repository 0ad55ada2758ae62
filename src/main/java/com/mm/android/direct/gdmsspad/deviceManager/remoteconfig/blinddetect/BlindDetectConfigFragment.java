/*
 * Binds a CFG_SHELTER_INFO when the argument holds one; save sets the switch on it and hands it to
 * BlindDetectManager with this as listener, whose answer goes to onSaved. There is no getInstance
 * here, so mCaller is not set by this class.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.blinddetect;

import android.os.Bundle;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.EventConfigFragment;
import com.mm.buss.blinddetect.SetBlindDetectTask;

/** The video blind detection editor of a channel ("motionDetect", null when the read failed). */
public class BlindDetectConfigFragment extends EventConfigFragment implements SetBlindDetectTask.OnSetBlindDetectResultListener {
	private CFG_SHELTER_INFO mInfo;

	public BlindDetectConfigFragment() {
		super(R.string.remote_type_blind_detect, false);
	}

	@Override
	protected void load(Bundle args) {
		mDvrType = args.getInt("dvrType");
		mInfo = (CFG_SHELTER_INFO) args.getSerializable("motionDetect");
		// With null, bind is skipped, mWeek stays null, the content is hidden and no save listener
		// is attached.
		if (mInfo != null) {
			// The alarm output count is read from alarmChannels here.
			bind(mInfo.bEnable, mInfo.stuTimeSection, mInfo.stuEventHandler, args.getInt("alarmChannels"));
		}
	}

	@Override
	protected void save(boolean enable) {
		mInfo.bEnable = enable;
		BlindDetectManager.instance().setBlindDetectConfig(mDevice, mInfo.nChannelID, mInfo, this);
	}

	@Override
	public void OnSetBlindDetectResult(int result) {
		onSaved(result);
	}
}
