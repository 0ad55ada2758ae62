package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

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

import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Edits a week of periods, the 42 entries "<flag> HH:MM:SS-HH:MM:SS" (6 a day, flag 1 for on) of
 * "time": a day, then each period's switch and its time (in DateSettingFragment). Save hands the
 * list to the DetectShowFragment that opened this; back leaves it unchanged.
 */
public class DetectSettingFragment extends BaseFragment {
	private Fragment mFragment;
	protected ArrayList<String> mTimeList;
	private int mDay;
	private LinearLayout mPeriods;

	public static DetectSettingFragment getInstance(Fragment fragment) {
		DetectSettingFragment editor = new DetectSettingFragment();
		editor.mFragment = fragment;
		return editor;
	}

	/** The entries of a week of sections; the flag is mask bit 1. */
	public static ArrayList<String> toTimeList(CFG_TIME_SECTION[][] week) {
		ArrayList<String> list = new ArrayList<String>();
		for (CFG_TIME_SECTION[] day : week) {
			for (CFG_TIME_SECTION s : day) {
				list.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", s.dwRecordMask & 1,
						s.nBeginHour, s.nBeginMin, s.nBeginSec, s.nEndHour, s.nEndMin, s.nEndSec));
			}
		}
		return list;
	}

	/** Writes the entries back into the week of sections. */
	public static void fromTimeList(ArrayList<String> list, CFG_TIME_SECTION[][] week) {
		for (int i = 0; i < 42; i++) {
			CFG_TIME_SECTION s = week[i / 6][i % 6];
			String[] t = list.get(i).split("[ :-]");
			s.dwRecordMask = "1".equals(t[0]) ? s.dwRecordMask | 1 : s.dwRecordMask & ~1;
			s.nBeginHour = Integer.parseInt(t[1]);
			s.nBeginMin = Integer.parseInt(t[2]);
			s.nBeginSec = Integer.parseInt(t[3]);
			s.nEndHour = Integer.parseInt(t[4]);
			s.nEndMin = Integer.parseInt(t[5]);
			s.nEndSec = Integer.parseInt(t[6]);
		}
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.detect_setting, container, false);
		mTimeList = loadTimes();
		((TextView) view.findViewById(R.id.title_center)).setText(R.string.remote_detect_time);
		view.findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		ImageView save = (ImageView) view.findViewById(R.id.title_right_image);
		save.setVisibility(View.VISIBLE);
		save.setBackgroundResource(R.drawable.title_save_btn);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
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
			mPeriods.addView(inflater.inflate(R.layout.detect_period_item, mPeriods, false));
		}
		showDay();
		return view;
	}

	/** The list edited: a copy of the argument "time". */
	protected ArrayList<String> loadTimes() {
		return new ArrayList<String>(getArguments().getStringArrayList("time"));
	}

	protected void onSave() {
		if (mFragment instanceof DetectShowFragment) {
			((DetectShowFragment) mFragment).setGoSettingActivityResult(mTimeList);
		}
		exit();
	}

	protected void exit() {
		getFragmentManager().popBackStack();
	}

	private void showDay() {
		for (int s = 0; s < 6; s++) {
			final int index = 6 * mDay + s;
			String entry = mTimeList.get(index);
			View row = mPeriods.getChildAt(s);
			TextView time = (TextView) row.findViewById(R.id.period_time);
			time.setText(entry.substring(entry.indexOf(' ') + 1));
			time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("index", index);
					bundle.putString("time", ((TextView) v).getText().toString());
					Fragment fragment = DateSettingFragment.getInstance(DetectSettingFragment.this);
					fragment.setArguments(bundle);
					getFragmentManager().beginTransaction().add(R.id.right_fragment, fragment)
							.addToBackStack(DetectSettingFragment.class.getName()).commitAllowingStateLoss();
				}
			});
			CheckBox on = (CheckBox) row.findViewById(R.id.period_enable);
			on.setOnCheckedChangeListener(null);
			on.setChecked(entry.startsWith("1 "));
			on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					String old = mTimeList.get(index);
					mTimeList.set(index, (checked ? "1" : "0") + old.substring(old.indexOf(' ')));
				}
			});
		}
	}

	/** DateSettingFragment's answer: the time "HH:MM:SS-HH:MM:SS" of entry index, its flag kept. */
	public void setOpenDayActivityByCopyResult(int index, String time) {
		String old = mTimeList.get(index);
		mTimeList.set(index, old.substring(0, old.indexOf(' ') + 1) + time);
		showDay();
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
