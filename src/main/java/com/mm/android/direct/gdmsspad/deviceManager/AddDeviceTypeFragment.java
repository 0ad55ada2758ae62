/*
 * Shows the list of ways to add a device and opens the chosen flow in the right-hand pane. The
 * title theme read from the fragment arguments in onCreate decides whether the back icon shows and
 * which init entry is visible, so initDate must run before initTitle. Each list item replaces
 * R.id.right_fragment with a new fragment that receives this fragment's own arguments, and the
 * list is kept on the back stack. The scan icon asks for the camera permission and starts
 * CaptureActivity for request 121. onActivityResult then passes the returned text to DeviceModule
 * and acts on the codes it gives back.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.init.InitDeviceTypeFragment;
import com.mm.buss.device.DeviceModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.logic.utility.StringUtility;

import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class AddDeviceTypeFragment extends BaseFragment {
	/**
	 * Title theme from the "titleTheme" argument. Theme 2 shows the back icon; themes 0 and 1 hide
	 * the init layout and show the init item instead.
	 */
	private int mTitleTheme = 0;
	
	@InjectView(R.id.add_device_type_wired)
	private View mWiredLayout;
	@InjectView(R.id.add_device_type_wifi)
	private View mWifiLayout;
	@InjectView(R.id.add_device_type_cloud)
	private View mCloudLayout;
	@InjectView(R.id.add_device_type_net_search)
	private View mNetSearchLaytout;
	@InjectView(R.id.add_device_type_init_item)
	private View mInitItemLayout;
	@InjectView(R.id.add_device_type_init)
	private View mInitLayout;
	@InjectView(R.id.common_title)
	private CommonTitle mTitle;
	@InjectView(R.id.content_layout)
	private View mContentLayout;
	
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
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_device_type_list_layout, container, false);
		return view;
	}


	private void initDate() {
		// With no arguments, or no "titleTheme" key, mTitleTheme stays 0.
		Bundle bd = getArguments();
		if (bd != null) {
			mTitleTheme = bd.getInt("titleTheme", 0);
		}
	}
	
	private void initViewElement(View view) {
		initTitle();
	}	

	private void initTitle() {
		// The dev_type string goes through StringUtility.removeColon before it becomes the title.
		mTitle.setTitleText(StringUtility.removeColon(getString(R.string.dev_type)));
		mTitle.setTitleTextColor(R.color.common_black);
		mTitle.setTheme(mTitleTheme);
		mTitle.setLeftIcon(R.drawable.common_subnav_back_n);
		// Only theme 2 shows the back icon; INVISIBLE still keeps the icon's space in the title
		// bar.
		if (mTitleTheme == 2) {
			mTitle.setLeftVisibility(View.VISIBLE);
		} else {
			mTitle.setLeftVisibility(View.INVISIBLE);
		}
		mTitle.setLeftListener(new TitleClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back closes the whole hosting activity, not just this fragment.
				getActivity().finish();
			}
		});
		
		mTitle.setRightIcon(R.drawable.device_body_scanning_h);
		mTitle.setRightVisibility(View.VISIBLE);
		mTitle.setRightListener(new TitleClickListener() {
			
			@Override
			public void onClick(View v) {
				// The scanner opens only after the camera permission is granted; closing or
				// denying the prompt does nothing.
				HiPermission.create(getActivity())
					.checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
					@Override
					public void onClose() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onDeny(String permisson, int position) {
					}

					@Override
					public void onGuarantee(String permisson, int position) {
						Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
				        // Request code 121 is what onActivityResult checks to know the result came
				        // from this scan.
				        startActivityForResult(openCameraIntent, 121);
					}
				});
			}
		});
		
		// Themes 0 and 1 swap the init layout for the init item; theme 2 and any other value leave
		// both as the layout file sets them.
		switch(mTitleTheme) {
			case 0:
			case 1:
				mInitLayout.setVisibility(View.GONE);
				mInitItemLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				break;
		}
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CaptureActivity returns 101 with the scanned text under "request"; any other code,
		// including a cancelled or empty scan, is ignored.
		switch (resultCode) {
		case 101:
			if (requestCode == 121) {
				// data is not null here, because CaptureActivity always passes an intent when it
				// sets result 101.
				Bundle bundle = data.getExtras();
		        String scanResult = bundle.getString("request");
		        // Codes -11 and -12 in the result each show a message. Any other non-empty result
		        // closes the add activity (theme 2), or refreshes the devices list of the main
		        // window. An empty list does nothing.
		        List<Integer> resultData = DeviceModule.instance().parseQRResult(scanResult, 0);
		        
		        if(!resultData.isEmpty()) {
        			if(resultData.contains(-11)) {
        		      showToast(R.string.capture_module_error);
		        	}
        			else if (resultData.contains(-12)) {
        				showToast("Scan failed!");
        			} else if (mTitleTheme == 2) {
        				getActivity().finish();
        			} else {
        				postToActivity(27, null, R.id.main_fragment);
        			}
		        }
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The annotation binds this one handler to all six entries. Both init entries open the same
	 * init flow, and for themes 0 and 1 only one of them is shown.
	 */
	@InjectClickListener(value=R.id.add_device_type_init,
			id2=R.id.add_device_type_wifi,
			id3=R.id.add_device_type_wired,
			id4=R.id.add_device_type_net_search,
			id5=R.id.add_device_type_cloud,
			id6=R.id.add_device_type_init_item)
	private void goDeviceEdit(View view) {
		switch(view.getId()) {
			case R.id.add_device_type_init_item:
					goInitDeviceType();
				break;
			case R.id.add_device_type_init: {
					goInitDeviceType();
				break;
			}
			case R.id.add_device_type_wifi:
				goWifiDeviceType();
			 	break;
			case R.id.add_device_type_cloud:
				goCloudLogin();
			 	break;
			case R.id.add_device_type_wired:
				goDeviceType();
				break;
			case R.id.add_device_type_net_search: {
				// Net search needs a connected Wi-Fi network; only the Wi-Fi state is read, so a
				// mobile data connection does not count.
				NetworkInfo ni = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State wifi = ni.getState();
				if (wifi != NetworkInfo.State.CONNECTED) {
					// The dialog can't be closed by Back or by tapping outside it, only by its
					// confirm button.
					new AlertDialog.Builder(getActivity())
								  .setMessage(R.string.device_soft_ap_step2_no_wifi)
							      .setNegativeButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
							          @Override
							          public void onClick(DialogInterface dialog, int which){ 
							        	  dialog.dismiss();
							          }
							      }).setCancelable(false).show();
				} else {
					goNetSearchType();
				}
				break;
			}
		}
	}
	
	/**
	 * Passes the same argument bundle on, so the next screen sees the same titleTheme.
	 */
	private void goWifiDeviceType() {
		AddWifiDeviceTypeFragment fragment = new AddWifiDeviceTypeFragment();
		Bundle bd = getArguments();
		fragment.setArguments(bd);
		switchContent(fragment);
	}

	private void goDeviceType() {
		DeviceTypeFragment fragment = new DeviceTypeFragment();
		Bundle bd = getArguments();
		fragment.setArguments(bd);
		switchContent(fragment);
	}

	private void goInitDeviceType() {
		InitDeviceTypeFragment fragment = new InitDeviceTypeFragment();
		Bundle bd = getArguments();
		fragment.setArguments(bd);
		switchContent(fragment);
	}

	private void goNetSearchType() {
		DeviceNetSearchFragment fragment = new DeviceNetSearchFragment();
		Bundle bd = getArguments();
		fragment.setArguments(bd);
		switchContent(fragment);
	}
	
	private void goCloudLogin() {
		DeviceImportCloudFragment fragment = new DeviceImportCloudFragment();
		Bundle bd = getArguments();
		fragment.setArguments(bd);
		switchContent(fragment);
	}
	
	/**
	 * Replaces the right pane and records the step on the back stack under this class's name, so
	 * Back returns to this list. commitAllowingStateLoss lets the commit go ahead even after the
	 * activity has saved its state, but the change is then lost if that state is restored.
	 */
	private void switchContent(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.right_fragment, fragment);
		fragmentTransaction.addToBackStack(AddDeviceTypeFragment.class.getName());
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * This fragment handles no messages.
	 */
	@Override
	public void handleMessege(Message msg) {
	}
}
