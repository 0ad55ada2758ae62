/*
 * Shows a week of enabled time ranges from a "time" argument list and opens an editor for them.
 * The list is read as 7 days of 6 slots. Each enabled slot is parsed into a SetTime and grouped
 * under that day's short name for DetectView. The modify button opens DetectSettingFragment in the
 * same container, or first asks for a local password when the screen came from local alarms and
 * password protection is on. setGoSettingActivityResult takes an edited list and redraws it. Back
 * returns the current list to the caller when it is one of six known types.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.PasswordDialog;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmmotion.AlarmMotionFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmnet.AlarmNetFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmoutline.AlarmIpcOutlineFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmoutside.AlarmIpcOutsideFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.blinddetect.BlindDetectConfigFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.common.SetTime;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.common.Time;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.motiondetect.MotionDetectConfigFragment;
import com.mm.common.baseClass.BaseFragment;
import com.mm.logic.utility.Aes256Utiles;
import com.mm.logic.utility.StringUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DetectShowFragment extends BaseFragment {
	
	private DetectView mDetectView;
	
	/**
	 * Keyed by the short weekday names in array order, so the view draws the days in the order
	 * they were added.
	 */
	private LinkedHashMap<String, List<SetTime>> mTimeMap;
	/**
	 * Flat list of 42 strings, slot j of day i at index 6*i+j; it is both the display source and
	 * what exit returns.
	 */
	private ArrayList<String> mTimeList;
	private Fragment mFragment = null;

	/**
	 * Set from the "isFromAlarmLocal" argument; only when it is true can the modify button ask for
	 * a password.
	 */
	private boolean isFromAlarmLocal = false;
	private boolean needModify = false;
	public static DetectShowFragment getInstance(Fragment fragment) {
		DetectShowFragment frag = new DetectShowFragment();
		frag.mFragment = fragment;
		return frag;
	}
	
	@Override
	public void handleMessege(Message msg) {
		
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
		View view = super.onCreateView(inflater, container, savedInstanceState); 
		view.setClickable(true);
		
		initUI(view);
		initData();
        
        return view;
	}   
	
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.detect_show, container, false);
        return view;
    }
	
	private void initUI(View view) {
		TextView title_text = (TextView)view.findViewById(R.id.title_center);
		title_text.setText(R.string.remote_detect_time);

		ImageView btn_back = (ImageView)view.findViewById(R.id.title_left_image);         
		btn_back.setBackgroundResource(R.drawable.title_btn_back_light);
		btn_back.setOnClickListener(new View.OnClickListener() {

	        @Override  
	        public void onClick(View v) {
	        	exit();
	        }
	    });  
		
		ImageView right_btn = (ImageView) view.findViewById(R.id.title_right_image);
		right_btn.setBackgroundResource(R.drawable.title_btn_modify);
		right_btn.setVisibility(View.VISIBLE);
		
		right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The password gate applies only with isFromAlarmLocal and the "isOpen" preference
            	// equal to 1; otherwise the editor opens right away.
            	if (isFromAlarmLocal) {
            		SharedPreferences settings = getActivity().getSharedPreferences("dss_password", Context.MODE_PRIVATE);
            		int isOpen = settings.getInt("isOpen", 0);
            		if (isOpen == 1) {
            			needModify = true;
                    	String realPwd = settings.getString("LocalPwd", null);
            			// With no saved password, the user must create one before the editor
            			// opens; otherwise the entry is checked against the saved one.
            			if (realPwd == null || realPwd.isEmpty()) {					
        					setPwd();
        				} else {					
        					enterPwd(realPwd);
        				}
            		} else {
            			goSettingActivity();
            		}
            	} else {
            		goSettingActivity();
            	}
            }
        }); 
		
		mDetectView = (DetectView) view.findViewById(R.id.detect_view);
	}	
	
	
	private void setPwd() {
		final PasswordDialog firstDialog = new PasswordDialog(getContext());
		// First-set mode asks for a password and a confirmation, which DialogOkClick checks with
		// StringUtility.checkPwd.
		firstDialog.firstSetPasswordMode();
		firstDialog.setCanceledOnTouchOutside(false);
		firstDialog.setCallback(new PasswordDialog.PasswordDialogOnBtnClick() {
			@Override
			public void DialogOkClick() {
				String pwd = firstDialog.getPwdText();
				String comfirm = firstDialog.getConfirmPwdText();
				// PWD_MISMATCH shows the different-password message, and PWD_TOO_SHORT and
				// PWD_TOO_LONG both show the length rule. Any other code is accepted.
				int res = StringUtility.checkPwd(pwd, comfirm);
				if(res == StringUtility.PWD_MISMATCH){
					showToast(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd));
					return ;
				}
				if(res == StringUtility.PWD_TOO_SHORT){
					showToast(getResources().getString(R.string.password_protect_rule_length));
					return ;
				}
				if( res == StringUtility.PWD_TOO_LONG){
					showToast(getResources().getString(R.string.password_protect_rule_length));
					return ;
				}
				
				//加密字符串
				String ciphertext = "";
				try {
					ciphertext = Aes256Utiles.encrypt("ENCRYPTION_KEY_PLACEHOLDER", pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The encrypted password is saved under "LocalPwd", where the modify button looks
				// for it next time, and then the editor opens.
				if (ciphertext != null) {
					SharedPreferences settings = getContext().getSharedPreferences("dss_password", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("LocalPwd", ciphertext);
					editor.commit();
					goSettingActivity();
				}
				
				// Reached only after the checks pass, so a rejected entry leaves the dialog open
				// for another try.
				firstDialog.dismiss();
			}
			@Override
			public void DialogCancelClick() {
			}
		});
		firstDialog.show();
	}
	
	private void enterPwd(final String realPwd) {
		final PasswordDialog enterDialog = new PasswordDialog(getContext());
		enterDialog.enterPasswordMode();
		enterDialog.setCanceledOnTouchOutside(false);
		enterDialog.setCallback(new PasswordDialog.PasswordDialogOnBtnClick() {
			
			@Override
			public void DialogOkClick() {
				String pwd = enterDialog.getPwdText();
				//加密字符串
				String ciphertext = "";
				try {
					ciphertext = Aes256Utiles.encrypt("ENCRYPTION_KEY_PLACEHOLDER", pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The entry is encrypted and compared with the stored "LocalPwd" value, since only
				// the encrypted form is kept.
				if (realPwd.equals(ciphertext)) {
					goSettingActivity();
					enterDialog.dismiss();
				} else {
					// On a mismatch the dialog stays open so the user can try again.
					showToast(getResources().getString(R.string.login_psw_error));
				}
			}
			
			@Override
			public void DialogCancelClick() {
			}
		});
		enterDialog.show();
	}
	
	private void initData() {
		isFromAlarmLocal = getArguments().getBoolean("isFromAlarmLocal", false);
		
		// Without a "time" list, no map is built and the view stays empty; the list must hold at
		// least 42 entries or get() throws.
		mTimeList = getArguments().getStringArrayList("time");
		
		if (mTimeList != null) {
			String[] week = getResources().getStringArray(R.array.week_short);
			
			mTimeMap = new LinkedHashMap<String, List<SetTime>>();
			// Example: day 2 reads indices 12 to 17; disabled slots are dropped, so a day's list
			// can hold 0 to 6 ranges.
			for (int i = 0; i < 7; ++i) {
				List<SetTime> timeList = new ArrayList<SetTime>();
				for (int j = 0; j < 6; ++j) {
					String s = mTimeList.get(6*i+j);
					SetTime time = getTimeByStr(s);
					if (time != null) {
						timeList.add(time);
					}
				}
				mTimeMap.put(week[i], timeList);
			}
			
			mDetectView.setTimes(mTimeMap);
		}
	}
	
	/**
	 * "1 08:00:00-12:00:59" gives 08:00:00 to 12:00:59; any first field other than "1" means the
	 * slot is disabled and null is returned.
	 */
	private SetTime getTimeByStr(String timeStr) {
		SetTime time = null;
		
		String[] tmp = timeStr.split(" ");
		if (tmp[0].equals("1")) {
			String[] time1 = tmp[1].split("-");
			String[] s = time1[0].split(":");
			String[] e = time1[1].split(":");
			Time sTime = new Time(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]));
			Time eTime = new Time(Integer.parseInt(e[0]), Integer.parseInt(e[1]), Integer.parseInt(e[2]));
			time = new SetTime(sTime, eTime);
		}
		
		return time;
	}
	
	private void exit() {
		// The list goes back even when unchanged, so the caller gets the latest edits from
		// setGoSettingActivityResult.
		if (mFragment != null && mFragment instanceof MotionDetectConfigFragment) {
			((MotionDetectConfigFragment)mFragment).setDetectShowResult(mTimeList);
		}
		else if (mFragment != null && mFragment instanceof BlindDetectConfigFragment) {
			((BlindDetectConfigFragment)mFragment).setDetectShowResult(mTimeList);
		}
		else if (mFragment != null && mFragment instanceof AlarmIpcOutsideFragment) {
			((AlarmIpcOutsideFragment)mFragment).setDetectShowResult(mTimeList);
		}
		else if (mFragment != null && mFragment instanceof AlarmIpcOutlineFragment) {
			((AlarmIpcOutlineFragment)mFragment).setDetectShowResult(mTimeList);
		}
		else if (mFragment != null && mFragment instanceof AlarmNetFragment) {
			((AlarmNetFragment)mFragment).setDetectShowResult(mTimeList);
		}
		else if (mFragment != null && mFragment instanceof AlarmMotionFragment) {
			((AlarmMotionFragment)mFragment).setDetectShowResult(mTimeList);
		}
		
		FragmentManager fm = getFragmentManager();             
		fm.popBackStack();             		
	}
	
	private void goSettingActivity() {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("time", mTimeList);
		// Passing this lets the editor refer back to this fragment; it gets the same list under
		// "time".
		Fragment fragment = DetectSettingFragment.getInstance(this);
		fragment.setArguments(bundle);
		addContent(fragment);		
	}
	
	private void addContent(Fragment newCon) {
		FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The editor is added on top in the right-hand container, so this view stays underneath
        // and popping the back stack shows it again.
        ft.add(R.id.right_fragment, newCon);
        ft.addToBackStack(DetectShowFragment.class.getName());
        // Allowing state loss lets the commit run even after the activity has saved its state,
        // where a plain commit would throw.
        ft.commitAllowingStateLoss();
	}
	
	/**
	 * Replaces the list with an edited one and rebuilds the day map in the same way as initData; a
	 * null list leaves the display as it was.
	 */
	public void setGoSettingActivityResult(ArrayList<String> tl) {
		mTimeList = tl;
		
		if (mTimeList != null) {
			String[] week = getResources().getStringArray(R.array.week_short);
			
			mTimeMap = new LinkedHashMap<String, List<SetTime>>();
			for (int i = 0; i < 7; ++i) {
				List<SetTime> timeList = new ArrayList<SetTime>();
				for (int j = 0; j < 6; ++j) {
					String s = mTimeList.get(6*i+j);
					SetTime time = getTimeByStr(s);
					if (time != null) {
						timeList.add(time);
					}
				}
				mTimeMap.put(week[i], timeList);
			}
			
			mDetectView.setTimes(mTimeMap);
		}
	}
}
