package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.DateSettingFragment;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.buss.recordplan.SetRecordPlanTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.DeviceManager;

import java.util.Locale;

/**
 * Edits a channel's record plan ("time", for channel "channelNum" of device "deviceId"): a day,
 * then the period of each of its 6 sections (in DateSettingFragment) and its record types. Save
 * writes the plan to the device and hands it to the RecordPlanConfigFragment that opened this.
 */
public class RecordPlanSettingFragment extends BaseFragment implements SetRecordPlanTask.OnSetRecordPlanResultListener {
	/** Record type mask bits of the check boxes: regular, motion, alarm. */
	private static final int[] MASKS = { 4, 1, 2 };
	private static final int[] BOXES = { R.id.period_regular, R.id.period_motion, R.id.period_alarm };
	private Fragment mFragment;
	private CFG_RECORD_INFO mPlan;
	private int mDay;
	private LinearLayout mPeriods;

	public static RecordPlanSettingFragment getInstance(Fragment fragment) {
		RecordPlanSettingFragment editor = new RecordPlanSettingFragment();
		editor.mFragment = fragment;
		return editor;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.record_plan_setting, container, false);
		mPlan = copy((CFG_RECORD_INFO) getArguments().getSerializable("time"));
		((TextView) view.findViewById(R.id.title_center)).setText(R.string.remote_type_storage_time);
		view.findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		ImageView save = (ImageView) view.findViewById(R.id.title_right_image);
		save.setVisibility(View.VISIBLE);
		save.setBackgroundResource(R.drawable.title_save_btn);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog(R.string.common_msg_wait, false);
				RecordPlanManager.instance().setBlindDetectConfig(
						DeviceManager.instance().getDeviceByID(getArguments().getInt("deviceId")),
						getArguments().getInt("channelNum"), mPlan, RecordPlanSettingFragment.this);
			}
		});
		RadioGroup days = (RadioGroup) view.findViewById(R.id.plan_days);
		String[] week = getResources().getStringArray(R.array.week_short);
		for (int d = 0; d < 7; d++) {
			RadioButton day = new RadioButton(getActivity());
			day.setId(d + 1);
			day.setText(week[d]);
			days.addView(day);
		}
		days.check(1);
		days.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mDay = checkedId - 1;
				showDay();
			}
		});
		mPeriods = (LinearLayout) view.findViewById(R.id.plan_periods);
		for (int s = 0; s < 6; s++) {
			mPeriods.addView(inflater.inflate(R.layout.record_plan_period_item, mPeriods, false));
		}
		showDay();
		return view;
	}

	private void showDay() {
		for (int s = 0; s < 6; s++) {
			final CFG_TIME_SECTION section = mPlan.stuTimeSection[mDay][s];
			final int index = s;
			View row = mPeriods.getChildAt(s);
			TextView time = (TextView) row.findViewById(R.id.period_time);
			time.setText(String.format(Locale.US, "%02d:%02d:%02d-%02d:%02d:%02d", section.nBeginHour,
					section.nBeginMin, section.nBeginSec, section.nEndHour, section.nEndMin, section.nEndSec));
			time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("index", index);
					bundle.putString("time", ((TextView) v).getText().toString());
					Fragment fragment = DateSettingFragment.getInstance(RecordPlanSettingFragment.this);
					fragment.setArguments(bundle);
					getFragmentManager().beginTransaction().add(R.id.right_fragment, fragment)
							.addToBackStack(RecordPlanSettingFragment.class.getName()).commitAllowingStateLoss();
				}
			});
			for (int i = 0; i < BOXES.length; i++) {
				final int mask = MASKS[i];
				CheckBox box = (CheckBox) row.findViewById(BOXES[i]);
				box.setOnCheckedChangeListener(null);
				box.setChecked((section.dwRecordMask & mask) != 0);
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						section.dwRecordMask = checked ? section.dwRecordMask | mask : section.dwRecordMask & ~mask;
					}
				});
			}
		}
	}

	/** DateSettingFragment's answer: the period "HH:MM:SS-HH:MM:SS" of section index of the day shown. */
	public void setOpenDayActivityByCopyResult(int index, String time) {
		CFG_TIME_SECTION section = mPlan.stuTimeSection[mDay][index];
		String[] t = time.split("[-:]");
		section.nBeginHour = Integer.parseInt(t[0]);
		section.nBeginMin = Integer.parseInt(t[1]);
		section.nBeginSec = Integer.parseInt(t[2]);
		section.nEndHour = Integer.parseInt(t[3]);
		section.nEndMin = Integer.parseInt(t[4]);
		section.nEndSec = Integer.parseInt(t[5]);
		showDay();
	}

	@Override
	public void OnSetRecordPlanResult(int result) {
		hindProgressDialog();
		if (getActivity() == null) {
			return;
		}
		if (result != 0) {
			showToast(ErrorHelper.getError(result == -2147483623 ? result : 20004, getActivity()));
			return;
		}
		if (mFragment instanceof RecordPlanConfigFragment) {
			((RecordPlanConfigFragment) mFragment).onPlanEditClickResult(mPlan);
		}
		getFragmentManager().popBackStack();
	}

	/** The editor works on its own copy, so that leaving without saving changes nothing. */
	private static CFG_RECORD_INFO copy(CFG_RECORD_INFO plan) {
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

	@Override
	public void handleMessege(Message msg) {
	}
}
