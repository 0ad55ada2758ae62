/*
 * Edits a device's flashlight config. loadTimes takes the CFG_FLASH_LIGHT from the arguments and
 * turns its time sections into the period list. The view then shows the config's enable switch and
 * brightness. onSave copies the periods, switch and brightness back into that same object and
 * writes it as the "FlashLight" config of channel 0, and the result reaches onSaved through
 * OnSetNewDevConfigResult.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.flashlight;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.TimeListEditorFragment;
import com.mm.buss.commonconfig.ConfigManager;
import com.mm.db.DeviceManager;

import java.util.ArrayList;

/**
 * The flashlight editor ("flashLightInfo"): its switch, brightness and periods, edited as in
 * TimeListEditorFragment; save writes it to the device.
 */
public class FlashlightConfigFragment extends TimeListEditorFragment implements ConfigManager.ConfigCallback {
	private CFG_FLASH_LIGHT mCfg;
	private CheckBox mEnable;
	private SeekBar mBrightness;

	public static FlashlightConfigFragment getInstance(Fragment caller) {
		FlashlightConfigFragment editor = new FlashlightConfigFragment();
		editor.mCaller = caller;
		return editor;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent's view is built first. mCfg must already be set at this point, and only
		// loadTimes sets it.
		View view = super.onCreateChildView(inflater, container, savedInstanceState);
		((TextView) view.findViewById(R.id.title_center)).setText(R.string.remote_type_flashlight);
		view.findViewById(R.id.flashlight_layout).setVisibility(View.VISIBLE);
		mEnable = (CheckBox) view.findViewById(R.id.config_enable);
		mEnable.setChecked(mCfg.bEnable);
		mBrightness = (SeekBar) view.findViewById(R.id.flashlight_brightness);
		mBrightness.setProgress(mCfg.nBrightness);
		return view;
	}

	@Override
	protected ArrayList<String> loadTimes() {
		mCfg = (CFG_FLASH_LIGHT) getArguments().getSerializable("flashLightInfo");
		return toTimeList(mCfg.stuTimeSection);
	}

	@Override
	protected void onSave() {
		// fromTimeList fills mCfg's existing time sections from the edited list, so the sent array
		// is the one that was read.
		fromTimeList(mTimeList, mCfg.stuTimeSection);
		mCfg.bEnable = mEnable.isChecked();
		mCfg.nBrightness = mBrightness.getProgress();
		showProgressDialog(R.string.common_msg_wait, false);
		// The callback is registered just before the write so its result comes back to this
		// editor.
		ConfigManager.instance().setCallback(this);
		ConfigManager.instance().setNewDevConfigAsync(
				DeviceManager.instance().getDeviceByID(getArguments().getInt("deviceId")), 0, "FlashLight", mCfg);
	}

	@Override
	public void OnSetNewDevConfigResult(int result) {
		onSaved(result);
	}

	/**
	 * Only the set result is used; the other ConfigManager callbacks do nothing here.
	 */
	@Override
	public void onGetNewDevConfigResult(int result, int chennelNum, Object cfg) {
	}

	@Override
	public void OnQueryNewSystemInfoResult(int result, int chennelNum, Object sysInfo) {
	}

	@Override
	public void OnQueryIOControlResult(int result, int chennelNum, Object cfg) {
	}
}
