package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.direct.gdmsspad.R;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;

/**
 * What the detection and alarm editors share: the config's enable switch, its schedule (shown in
 * DetectShowFragment), its record delay and, when the device has alarm outputs, its alarm output
 * delay (set in DelaySettingFragment). Save writes the config through the subclass; on success the
 * editor leaves and the menu that opened it gets the module callbacks back.
 */
public abstract class EventConfigFragment extends EditorFragment {
	private static final int MIN_DELAY = 10;
	private static final int MAX_DELAY = 300;
	private static final int[] DELAY_TITLES = { R.string.remote_record_delay, R.string.remote_alarm_out_delay };
	private static final int[] DELAY_ROWS = { R.id.config_record_delay, R.id.config_alarm_delay };
	private final int mTitleId;
	private final boolean mFromAlarmLocal;
	protected Device mDevice;
	protected long mDvrType;
	private CFG_TIME_SECTION[][] mWeek;
	private CFG_ALARM_MSG_HANDLE mHandler;
	private int mAlarmOuts;
	private CheckBox mEnable;
	private View mView;

	protected EventConfigFragment(int titleId, boolean fromAlarmLocal) {
		mTitleId = titleId;
		mFromAlarmLocal = fromAlarmLocal;
	}

	/** Reads the config of the arguments and hands its parts to bind; with none the editor stays empty. */
	protected abstract void load(Bundle args);

	/** Writes the config, its switch set to enable, to the device; the result goes to onSaved. */
	protected abstract void save(boolean enable);

	protected void bind(boolean enable, CFG_TIME_SECTION[][] week, CFG_ALARM_MSG_HANDLE handler, int alarmOuts) {
		mWeek = week;
		mHandler = handler;
		mAlarmOuts = alarmOuts;
		mEnable.setChecked(enable);
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.event_config, container, false);
		initTitle(mView, mTitleId);
		mEnable = (CheckBox) mView.findViewById(R.id.config_enable);
		mDevice = DeviceManager.instance().getDeviceByID(getArguments().getInt("deviceId"));
		load(getArguments());
		if (mWeek == null) {
			mView.findViewById(R.id.config_content).setVisibility(View.GONE);
			return mView;
		}
		initSave(mView).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.config_schedule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("time", TimeListEditorFragment.toTimeList(mWeek));
				bundle.putBoolean("isFromAlarmLocal", mFromAlarmLocal);
				open(DetectShowFragment.getInstance(EventConfigFragment.this), bundle);
			}
		});
		for (int i = 0; i < DELAY_ROWS.length; i++) {
			final int index = i;
			mView.findViewById(DELAY_ROWS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("min", MIN_DELAY);
					bundle.putInt("max", MAX_DELAY);
					bundle.putInt("delay", getDelay(index));
					bundle.putString("configTitle", getString(DELAY_TITLES[index]));
					bundle.putInt("index", index);
					open(DelaySettingFragment.getInstance(EventConfigFragment.this), bundle);
				}
			});
		}
		mView.findViewById(R.id.config_alarm_delay).setVisibility(mAlarmOuts > 0 ? View.VISIBLE : View.GONE);
		showDelays();
		return mView;
	}

	private int getDelay(int index) {
		return index == 0 ? mHandler.nRecordLatch : mHandler.nAlarmOutLatch;
	}

	private void showDelays() {
		for (int i = 0; i < DELAY_ROWS.length; i++) {
			((TextView) mView.findViewById(DELAY_ROWS[i])).setText(getString(DELAY_TITLES[i]) + ": " + getDelay(i));
		}
	}

	private void open(Fragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		getFragmentManager().beginTransaction().add(R.id.right_fragment, fragment)
				.addToBackStack(getClass().getName()).commitAllowingStateLoss();
	}

	/** DetectShowFragment's answer: the schedule's 42 entries. */
	public void setDetectShowResult(ArrayList<String> timeList) {
		TimeListEditorFragment.fromTimeList(timeList, mWeek);
	}

	/** DelaySettingFragment's answer: delay index (0 record, 1 alarm output) in seconds. */
	public void setOpenDelayActivityResult(int index, int value) {
		if (index == 0) {
			mHandler.nRecordLatch = value;
		} else {
			mHandler.nAlarmOutLatch = value;
		}
		showDelays();
	}

	@Override
	protected void onSave() {
		showProgressDialog(R.string.common_msg_wait, false);
		save(mEnable.isChecked());
	}
}
