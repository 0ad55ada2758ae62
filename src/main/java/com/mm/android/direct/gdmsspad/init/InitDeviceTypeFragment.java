/*
 * Lets the user say whether the device being initialised is wireless or wired, then hands off to a
 * capture screen once the camera permission is granted. When hosted by an add-device activity, it
 * launches CaptureActivity itself with request code 100. On success it merges the returned extras
 * into its arguments and moves to InitEditFragment. Elsewhere it hands the capture to a
 * DeviceManagerFragment or DoorDeviceManageFragment parent. The back button rebuilds the earlier
 * device-type screen, chosen from argument flags, and every switch replaces the right_fragment
 * container and adds a back stack entry.
 */
package com.mm.android.direct.gdmsspad.init;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.AddDeviceTypeFragment;
import com.mm.android.direct.gdmsspad.deviceManager.CaptureActivity;
import com.mm.android.direct.gdmsspad.deviceManager.DeviceManagerFragment;
import com.mm.android.direct.gdmsspad.door.devicemanager.DoorDeviceManageFragment;
import com.mm.android.direct.gdmsspad.door.devicemanager.DoorDeviceTypeFragment;
import com.mm.android.direct.gdmsspad.door.previewdevicemanager.DoorAddDeviceActivity;
import com.mm.android.direct.gdmsspad.door.previewdevicemanager.DoorAddDeviceTypeFragment;
import com.mm.android.direct.gdmsspad.preview.AddDeviceActivity;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.logic.utility.StringUtility;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class InitDeviceTypeFragment extends BaseFragment {
	@InjectView(R.id.common_title)
	private CommonTitle mTitle;
	@InjectView(R.id.content_layout)
	private View mContentLayout;
	@InjectView(R.id.device_type_wifi)
	private View mWifiLayout;
	@InjectView(R.id.device_type_wired)
	private View mWiredLayout;
	/**
	 * Read from the "titleTheme" argument in onCreate; it is 0 when there are no arguments.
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
		initViewElement(view);
		return view;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater,
		  	      ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.init_device_type_list_layout, container, false);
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
		mWifiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Capture needs the camera, so nothing happens until the permission is granted;
				// the deny and close callbacks do nothing, so the tap is simply dropped.
				HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
					@Override
					public void onClose() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onDeny(String permission, int position) {
					}

					@Override
					public void onGuarantee(String permission, int position) {
						// Request code 100 routes the result back to onActivityResult here, and
						// "fromInit" and "isWifi" tell CaptureActivity which path started it.
						if(getActivity() instanceof AddDeviceActivity || getActivity() instanceof DoorAddDeviceActivity) {
							Intent goCaptureActivity = new Intent(getActivity(), CaptureActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("fromInit", true);
							bundle.putBoolean("isWifi", true);
							goCaptureActivity.putExtras(bundle);
							startActivityForResult(goCaptureActivity, 100);
						} else {
							// Outside those activities the parent fragment runs the capture, with
							// true meaning wireless; the door parent also gets this fragment's
							// arguments. Any other parent does nothing.
							if(getParentFragment() instanceof DeviceManagerFragment) {
								((DeviceManagerFragment) getParentFragment()).goCaptureActivity(true);
							} else if(getParentFragment() instanceof DoorDeviceManageFragment) {
								((DoorDeviceManageFragment) getParentFragment()).goCaptureActivity(true, getArguments());
							}
						}
					}
				});
			}
		});
		mWiredLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
					@Override
					public void onClose() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onDeny(String permission, int position) {
					}

					@Override
					public void onGuarantee(String permission, int position) {
						// Same flow as the wireless option, but with isWifi false and false passed
						// to the parent.
						if(getActivity() instanceof AddDeviceActivity || getActivity() instanceof DoorAddDeviceActivity) {
							Intent goCaptureActivity = new Intent(getActivity(), CaptureActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("fromInit", true);
							bundle.putBoolean("isWifi", false);
							goCaptureActivity.putExtras(bundle);
							startActivityForResult(goCaptureActivity, 100);
						} else {
							if(getParentFragment() instanceof DeviceManagerFragment) {
								((DeviceManagerFragment) getParentFragment()).goCaptureActivity(false);
							} else if(getParentFragment() instanceof DoorDeviceManageFragment) {
								((DoorDeviceManageFragment) getParentFragment()).goCaptureActivity(false, getArguments());
							}
						}

					}
				});
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful code-100 result moves on; a cancelled capture leaves this screen as it
		// is.
		if(requestCode == 100 && resultCode == Activity.RESULT_OK) {
			Fragment fragment = new InitEditFragment();
			// The capture's extras are merged into this fragment's own arguments, so
			// InitEditFragment receives both the earlier flags and the captured data.
			getArguments().putAll(data.getExtras());
			fragment.setArguments(getArguments());
			switchContent(fragment);
		}
	}

	private void initTitle() {
	mTitle.setTitleText(StringUtility.removeColon(getString(R.string.device_init_choose)));
		mTitle.setTheme(mTitleTheme);
        mTitle.setLeftIcon(R.drawable.common_subnav_back_n);
		mTitle.setLeftVisibility(View.VISIBLE);
        mTitle.setLeftListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = getArguments();
				// The flags are tested in order, so isfromDoor1 wins over fromDoor. A missing flag
				// reads as false, which leads to the plain AddDeviceTypeFragment.
				if (args.getBoolean("isfromDoor1")) {
					Fragment fragment = new DoorDeviceTypeFragment();
					fragment.setArguments(getArguments());
					switchContent(fragment);
				} else if (args.getBoolean("fromDoor")) {
					Fragment fragment = new DoorAddDeviceTypeFragment();
					fragment.setArguments(getArguments());
					switchContent(fragment);
				} else {
					Fragment fragment = new AddDeviceTypeFragment();
					fragment.setArguments(getArguments());
					switchContent(fragment);
				}
			}
		});
        mTitle.setRightIcon(R.drawable.devicemanager_card_scanning);
        mTitle.setRightVisibility(View.VISIBLE);
        mTitle.setRightListener(new TitleClickListener() {

        	@Override
        	public void onClick(View v) {

        		Intent goCaptureActivity = new Intent(getActivity(),CaptureActivity.class);
        		// Started through the parent fragment with code 121, so the result goes to the
        		// parent and not to onActivityResult here, which handles only 100.
        		getParentFragment().startActivityForResult(goCaptureActivity, 121);
        	}
        });
        // the scan icon stays hidden for the known title themes
        switch (mTitleTheme) {
        // Themes 0 to 3 hide the icon that was made visible above, so it shows only for other
        // theme values.
        case 0:
        case 1:{
        	mTitle.setRightVisibility(View.INVISIBLE);
        	break;
        }
        case 2:
        case 3: {
           	mTitle.setRightVisibility(View.INVISIBLE);
     	}
    }
}
	private void switchContent(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.right_fragment, fragment);
		// The named back stack entry means pressing back returns to this choice screen.
		fragmentTransaction.addToBackStack(InitDeviceTypeFragment.class.getName());
		fragmentTransaction.commitAllowingStateLoss();
	}
}
