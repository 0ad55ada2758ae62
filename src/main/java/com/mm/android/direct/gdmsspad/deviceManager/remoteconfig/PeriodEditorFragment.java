package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

/**
 * Edits a week of 6 periods a day, period index 6 * day + period: a day is picked in the radio
 * group plan_days, its periods stand in the rows of plan_periods. Tapping a row's period_time opens
 * DateSettingFragment on it, whose answer comes back through setOpenDayActivityByCopyResult.
 */
public abstract class PeriodEditorFragment extends EditorFragment {
	private int mDay;
	private LinearLayout mPeriods;

	/** Fills view's day group and its 6 period rows of layout periodItem, and shows the first day. */
	protected void initWeek(LayoutInflater inflater, View view, int periodItem) {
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
			mPeriods.addView(inflater.inflate(periodItem, mPeriods, false));
		}
		showDay();
	}

	/** The period "HH:MM:SS-HH:MM:SS" of index. */
	protected abstract String periodText(int index);

	/** Binds the switches of row, beside its time, to period index. */
	protected abstract void bindSwitches(View row, int index);

	/** DateSettingFragment's answer: the new period "HH:MM:SS-HH:MM:SS" of index; shown again by showDay. */
	public abstract void setOpenDayActivityByCopyResult(int index, String time);

	protected void showDay() {
		for (int s = 0; s < 6; s++) {
			final int index = 6 * mDay + s;
			View row = mPeriods.getChildAt(s);
			TextView time = (TextView) row.findViewById(R.id.period_time);
			time.setText(periodText(index));
			time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("index", index);
					bundle.putString("time", ((TextView) v).getText().toString());
					Fragment fragment = DateSettingFragment.getInstance(PeriodEditorFragment.this);
					fragment.setArguments(bundle);
					getFragmentManager().beginTransaction().add(R.id.right_fragment, fragment)
							.addToBackStack(PeriodEditorFragment.this.getClass().getName()).commitAllowingStateLoss();
				}
			});
			bindSwitches(row, index);
		}
	}
}
