/*
 * Offers two switchable options, both on by default, before access settings are sent to a device
 * during initialisation. Pressing Next shows a wait dialog and starts DeviceAccessSettingTask with
 * the two check states and the "mac" and "passWord" arguments. The task reports back through
 * onDevicesAccessSettingCallback, which replaces this screen with InitResultFragment. While the
 * fragment is started it sets mIsFreezeMode on an AddDeviceActivity or DoorAddDeviceActivity host,
 * and clears it again in onStop.
 */
package com.mm.android.direct.gdmsspad.init;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.door.previewdevicemanager.DoorAddDeviceActivity;
import com.mm.android.direct.gdmsspad.preview.AddDeviceActivity;
import com.mm.buss.init.DeviceAccessSettingListener;
import com.mm.buss.init.DeviceAccessSettingTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;
import com.mm.logic.utility.StringUtility;

public class InitCloudFragment extends BaseFragment implements View.OnClickListener, DeviceAccessSettingListener {
	@InjectView(R.id.common_title)
	private CommonTitle mTitle;
	@InjectView(R.id.content_layout)
	private View mContentLayout;
	@InjectView(R.id.check1)
	private ImageView mCheck1;
	@InjectView(R.id.check2)
	private ImageView mCheck2;
	@InjectView(R.id.devicemanager_next)
	private View mNext;
	/**
	 * Title theme from the "titleTheme" argument; it is 0 when the key is missing or there are no
	 * arguments.
	 */
	private int mTitleTheme = 0;

	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		          Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// initViewElement uses the injected views, so it runs on the view the base class returns
		// rather than inside onCreateChildView.
		initViewElement(view);
		return view;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater,
		  	      ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.init_cloud_layout, container, false);
		return view;
	}

	private void initDate() {
		Bundle args = getArguments();
		if (args != null) {
			mTitleTheme = args.getInt("titleTheme", 0);
		}
	}

	private void initViewElement(View view) {
		initTitle();
		mCheck1.setSelected(true);
		mCheck2.setSelected(true);
		mCheck1.setOnClickListener(this);
		mCheck2.setOnClickListener(this);
		mNext.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Freeze mode stays on from start to stop; any other host activity is left untouched.
		if(getActivity() instanceof AddDeviceActivity) {
			((AddDeviceActivity) getActivity()).mIsFreezeMode = true;
		} else if(getActivity() instanceof DoorAddDeviceActivity) {
			((DoorAddDeviceActivity) getActivity()).mIsFreezeMode = true;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(getActivity() instanceof AddDeviceActivity) {
			((AddDeviceActivity) getActivity()).mIsFreezeMode = false;
		} else if(getActivity() instanceof DoorAddDeviceActivity) {
			((DoorAddDeviceActivity) getActivity()).mIsFreezeMode = false;
		}

	}

	private void initTitle() {
	mTitle.setTitleText(StringUtility.removeColon(getString(R.string.device_cloud_update)));
		mTitle.setTheme(mTitleTheme);
        // Themes 0 to 3 all hide both side buttons; any other theme keeps whatever setTheme left
        // visible.
        switch (mTitleTheme) {
        case 0:
        case 1:{
			mTitle.setRightVisibility(View.INVISIBLE);
			mTitle.setLeftVisibility(View.INVISIBLE);
        	break;
        }
        case 2:
        case 3: {
           	mTitle.setRightVisibility(View.INVISIBLE);
           	mTitle.setLeftVisibility(View.INVISIBLE);
     	}
    }
}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.devicemanager_next:
			// The dialog stays up until the task callback hides it.
			showProgressDialog(R.string.common_msg_wait, false);
			startDevAccesTask();
			break;
		case R.id.check1:
			// Each tap flips the selection; the state is read only when Next starts the task.
			mCheck1.setSelected(!mCheck1.isSelected());
			break;
		case R.id.check2:
			mCheck2.setSelected(!mCheck2.isSelected());
			break;
		}
	}

	@Override
	public void onDevicesAccessSettingCallback(int resultCode) {
		hindProgressDialog();
		Fragment fragment = new InitResultFragment();
		// The task's resultCode is ignored: result 11 is always written into this fragment's
		// arguments, which are then passed on with the mac and password still in them.
		getArguments().putInt("result", 11);
		fragment.setArguments(getArguments());
		switchContent(fragment);
	}

	private void startDevAccesTask() {
		DeviceAccessSettingTask task = new DeviceAccessSettingTask(mCheck1.isSelected(), mCheck2.isSelected(), this);
		// The username is fixed to "admin"; the mac and password come from the arguments this
		// fragment was opened with.
		task.execute(getArguments().getString("mac"), "admin", getArguments().getString("passWord"));
	}

	private void switchContent(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.right_fragment, fragment);
		fragmentTransaction.addToBackStack(InitCloudFragment.class.getName());
		// commitAllowingStateLoss lets the switch go through even if the callback arrives after
		// the activity has saved its state; the back stack entry leads back to this screen.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
