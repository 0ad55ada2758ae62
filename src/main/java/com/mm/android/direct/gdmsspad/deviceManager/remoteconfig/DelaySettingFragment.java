/*
 * Lets the user pick a delay value between a minimum and a maximum on a seek bar, and returns it
 * to the fragment that opened this screen. The "min", "max", "delay" and "configTitle" arguments
 * set up the bar and title. The seek bar works in offsets from the minimum, and every move updates
 * mConfig and the label. Only the back button leaves. It reports mConfig and the "index" argument
 * to the caller when the caller is one of six known types, then pops the back stack.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmmotion.AlarmMotionFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmnet.AlarmNetFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmoutline.AlarmIpcOutlineFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmoutside.AlarmIpcOutsideFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.blinddetect.BlindDetectConfigFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.motiondetect.MotionDetectConfigFragment;
import com.mm.common.baseClass.BaseFragment;

public class DelaySettingFragment extends BaseFragment {
	private SeekBar mDelaySeekBar;
	private TextView mDelayText;
	
	/**
	 * Delay in real units, not seek-bar progress; it starts as the "delay" argument and is what
	 * exit reports.
	 */
	private int mConfig = 0;
	/**
	 * Lower bound; seek-bar progress is always relative to it, so progress 0 means mMin.
	 */
	private int mMin = 0;
	private int mMax = 0;
	
	private String mConfigTitle = null;
	
	private Fragment mFragment = null;
	
	public static DelaySettingFragment getInstance(Fragment fragment) {
		DelaySettingFragment frg = new DelaySettingFragment();
		frg.mFragment = fragment;
		return frg;
	}
	
	@Override
	public void handleMessege(Message msg) {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState); 
		
		initUI(view);
		
        return view;
		
	}
	
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.setting_layout_ptz, container, false);
        view.setBackgroundColor(getResources().getColor(R.color.cFFFFFF));
        return view;
    }
	
	private void initUI(View view) {
		// Arguments are read here, so the fragment must get its arguments before its view is
		// created; each missing number becomes 0.
		mMin = getArguments().getInt("min", 0);
		mMax = getArguments().getInt("max", 0);
		
		mConfig = getArguments().getInt("delay", 0);
		mConfigTitle = getArguments().getString("configTitle");
		
		ImageView btn_back = (ImageView)view.findViewById(R.id.title_left_image);         
		btn_back.setBackgroundResource(R.drawable.title_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

	        @Override  
	        public void onClick(View v) {
	        	exit();
	        }
	    });   
		
		TextView tv_title = (TextView)view.findViewById(R.id.title_center);
		tv_title.setText(mConfigTitle);
		
		mDelayText = (TextView) view.findViewById(R.id.progress);
		mDelayText.setText(String.valueOf(mConfig));
		mDelayText.setTextColor(getResources().getColor(R.color.common_black));
		
		mDelaySeekBar = (SeekBar) view.findViewById(R.id.seek);
		// The bar counts from zero, so the range is shifted: with min 10, max 300 and delay 60 the
		// bar gets max 290 and progress 50.
		mDelaySeekBar.setMax(mMax - mMin);
		mDelaySeekBar.setProgress(mConfig - mMin);
		mDelaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Maps progress back to real units; in the example above, moving to 100 gives
				// mConfig 110 and the label shows 110.
				mConfig = mMin + progress;
				mDelayText.setText(String.valueOf(mConfig));
			}
		});
		
	}
	
	private void exit() {
		// Leaving through back is how the value is saved; a caller of another type gets nothing,
		// but the screen still closes.
		if (mFragment != null && mFragment instanceof MotionDetectConfigFragment) {
			((MotionDetectConfigFragment)mFragment).setOpenDelayActivityResult(getArguments().getInt("index"), mConfig);
		}
		else if (mFragment != null && mFragment instanceof BlindDetectConfigFragment) {
			((BlindDetectConfigFragment)mFragment).setOpenDelayActivityResult(getArguments().getInt("index"), mConfig);
		}
		else if (mFragment != null && mFragment instanceof AlarmIpcOutsideFragment) {
			((AlarmIpcOutsideFragment)mFragment).setOpenDelayActivityResult(getArguments().getInt("index"), mConfig);
		}
		else if (mFragment != null && mFragment instanceof AlarmIpcOutlineFragment) {
			((AlarmIpcOutlineFragment)mFragment).setOpenDelayActivityResult(getArguments().getInt("index"), mConfig);
		}
		else if (mFragment != null && mFragment instanceof AlarmNetFragment) {
			((AlarmNetFragment)mFragment).setOpenDelayActivityResult(getArguments().getInt("index"), mConfig);
		}
		else if (mFragment != null && mFragment instanceof AlarmMotionFragment) {
			((AlarmMotionFragment)mFragment).setOpenDelayActivityResult(getArguments().getInt("index"), mConfig);
		}
		
		FragmentManager fm = getFragmentManager();             
		fm.popBackStack();  
	}
	
}
