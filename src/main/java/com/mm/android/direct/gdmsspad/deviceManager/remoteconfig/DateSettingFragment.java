/*
 * Edits one daily time range with two 24-hour pickers and hands the result back to the fragment
 * that opened it. getInstance keeps the caller, and the "index" and "time" arguments prefill the
 * pickers. The OK button reads both pickers and rejects a range whose end is not after its start.
 * A valid range is formatted and passed to the caller's setOpenDayActivityByCopyResult, but only
 * when the caller is one of the three fragment types checked. Both OK and back then pop the back
 * stack; back reports nothing.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.flashlight.FlashlightConfigFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan.RecordPlanSettingFragment;
import com.mm.common.baseClass.BaseFragment;

import java.util.Locale;

public class DateSettingFragment extends BaseFragment {
	
	private TimePicker mTimeStart;
	private TimePicker mTimeEnd;
	
	private Fragment mFragment = null;
	
	/**
	 * The arguments fill these first, then the pickers overwrite them on OK; ValidForInput
	 * compares these fields, not the pickers.
	 */
	private int mStartHour = 0;
    private int mStartMinute = 0;
    private int mEndHour = 0;
    private int mEndMinute = 0;
	
	/**
	 * Slot number from the "index" argument, passed back unchanged so the caller knows which entry
	 * the new range replaces.
	 */
	private int mIndex = 0;
	
	public static DateSettingFragment getInstance(Fragment fragment) {
		DateSettingFragment frag = new DateSettingFragment();
		frag.mFragment = fragment;
		return frag;
	}
	
	@Override
	public void handleMessege(Message msg) {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
        // Inflating through a Holo-themed context gives the pickers and buttons that theme
        // whatever the activity's theme is.
        Context context = new ContextThemeWrapper(getActivity(), R.style.Theme_holo);
        LayoutInflater localInflater = inflater.cloneInContext(context);

		View view = super.onCreateView(localInflater, container, savedInstanceState); 
		
		// initUI must run first because initData writes into mTimeStart and mTimeEnd, which initUI
		// looks up.
		initUI(view);
		initData();
        
        return view;
		
	}
	
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.date_setting, container, false);
        return view;
    }
	
	private void initUI(View view) {
		TextView title_text = (TextView)view.findViewById(R.id.title_center);
		title_text.setText(R.string.remote_detect_time);

		ImageView btn_back = (ImageView)view.findViewById(R.id.title_left_image);         
		btn_back.setBackgroundResource(R.drawable.title_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

	        @Override  
	        public void onClick(View v) {
	            exit();
	        }
	    }); 
		
		mTimeStart = (TimePicker) view.findViewById(R.id.timePicker) ;
		mTimeStart.setIs24HourView(true);
		
		mTimeEnd = (TimePicker) view.findViewById(R.id.timePicker2) ;
		mTimeEnd.setIs24HourView(true);
		
		Button btn_ok = (Button)view.findViewById(R.id.date_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Clearing focus commits a value still being typed into a picker's field, so the
            	// reads below see it.
            	mTimeStart.clearFocus();
            	mTimeEnd.clearFocus();
            	mTimeStart.invalidate();
            	mTimeEnd.invalidate();
            	
            	mStartHour = mTimeStart.getCurrentHour();
        		mStartMinute = mTimeStart.getCurrentMinute();
        		
        		mEndHour = mTimeEnd.getCurrentHour();
        		mEndMinute = mTimeEnd.getCurrentMinute();
        		
            	// The range stays on screen after the warning, so the user can correct it without
            	// losing the other picker.
            	if (!ValidForInput()) {
            		showToast(R.string.pb_time_restrict);
            		return;
            	}
                
                if (mFragment != null && mFragment instanceof DetectSettingFragment) {
                	// Seconds are fixed so the end minute is included; 8:05 to 17:30 becomes
                	// "08:05:00-17:30:59", and Locale.US keeps ASCII digits.
                	String time = String.format(Locale.US, "%02d:%02d:00-%02d:%02d:59", mStartHour, mStartMinute, mEndHour, mEndMinute);
                	((DetectSettingFragment)mFragment).setOpenDayActivityByCopyResult(mIndex, time);
                }
                else if (mFragment != null && mFragment instanceof RecordPlanSettingFragment) {
                	String time = String.format(Locale.US, "%02d:%02d:00-%02d:%02d:59", mStartHour, mStartMinute, mEndHour, mEndMinute);
                	((RecordPlanSettingFragment)mFragment).setOpenDayActivityByCopyResult(mIndex, time);
                }
                else if (mFragment != null && mFragment instanceof FlashlightConfigFragment) {
                	String time = String.format(Locale.US, "%02d:%02d:00-%02d:%02d:59", mStartHour, mStartMinute, mEndHour, mEndMinute);
                	((FlashlightConfigFragment)mFragment).setOpenDayActivityByCopyResult(mIndex, time);
                }
                
                // Pops the back stack after the result is delivered, or right away if the caller
                // matched none of the three types.
                exit();
            }
        });
		
	}
	
	private void exit() {
		
		FragmentManager fm = getFragmentManager();             
        fm.popBackStack();  
	}
	
	private void initData() {
		try {	
			// "08:30:00-17:45:59" splits at '-' and ':' into start 8:30 and end 17:45; the seconds
			// are ignored.
			mIndex = getArguments().getInt("index", 0);
			String time = getArguments().getString("time");
			String[] times = time.split("-");
			String start = times[0];
			String end = times[1];
			
			String[] temp = start.split(":");
			mStartHour = Integer.valueOf(temp[0]);
			mStartMinute = Integer.valueOf(temp[1]);
			
			temp = end.split(":");
			mEndHour = Integer.valueOf(temp[0]);
			mEndMinute = Integer.valueOf(temp[1]);
			
			mTimeStart.setCurrentHour(mStartHour);
			mTimeStart.setCurrentMinute(mStartMinute);
			
			mTimeEnd.setCurrentHour(mEndHour);
			mTimeEnd.setCurrentMinute(mEndMinute);
			
		} catch (Exception e) {
			// Missing arguments, a string without '-' or non-numeric parts end up here, and the
			// pickers keep whatever was set before the failure.
			e.printStackTrace();
		}
	}
	
	/**
	 * 是否可以提交
	 * @return  true-可提交  false-不可提交
	 */
	private boolean ValidForInput(){
		// 08:30 to 08:31 passes, 08:30 to 08:30 fails, and 09:00 to 08:59 fails (hour difference
		// -1), so a range cannot cross midnight.
		int extHour = mEndHour - mStartHour;
		int extMinute = mEndMinute - mStartMinute;
		if(extHour > 0 || (extHour == 0 && extMinute > 0)){
			return true;
		}
		return false;
	}

}
