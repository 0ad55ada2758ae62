package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mm.db.ViewManager;
import com.mm.logic.utility.AesUtiles;

/**
 * A floating prompt over the current screen. Type 8 asks for the local password: the right one
 * finishes with RESULT_OK, a wrong one is refused with a message, cancel gives RESULT_CANCELED (on
 * return from the background it sends the task back instead).
 * Types 1 (new favourite view) and 2 (rename "viewname") ask for a view name that is not in use
 * and return it as "viewname".
 */
public class DialogActivity extends Activity {

	public static final int TYPE_ADD_VIEW = 1;
	public static final int TYPE_RENAME_VIEW = 2;
	public static final int TYPE_PASSWORD = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().dialogActivity = this;
		int type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case TYPE_ADD_VIEW:
		case TYPE_RENAME_VIEW:
			showViewNameDialog(getIntent().getStringExtra("viewname"));
			break;
		case TYPE_PASSWORD:
			showPasswordDialog(getIntent().getStringExtra("password"));
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (MyApplication.getInstance().dialogActivity == this) {
			MyApplication.getInstance().dialogActivity = null;
		}
		super.onDestroy();
	}

	private void showViewNameDialog(String oldName) {
		final EditText edit = new EditText(this);
		edit.setId(android.R.id.edit);
		edit.setSingleLine();
		edit.setHint(R.string.fav_name_hint);
		edit.setText(oldName);
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(oldName == null ? R.string.fav_add_title : R.string.fav_group_rename).setView(edit)
				.setPositiveButton(R.string.common_confirm, null).setNegativeButton(R.string.common_cancel, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = edit.getText().toString().trim();
				if (name.isEmpty()) {
					Toast.makeText(DialogActivity.this, R.string.fav_name_empty, Toast.LENGTH_SHORT).show();
				} else if (!ViewManager.instance().volidateGroupName(name, 1)) {
					Toast.makeText(DialogActivity.this, R.string.fav_name_exists, Toast.LENGTH_SHORT).show();
				} else {
					setResult(RESULT_OK, new Intent().putExtra("viewname", name));
					dialog.dismiss();
				}
			}
		});
	}

	private void showPasswordDialog(final String storedPwd) {
		final PasswordDialog dialog = new PasswordDialog(this);
		dialog.enterPasswordMode();
		dialog.setCancelable(false);
		dialog.setCallback(new PasswordDialog.PasswordDialogOnBtnClick() {
			@Override
			public void DialogOkClick() {
				if (isPasswordRight(dialog.getPwdText(), storedPwd)) {
					dialog.dismiss();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(DialogActivity.this, R.string.login_psw_error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void DialogCancelClick() {
				cancelPassword(dialog);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, android.view.KeyEvent event) {
				if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP) {
					cancelPassword(dialog);
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * At start the lock gives RESULT_CANCELED; on return from the background ("flag") the task goes
	 * back, so the next return asks again.
	 */
	private void cancelPassword(PasswordDialog dialog) {
		if (getIntent().getBooleanExtra("flag", false)) {
			moveTaskToBack(true);
			return;
		}
		dialog.dismiss();
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * The stored password is LocalSettingManager's AES text; a value stored in the old format or
	 * as plain text is compared as PasswordProtectionFragment does.
	 */
	static boolean isPasswordRight(String input, String storedPwd) {
		if (input == null || input.isEmpty() || storedPwd == null) {
			return false;
		}
		String aesInput = "";
		String oldPwd = "";
		try {
			aesInput = AesUtiles.encrypt("YOUR_AES_KEY", input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			oldPwd = AesUtiles.decryptInsecurely("YOUR_AES_KEY", storedPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean storedEncrypted = oldPwd != null && !oldPwd.isEmpty();
		return aesInput.equals(storedPwd) || input.equals(oldPwd) || (!storedEncrypted && input.equals(storedPwd));
	}
}
