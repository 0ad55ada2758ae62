/*
 * Device setup shown in the host's right_fragment. A host calls scanCode to start CaptureActivity
 * for a result, and on success calls open to show this editor with the scan's extras merged into
 * its arguments, which prefill the serial. onNext checks the serial and password, then calls
 * InitDevAccount with the serial, "admin" and the password on a background thread. On success it
 * stores "mac" and "passWord" in the shared arguments and replaces the pane with
 * InitCloudFragment.
 */
package com.mm.android.direct.gdmsspad.init;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.company.NetSDK.INetSDK;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.CaptureActivity;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.logic.utility.StringUtility;

/**
 * Device init: the serial ("sn", scanned or empty) and the device's new password. Next
 * initialises the device of that serial with it and opens InitCloudFragment with "mac" and
 * "passWord" in the shared arguments.
 */
public class InitEditFragment extends BaseFragment {
	/** Has host scan a new device's code; the scan answers host's onActivityResult with requestCode. */
	public static void scanCode(Fragment host, boolean isWifi, int requestCode) {
		Intent intent = new Intent(host.getActivity(), CaptureActivity.class);
		intent.putExtra("fromInit", true);
		intent.putExtra("isWifi", isWifi);
		host.startActivityForResult(intent, requestCode);
	}

	/** Opens the editor over host's right_fragment, back-stacked, on args with the scan's extras added. */
	public static void open(Fragment host, Bundle args, Intent scan) {
		// The scan's extras overwrite keys of the same name in args. args itself is changed and
		// becomes the new fragment's arguments.
		args.putAll(scan.getExtras());
		Fragment fragment = new InitEditFragment();
		fragment.setArguments(args);
		// Added to the back stack so that Back returns to the host's previous pane.
		host.getChildFragmentManager().beginTransaction().replace(R.id.right_fragment, fragment)
				.addToBackStack(null).commitAllowingStateLoss();
	}

	@InjectView(R.id.common_title)
	private CommonTitle mTitle;
	@InjectView(R.id.init_sn_edittext)
	private EditText mSnEdit;
	@InjectView(R.id.init_password_edittext)
	private EditText mPasswordEdit;
	@InjectView(R.id.init_password_confirm_edittext)
	private EditText mConfirmEdit;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.init_edit_layout, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mTitle.setTitleText(getString(R.string.device_init_edit));
		// The title theme comes from the arguments, or 0 when none is set.
		mTitle.setTheme(getArguments().getInt("titleTheme", 0));
		mTitle.setRightVisibility(View.INVISIBLE);
		mTitle.setLeftListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				// The left title button pops the back stack, leaving this editor.
				getFragmentManager().popBackStack();
			}
		});
		mSnEdit.setText(getArguments().getString("sn"));
		return view;
	}

	@InjectClickListener(R.id.devicemanager_next)
	private void onNext(View view) {
		// The serial is trimmed, but the password is taken exactly as typed.
		final String sn = mSnEdit.getText().toString().trim();
		final String pwd = mPasswordEdit.getText().toString();
		if (sn.length() == 0) {
			showToast(R.string.dev_msg_sn_null);
			return;
		}
		// A mismatch gets its own message; any other result that is not OK is reported with the
		// length rule message.
		int res = StringUtility.checkPwd(pwd, mConfirmEdit.getText().toString());
		if (res == StringUtility.PWD_MISMATCH) {
			showToast(R.string.common_msg_pwd_modify_dif_pwd);
			return;
		} else if (res != StringUtility.PWD_OK) {
			showToast(R.string.password_protect_rule_length);
			return;
		}
		hindSoftKeyboard();
		showProgressDialog(R.string.common_msg_wait, false);
		// The SDK call runs on its own thread. The fragment change is posted back to the UI thread
		// below.
		new Thread() {
			public void run() {
				// The buffer handed to InitDevAccount; whatever it holds afterwards is stored as
				// "mac".
				final StringBuffer mac = new StringBuffer();
				boolean ok = INetSDK.InitDevAccount(sn, "admin", pwd, mac);
				hindProgressDialog();
				if (!ok) {
					showToast(R.string.device_init_failed);
				} else if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							// Writes into this fragment's own arguments Bundle, then gives the
							// same Bundle to InitCloudFragment, so earlier keys such as "sn" and
							// "titleTheme" carry on.
							getArguments().putString("mac", mac.toString());
							getArguments().putString("passWord", pwd);
							Fragment fragment = new InitCloudFragment();
							fragment.setArguments(getArguments());
							// The back-stack entry is named after this class.
							getFragmentManager().beginTransaction().replace(R.id.right_fragment, fragment)
									.addToBackStack(InitEditFragment.class.getName()).commitAllowingStateLoss();
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
