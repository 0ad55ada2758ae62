package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.direct.gdmsspad.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Edits a week of periods as the 42 entries "<flag> HH:MM:SS-HH:MM:SS" (6 a day, flag 1 for on):
 * a day, then each period's switch and its time (in DateSettingFragment). The subclass says where
 * the entries come from (loadTimes) and where save takes them (onSave).
 */
public abstract class TimeListEditorFragment extends PeriodEditorFragment {
	protected ArrayList<String> mTimeList;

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
		initTitle(view, R.string.remote_detect_time);
		initSave(view).setVisibility(View.VISIBLE);
		initWeek(inflater, view, R.layout.detect_period_item);
		return view;
	}

	/** The list edited, the editor's own. */
	protected abstract ArrayList<String> loadTimes();

	@Override
	protected String periodText(int index) {
		String entry = mTimeList.get(index);
		return entry.substring(entry.indexOf(' ') + 1);
	}

	@Override
	protected void bindSwitches(View row, final int index) {
		CheckBox on = (CheckBox) row.findViewById(R.id.period_enable);
		on.setOnCheckedChangeListener(null);
		on.setChecked(mTimeList.get(index).startsWith("1 "));
		on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				String old = mTimeList.get(index);
				mTimeList.set(index, (checked ? "1" : "0") + old.substring(old.indexOf(' ')));
			}
		});
	}

	/** The flag of the entry is kept. */
	@Override
	public void setOpenDayActivityByCopyResult(int index, String time) {
		String old = mTimeList.get(index);
		mTimeList.set(index, old.substring(0, old.indexOf(' ') + 1) + time);
		showDay();
	}
}
