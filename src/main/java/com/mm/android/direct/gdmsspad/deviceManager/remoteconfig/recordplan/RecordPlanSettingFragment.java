/*
 * Edits a copy of one channel's weekly record plan, made of 7 days with 6 time sections each,
 * addressed by a flat index. periodText supplies each section's label and bindSwitches its
 * record-type boxes. setOpenDayActivityByCopyResult writes an edited period back and shows the day
 * again. onSave sends the copy through RecordPlanManager, and OnSetRecordPlanResult hands it to
 * the caller on success.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.PeriodEditorFragment;
import com.mm.buss.recordplan.SetRecordPlanTask;
import com.mm.db.DeviceManager;

import java.util.Locale;

/**
 * Edits a channel's record plan ("time", for channel "channelNum" of device "deviceId"): a day,
 * then the period of each of its 6 sections (in DateSettingFragment) and its record types. Save
 * writes the plan to the device and hands it to the RecordPlanConfigFragment that opened this.
 */
public class RecordPlanSettingFragment extends PeriodEditorFragment implements SetRecordPlanTask.OnSetRecordPlanResultListener {
	/** Record type mask bits of the check boxes: regular, motion, alarm. */
	private static final int[] MASKS = { 4, 1, 2 };
	/**
	 * Runs parallel to MASKS: BOXES[i] sets or clears bit MASKS[i].
	 */
	private static final int[] BOXES = { R.id.period_regular, R.id.period_motion, R.id.period_alarm };
	private CFG_RECORD_INFO mPlan;

	public static RecordPlanSettingFragment getInstance(Fragment fragment) {
		RecordPlanSettingFragment editor = new RecordPlanSettingFragment();
		editor.mCaller = fragment;
		return editor;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.record_plan_setting, container, false);
		// The plan is copied as soon as the view is built, so edits never touch the object in the
		// arguments.
		mPlan = copy((CFG_RECORD_INFO) getArguments().getSerializable("time"));
		initTitle(view, R.string.remote_type_storage_time);
		initSave(view).setVisibility(View.VISIBLE);
		initWeek(inflater, view, R.layout.record_plan_period_item);
		return view;
	}

	@Override
	protected void onSave() {
		showProgressDialog(R.string.common_msg_wait, false);
		RecordPlanManager.instance().setRecordPlanConfig(
				DeviceManager.instance().getDeviceByID(getArguments().getInt("deviceId")),
				getArguments().getInt("channelNum"), mPlan, this);
	}

	private CFG_TIME_SECTION section(int index) {
		// Maps a flat index to [day][section]: index 15 is day 2, section 3, since each day has 6
		// sections.
		return mPlan.stuTimeSection[index / 6][index % 6];
	}

	@Override
	protected String periodText(int index) {
		CFG_TIME_SECTION section = section(index);
		// Uses the same "hh:mm:ss-hh:mm:ss" shape that setOpenDayActivityByCopyResult parses, and
		// Locale.US keeps the digits ASCII. For example, 8:00:00 to 17:30:00 gives
		// "08:00:00-17:30:00".
		return String.format(Locale.US, "%02d:%02d:%02d-%02d:%02d:%02d", section.nBeginHour,
				section.nBeginMin, section.nBeginSec, section.nEndHour, section.nEndMin, section.nEndSec);
	}

	@Override
	protected void bindSwitches(View row, int index) {
		final CFG_TIME_SECTION section = section(index);
		for (int i = 0; i < BOXES.length; i++) {
			final int mask = MASKS[i];
			CheckBox box = (CheckBox) row.findViewById(BOXES[i]);
			// The old listener is removed first so that setChecked does not fire it and change a
			// section's mask while the row is being bound.
			box.setOnCheckedChangeListener(null);
			box.setChecked((section.dwRecordMask & mask) != 0);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					// Sets or clears only this box's bit. With mask 5 (regular and motion),
					// unchecking motion (bit 1) leaves 4.
					section.dwRecordMask = checked ? section.dwRecordMask | mask : section.dwRecordMask & ~mask;
				}
			});
		}
	}

	@Override
	public void setOpenDayActivityByCopyResult(int index, String time) {
		CFG_TIME_SECTION section = section(index);
		// Splits at both '-' and ':' into six fields: "08:00:00-17:30:00" gives begin hour, minute
		// and second 8, 0, 0 and end hour, minute and second 17, 30, 0.
		String[] t = time.split("[-:]");
		section.nBeginHour = Integer.parseInt(t[0]);
		section.nBeginMin = Integer.parseInt(t[1]);
		section.nBeginSec = Integer.parseInt(t[2]);
		section.nEndHour = Integer.parseInt(t[3]);
		section.nEndMin = Integer.parseInt(t[4]);
		section.nEndSec = Integer.parseInt(t[5]);
		showDay();
	}

	/** On success the plan goes to the RecordPlanConfigFragment that opened this. */
	@Override
	public void OnSetRecordPlanResult(int result) {
		// The plan is handed back only on success, only while the fragment is attached, and only
		// to a RecordPlanConfigFragment caller. onSaved runs in every case.
		if (result == 0 && getActivity() != null && mCaller instanceof RecordPlanConfigFragment) {
			((RecordPlanConfigFragment) mCaller).onPlanEditClickResult(mPlan);
		}
		onSaved(result);
	}

	/** The editor works on its own copy, so that leaving without saving changes nothing. */
	private static CFG_RECORD_INFO copy(CFG_RECORD_INFO plan) {
		// Builds a fresh object and fills it field by field. Only the channel id and the 7 by 6
		// sections are carried over.
		CFG_RECORD_INFO copy = new CFG_RECORD_INFO();
		copy.nChannelID = plan.nChannelID;
		for (int d = 0; d < 7; d++) {
			for (int s = 0; s < 6; s++) {
				CFG_TIME_SECTION from = plan.stuTimeSection[d][s];
				CFG_TIME_SECTION to = copy.stuTimeSection[d][s];
				to.dwRecordMask = from.dwRecordMask;
				to.nBeginHour = from.nBeginHour;
				to.nBeginMin = from.nBeginMin;
				to.nBeginSec = from.nBeginSec;
				to.nEndHour = from.nEndHour;
				to.nEndMin = from.nEndMin;
				to.nEndSec = from.nEndSec;
			}
		}
		return copy;
	}
}
