/*
 * Shows the local settings rows and opens the editor for the chosen row in the right_fragment
 * pane. Four settings use a CommonSpinnerFragment: PTZ step, capture mode, push duration and
 * preplayback time. Protection, zero channel, push hints and simulated push each get their own
 * fragment. Stored values are loaded through LocalSettingManager in initDate, which must run
 * before initViewElement because the row texts are looked up in the lists it builds. goToSpinner
 * passes a numeric code with each spinner. handleMessege switches on the same codes in msg.what to
 * store the picked position and refresh the row. The hidden reset row sends the user to
 * CaptureActivity and runs ResetPwdTask on the result.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.content.Intent;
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

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.android.direct.gdmsspad.deviceManager.CaptureActivity;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.buss.device.ResetPwdTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.logic.utility.SharedPreferUtility;

import java.util.ArrayList;
import java.util.List;

public class LocalSettingFragment extends BaseFragment implements View.OnClickListener, ResetPwdTask.ResetPwdListener {
	private View mPTZStepLayout;
	private View mCaptureModeLayout;
	@InjectView(flurryId ="localconfig_body_pushduration_n", value = R.id.localconfig_pushduration_btn)
	private View mPushDurationLayout;
	private View mRealtimeLayout;
	private View mProtectionLayout;
	private View mSimlutePushLayout;
	private View mResetLayout;
	private View mPushHintLayout;
	private View mZeroChannelLayout;

	private TextView mPTZStepText;
	private TextView mCaptureModeText;
	private TextView mPushDurationText;
	private TextView mRealtimeText;
	private TextView mProtectionText;
	private TextView mZeroChannelText;
	private TextView mResetText;
	private TextView mPushHintText;

	private LocalSettingManager mLocalSettingManager;
	private SharedPreferences mConfigSharedPreferences;
	private SharedPreferences mPsdSharedPreferences;

	/**
	 * In each list the position equals the stored setting value, except the PTZ list, where
	 * position 0 stands for step 1.
	 */
	private List<SpinnerItem> mPTZStepItems = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> mCaptureItems = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> mPushDurationItems = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> mRealTimeItems = new ArrayList<SpinnerItem>();

	@Override
	public void handleMessege(Message msg) {
		// With no data bundle the message is ignored. A bundle without "position" gives index 0,
		// since Bundle.getInt defaults to 0.
		Bundle bundle = msg.getData();
		if(bundle == null){
			return;
		}

		int index = bundle.getInt("position");
		switch(msg.what) {
			case 32:
				mPTZStepText.setText(mPTZStepItems.get(index).title);
				// PTZ step is stored as position plus one. For example, picking the third item
				// (index 2) saves step 3. The other three spinner settings below store the
				// position itself.
				mLocalSettingManager.setPTZStep(index + 1);
				break;
			case 33:
				mCaptureModeText.setText(mCaptureItems.get(index).title);
				mLocalSettingManager.setCaptureMode(index);
				break;
			case 34:
				mPushDurationText.setText(mPushDurationItems.get(index).title);
				mLocalSettingManager.setPushDuration(index);
				break;
			case 35:
				mRealtimeText.setText(mRealTimeItems.get(index).title);
				mLocalSettingManager.setRealTime(index);
				break;
			// Codes 46 and 36 only refresh the label. Position 0 shows the closed text and any
			// other position shows the open text.
			case 46:
				if(index == 0) {
					mZeroChannelText.setText(getString(R.string.local_cfg_close));
				} else {
					mZeroChannelText.setText(getString(R.string.local_cfg_open));
				}
				break;
			case 36:
				if(index ==0) {
					mProtectionText.setText(getString(R.string.local_cfg_close));
				} else {
					mProtectionText.setText(getString(R.string.local_cfg_open));					
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs here, before onCreateView, because initViewElement reads both the manager and the
		// item lists that initDate fills.
		initDate();
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.localsetting_fragment_layout, container,
				false);
		return view;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = super.onCreateView(inflater, container,
				savedInstanceState);
		initViewElement(mainView);

		// The PTZ spinner opens by default only on first creation. A fragment recreated from saved
		// state does not open it again.
		if(savedInstanceState == null){
			goToSpinner(mPTZStepItems, getString(R.string.local_cfg_ptz_step), 32);
		}

		return mainView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 方法中的参数指向一个Bundle对象，可以利用该对象保存需要存储的状态值；
		super.onSaveInstanceState(outState);
	}

	private void initDate() {
		// Mode 0 is Context.MODE_PRIVATE. The two preference files are handed together to
		// LocalSettingManager.instance.
		mConfigSharedPreferences = getActivity().getSharedPreferences("dss_config", 0);
		mPsdSharedPreferences = getActivity().getSharedPreferences("dss_password", 0);
		mLocalSettingManager = LocalSettingManager.instance(
				mConfigSharedPreferences, mPsdSharedPreferences);


		// There are eight PTZ steps, titled "1" to "8" with values 0 to 7. The item whose step
		// equals the stored step is pre-checked.
		for(int i=0; i < 8; i++) {
			SpinnerItem item = new SpinnerItem((i+1) + "", i);
			if(mLocalSettingManager.getPTZStep() == (i+1)) {
				item.isChecked = true;
			}
			mPTZStepItems.add(item);
		}

		// For each array-backed setting the stored value is the array index, so the item at that
		// index is checked. A stored value outside the array checks nothing.
		String[] s = this.getResources().getStringArray(R.array.local_cfg_capture_mode);
		for (int i=0; i < s.length; i++) {
			SpinnerItem item = new SpinnerItem(s[i], i);
			if(mLocalSettingManager.getCaptureMode() == i) {
				item.isChecked = true;
			}
			mCaptureItems.add(item);
		}

		s = this.getResources().getStringArray(R.array.local_cfg_push_time);
		for (int i=0; i < s.length; i++) {
			SpinnerItem item = new SpinnerItem(s[i], i);
			if(mLocalSettingManager.getPushDuration() == i) {
				item.isChecked = true;
			}
			mPushDurationItems.add(item);
		}

		s = this.getResources().getStringArray(R.array.local_cfg_preplayback_time);
		for (int i=0; i < s.length; i++) {
			SpinnerItem item = new SpinnerItem(s[i], i);
			if(mLocalSettingManager.getRealTime() == i) {
				item.isChecked = true;
			}
			mRealTimeItems.add(item);
		}
	}

	private void initViewElement(View mainView) {
		initTitle();

		mPTZStepLayout = mainView.findViewById(R.id.localconfig_ptzstep_btn);
		mPTZStepText = (TextView) mPTZStepLayout.findViewById(R.id.item_content);
		mCaptureModeLayout = mainView
				.findViewById(R.id.localconfig_capturemode_btn);
		mCaptureModeText = (TextView) mCaptureModeLayout.findViewById(R.id.item_content);
		// mPushDurationLayout is not looked up here. It must already hold the injected view when
		// this runs, or the next line throws.
		mPushDurationText = (TextView) mPushDurationLayout.findViewById(R.id.item_content);
		mRealtimeLayout = mainView.findViewById(R.id.localconfig_realtime_btn);
		mRealtimeText = (TextView) mRealtimeLayout.findViewById(R.id.item_content);
		mProtectionLayout = mainView.findViewById(R.id.localconfig_protection_btn);
		mProtectionText = (TextView) mProtectionLayout.findViewById(R.id.item_content);
		mSimlutePushLayout = mainView.findViewById(R.id.localconfig_simulatepush_btn);
		mZeroChannelLayout = mainView.findViewById(R.id.localconfig_zero_channel_btn);
		mZeroChannelText = (TextView) mZeroChannelLayout.findViewById(R.id.item_content);

		mResetLayout = mainView.findViewById(R.id.localconfig_reset_btn);
		// The reset row stays hidden, although its title, icon and click listener are still set
		// below.
		mResetLayout.setVisibility(View.GONE);
		mResetText = (TextView) mResetLayout.findViewById(R.id.item_title);
		mResetText.setText(R.string.more_reset_pwd);

		mPushHintLayout = mainView.findViewById(R.id.setting_push_tag);
		mPushHintText = (TextView)mPushHintLayout.findViewById(R.id.item_title);
		mPushHintText.setText(R.string.msg_not_receive);
		ImageView mPushImage = (ImageView) mPushHintLayout.findViewById(R.id.item_icon);
		mPushImage.setBackgroundResource(R.drawable.menu_body_push_hint);

		ImageView resetImage = (ImageView) mResetLayout.findViewById(R.id.item_icon);
		resetImage.setBackgroundResource(R.drawable.menu_body_password_reset_n);
		ImageView ptzIcon = (ImageView) mPTZStepLayout.findViewById(R.id.item_icon);
		ptzIcon.setBackgroundResource(R.drawable.localconfig_body_ptzstep_n);
		TextView ptzTitle = (TextView) mPTZStepLayout.findViewById(R.id.item_title);
		ptzTitle.setText(getString(R.string.local_cfg_ptz_step));
		ImageView captureIcon = (ImageView) mCaptureModeLayout.findViewById(R.id.item_icon);
		captureIcon.setBackgroundResource(R.drawable.localconfig_body_capturemode_n);
		TextView captureTitle = (TextView) mCaptureModeLayout.findViewById(R.id.item_title);
		captureTitle.setText(getString(R.string.local_cfg_snapshot_mode));
		ImageView pushIcon = (ImageView) mPushDurationLayout.findViewById(R.id.item_icon);
		pushIcon.setBackgroundResource(R.drawable.localconfig_body_pushduration_n);
		TextView pushTitle = (TextView) mPushDurationLayout.findViewById(R.id.item_title);
		pushTitle.setText(getString(R.string.local_cfg_push_time));
		ImageView realIcon = (ImageView) mRealtimeLayout.findViewById(R.id.item_icon);
		realIcon.setBackgroundResource(R.drawable.localconfig_body_realtime_n);
		TextView realTitle = (TextView) mRealtimeLayout.findViewById(R.id.item_title);
		realTitle.setText(getString(R.string.local_cfg_preplayback_time));
		ImageView protectionIcon = (ImageView) mProtectionLayout.findViewById(R.id.item_icon);
		protectionIcon.setBackgroundResource(R.drawable.localconfig_body_protection_n);
		TextView protectionTitle = (TextView) mProtectionLayout.findViewById(R.id.item_title);
		protectionTitle.setText(getString(R.string.local_cfg_pwd_protect));

		ImageView zeroChannelIcon = (ImageView) mZeroChannelLayout.findViewById(R.id.item_icon);
		zeroChannelIcon.setBackgroundResource(R.drawable.localconfig_body_protection_n);
		TextView zeroChannelTitle = (TextView) mZeroChannelLayout.findViewById(R.id.item_title);
		zeroChannelTitle.setText(getString(R.string.local_cfg_zero_channel));
		
		ImageView simlutePushIcon = (ImageView) mSimlutePushLayout.findViewById(R.id.item_icon);
		simlutePushIcon.setBackgroundResource(R.drawable.localsetting_fun_push);
		TextView simlutePushTitle = (TextView) mSimlutePushLayout.findViewById(R.id.item_title);
		simlutePushTitle.setText("模拟推送");

		mCaptureModeLayout.setOnClickListener(this);
		mPTZStepLayout.setOnClickListener(this);
		mRealtimeLayout.setOnClickListener(this);
		mProtectionLayout.setOnClickListener(this);
		mSimlutePushLayout.setOnClickListener(this);
		mResetLayout.setOnClickListener(this);
		mPushHintLayout.setOnClickListener(this);
		mZeroChannelLayout.setOnClickListener(this);

		// The stored values index the lists directly. A PTZ step outside 1 to 8, or an index past
		// the end of a string array, throws IndexOutOfBoundsException here.
		mPTZStepText.setText(mPTZStepItems.get(mLocalSettingManager
				.getPTZStep() - 1).title);
		mCaptureModeText.setText(mCaptureItems.get(
				mLocalSettingManager.getCaptureMode()).title);
		mPushDurationText.setText(mPushDurationItems.get(
				mLocalSettingManager.getPushDuration()).title);
		mRealtimeText.setText(mRealTimeItems.get(
				mLocalSettingManager.getRealTime()).title);


		// Protection 0 means closed; any other stored value shows open. The zero-channel text
		// instead comes from a boolean in SharedPreferUtility.
		if(mLocalSettingManager.getProtection()==0){
			mProtectionText.setText(getString(R.string.local_cfg_close));
		} else {
			mProtectionText.setText(getString(R.string.local_cfg_open));
		}
		if(SharedPreferUtility.zeroChannelState(getContext())){
			mZeroChannelText.setText(getString(R.string.local_cfg_open));
		} else {
			mZeroChannelText.setText(getString(R.string.local_cfg_close));
		}
		String vserionName = UIUtility.getVersion(getActivity().getApplicationContext());
		 // The push-duration row stays visible only when UIUtility.getVersion returns exactly
		 // "plus". Any other string hides it.
		 if(!vserionName.equals("plus")){
			 mPushDurationLayout.setVisibility(View.GONE);
		 }
		 // The simulated-push row follows OEMConfig both ways, so its visibility does not depend
		 // on the layout default.
		 if(OEMConfig.instance().getIsNeedSimulatePush()){
			 mSimlutePushLayout.setVisibility(View.VISIBLE);
		 }else{
			 mSimlutePushLayout.setVisibility(View.GONE);
		 }
	}

	private void initTitle(){
		// title_layout is looked up in the host activity, not in this fragment's view, so the
		// activity's layout must contain it. The bar gets the cFFFFFF background and the centre
		// title gets common_black text.
		View titleLayout = getActivity().findViewById(R.id.title_layout);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.cFFFFFF));
		TextView titleCenter = (TextView) titleLayout.findViewById(R.id.title_center);
		titleCenter.setTextColor(getResources().getColor(R.color.common_black));
	}

	/**
	 * Highlights the row, wraps the items in a SpinnerAdapter, and shows a CommonSpinnerFragment
	 * in the right pane. id travels in the fragment's arguments and is one of the codes
	 * handleMessege switches on. The four extra keys are added after getBundleByParams builds the
	 * bundle, so they sit alongside its own entries.
	 */
	private void goToSpinner(List<SpinnerItem> items, String spinnerTitle, int id) {

		setItemSelect(id);
		SpinnerAdapter mAdapter = new SpinnerAdapter(items, false, getActivity());
		CommonSpinnerFragment fragment = CommonSpinnerFragment.createInstance(mAdapter);
		Bundle bundle = CommonSpinnerFragment.getBundleByParams(spinnerTitle, false, id);
		bundle.putInt("titleTheme", 1);
		bundle.putInt("leftVisable", 4);
		bundle.putBoolean("isBack", false);
		bundle.putBoolean("isKeyBack", false);
		fragment.setArguments(bundle);

		switchContent(fragment);

	}

	private void setItemSelect(int id) {
		// Every row except the hidden reset row is cleared first, so at most one stays
		// highlighted. An unknown id leaves none highlighted.
		mPTZStepLayout.setSelected(false);
		mCaptureModeLayout.setSelected(false);
		mPushDurationLayout.setSelected(false);
		mRealtimeLayout.setSelected(false);
		mProtectionLayout.setSelected(false);
		mSimlutePushLayout.setSelected(false);
		mPushHintLayout.setSelected(false);
		mZeroChannelLayout.setSelected(false);

		switch(id) {
			case 33:
				mCaptureModeLayout.setSelected(true);
				break;
			case 32:
				mPTZStepLayout.setSelected(true);
				break;
			case 35:
				mRealtimeLayout.setSelected(true);
				break;
			case 36:
				mProtectionLayout.setSelected(true);
				break;
			case 34:
				mPushDurationLayout.setSelected(true);
				break;
			case 46:
				mZeroChannelLayout.setSelected(true);
				break;
			case 4097:
				mSimlutePushLayout.setSelected(true);
				break;
			case 45:
				mPushHintLayout.setSelected(true);
				break;  
			default:
				break;
		}
	}


	private void switchContent(Fragment fragment) {
		// 获取Fragment管理器
		FragmentManager fragmentManager = getFragmentManager();

		// 获取Fragment事务
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// replace removes whatever fragment sits in right_fragment before adding the new one.
		// commitAllowingStateLoss lets the commit go through after the activity has saved its
		// state, instead of throwing IllegalStateException; such a change can be lost if the
		// activity is later restored.
		fragmentTransaction.replace(R.id.right_fragment, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@InjectClickListener(R.id.localconfig_pushduration_btn)
	private void onPushDurationClick(View v) {
		goToSpinner(mPushDurationItems, getString(R.string.local_cfg_push_time), 34);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {
			// Spinner rows highlight themselves inside goToSpinner. The rows below that open their
			// own fragment call setItemSelect separately with their highlight code.
			case R.id.localconfig_ptzstep_btn:
				goToSpinner(mPTZStepItems, getString(R.string.local_cfg_ptz_step), 32);
				break;
			case R.id.localconfig_capturemode_btn:
				goToSpinner(mCaptureItems, getString(R.string.local_cfg_snapshot_mode), 33);
				break;
			case R.id.localconfig_realtime_btn:
				goToSpinner(mRealTimeItems, getString(R.string.local_cfg_preplayback_time), 35);
				break;
			case R.id.localconfig_protection_btn:
				Fragment protectionFragment = new PasswordProtectionFragment();
				switchContent(protectionFragment);
				setItemSelect(36);
				break;
			case R.id.localconfig_reset_btn:
				goResetPwd();
				break;
			case R.id.setting_push_tag:
				Fragment pushFragment = new MsgNotReceiverTipFragment();
				switchContent(pushFragment);
				setItemSelect(45);
				break;
			case R.id.localconfig_simulatepush_btn:
				Fragment simlutePushFragment = new SimlutePushFragment();
				switchContent(simlutePushFragment);
				setItemSelect(4097);
				break;
			case R.id.localconfig_zero_channel_btn:
				Fragment zeroChannelFragment = new ZeroChannelFragment();
				switchContent(zeroChannelFragment);
				setItemSelect(46);
				break;
			default:
				break;
		}

	}




	private void goResetPwd(){
		Intent intent = new Intent();
		intent.putExtra("type", "resetPwd");
		intent.setClass(getActivity(), CaptureActivity.class);
		// Request code 124 is what onActivityResult matches to start the reset. "type" is sent as
		// "resetPwd".
		startActivityForResult(intent, 124);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reset starts only for request 124 with non-null data. Every result, matched or not,
		// is still passed on to the superclass.
		if(requestCode==124 && data!=null){
			onResetPwd(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onResetPwd(Intent data){
		// The progress dialog stays up until onResetPwdResult hides it. The "request" extra must
		// be present, or toString throws NullPointerException before the task starts.
		showProgressDialog(R.string.common_msg_wait, false);
		String result = data.getStringExtra("request");
		// This fragment is the task's listener, so the outcome comes back through
		// onResetPwdResult.
		ResetPwdTask task = new ResetPwdTask(this, result.toString(), "Plus");
		task.execute();
	}

	@Override
	public void onResetPwdResult(int result, String data) {
		hindProgressDialog();
		// Result 1 counts as success. Any other result shows the failure text with data appended
		// in parentheses; for example, data "5" gives the failure string followed by "(5)".
		if(result==1){ 
			showToast(R.string.more_reset_request_success);
		}else{
			String errorToast = getString(R.string.more_reset_request_failed) + "(" + data + ")";
			showToast(errorToast);			
		}
	}

}
