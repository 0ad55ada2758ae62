/*
 * Checks the new password against its confirmation, then runs the change on a BaseTask for the
 * device looked up from deviceId. doTask returns 0 or the SDK's error code, and onPostExecute acts
 * on it. On success the stored device is rewritten before any UI step; failures show the mapped
 * error, and success shows a notice and leaves.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.EditorFragment;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.StringUtility;

/**
 * Changes the password of the stored device "deviceId" on the device (old, new and confirmed
 * password); on success the stored device takes the new password and the editor leaves.
 */
public class ModifyPasswordFragment extends EditorFragment {
	private EditText mOld;
	private EditText mNew;
	private EditText mConfirm;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.modify_password, container, false);
		initTitle(view, R.string.remote_type_password);
		initSave(view).setVisibility(View.VISIBLE);
		mOld = (EditText) view.findViewById(R.id.old_password);
		mNew = (EditText) view.findViewById(R.id.password);
		mConfirm = (EditText) view.findViewById(R.id.confirm);
		return view;
	}

	@Override
	protected void onSave() {
		final String old = mOld.getText().toString();
		final String pwd = mNew.getText().toString();
		// Only the mismatch and the two length results stop the save here; any other result goes
		// on to the device.
		int res = StringUtility.checkPwd(pwd, mConfirm.getText().toString());
		if (res == StringUtility.PWD_MISMATCH) {
			showToast(R.string.common_msg_pwd_modify_dif_pwd);
			return;
		}
		if (res == StringUtility.PWD_TOO_SHORT || res == StringUtility.PWD_TOO_LONG) {
			showToast(R.string.password_protect_rule_length);
			return;
		}
		// Looked up when save is pressed, not when the view is built.
		final Device device = DeviceManager.instance().getDeviceByID(getArguments().getInt("deviceId"));
		showProgressDialog(R.string.common_msg_wait, false);
		new BaseTask() {
			{
				// The instance initializer runs before execute, so the task's login device is set
				// before it starts.
				mLoginDevice = device;
			}

			@Override
			protected Integer doTask(LoginHandle loginHandle, String... params) {
				// The old password and the stored user name go with the new one; false turns into
				// the last SDK error.
				return INetSDK.ModifyPassword(loginHandle.handle, device.getuName(), old, pwd) ? 0 : INetSDK.GetLastError();
			}

			@Override
			protected void onPostExecute(Integer result) {
				hindProgressDialog();
				if (result == 0) {
					// The stored device takes the new password before the activity check, so this
					// happens even when the fragment has been detached.
					device.setPwd(pwd);
					DeviceManager.instance().updateDevice(device);
				}
				// With no activity, no toast is shown and exit is skipped.
				if (getActivity() == null) {
					return;
				}
				if (result != 0) {
					showToast(ErrorHelper.getError(result, getActivity()));
				} else {
					showToast(R.string.remote_pwd_modified);
					exit();
				}
			}
		}.execute();
	}
}
