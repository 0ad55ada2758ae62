/*
 * A dialog for setting, entering or changing a password. The constructor inflates the layout and
 * wires the three show/hide eye toggles. One of the three mode methods then chooses which fields
 * and buttons are visible, and setCallback attaches the button listeners. Callers read the typed
 * values through the getters when DialogOkClick fires; the dialog itself never checks or compares
 * them.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Dialog;
import android.content.Context;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PasswordDialog extends Dialog {
	
	private TextView title;
	private TextView content;
	private LinearLayout twoBtnLayout;
	private LinearLayout oldPwdLayout;
	private LinearLayout pwdLayout;
	private LinearLayout confirmPwdLayout;
	private TextView okBtn;
	private TextView okBtnTwo;
	private TextView cancelBtnTwo;
	private EditText oldPwd;
	private EditText pwd;
	private EditText confirmPwd;
	/**
	 * The listeners set up in setCallback capture the value passed in; a null callback leaves the
	 * buttons without new listeners.
	 */
	private PasswordDialogOnBtnClick callback;
	private ImageView oldEye;
	private ImageView pwdEye;
	private ImageView confirmPwdEye;
	
	public interface PasswordDialogOnBtnClick {
		public void DialogOkClick();
		public void DialogCancelClick();
	};

	/**
	 * Must be called after construction, because it uses the views found by initUI; calling it
	 * again replaces the listeners. Both OK buttons leave the dialog open, so dismissing is up to
	 * the callback, while cancel notifies the callback and then dismisses.
	 */
	public void setCallback(PasswordDialogOnBtnClick callback) {
		this.callback = callback;
		if (null != this.callback) {
			okBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					callback.DialogOkClick();
				}
			});
			
			okBtnTwo.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					callback.DialogOkClick();
				}
			});
            
			cancelBtnTwo.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					callback.DialogCancelClick();
					PasswordDialog.this.dismiss();
				}
			});
		}
	}
	
	/**
	 * The window feature has to be requested before setContentView, or the platform throws. initUI
	 * runs last because it looks up views in that layout.
	 */
	public PasswordDialog(Context context) {
		super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.password_dialog_layout);
		initUI();
	}
	
	private void initUI() {
		title = (TextView)findViewById(R.id.title);
		content = (TextView)findViewById(R.id.content);
		okBtn = (TextView)findViewById(R.id.okBtn);
		// Lets links inside the hint text respond to taps.
		content.setMovementMethod(LinkMovementMethod.getInstance());
		twoBtnLayout = (LinearLayout)findViewById(R.id.twoBtnLayout);
		okBtnTwo = (TextView)findViewById(R.id.okBtn_two);
		cancelBtnTwo = (TextView)findViewById(R.id.cancelBtn_two);
		oldPwdLayout = (LinearLayout)findViewById(R.id.old_password_layout);
		oldPwd = (EditText)findViewById(R.id.old_password);
		oldEye = (ImageView) findViewById(R.id.old_eye_pwd);
		// Each eye icon's selected state records whether its field shows clear text. The caret
		// index is read before the transformation is swapped and restored afterwards, so typing
		// continues at the same place.
		oldEye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = oldPwd.getSelectionStart();
				if (oldEye.isSelected()) {
					oldEye.setSelected(false);
					oldPwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());// 隐藏密码
				} else {
					oldEye.setSelected(true);
					// 显示密码
					oldPwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				}
				Selection.setSelection(oldPwd.getText(), index);
			}
		});

		pwdLayout = (LinearLayout)findViewById(R.id.password_layout);
		pwd = (EditText)findViewById(R.id.password);
		pwdEye = (ImageView) findViewById(R.id.eye_pwd);
		// Same toggle as the old password field, applied to the new password.
		pwdEye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = pwd.getSelectionStart();
				if (pwdEye.isSelected()) {
					pwdEye.setSelected(false);
					pwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());// 隐藏密码
				} else {
					pwdEye.setSelected(true);
					// 显示密码
					pwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				}
				Selection.setSelection(pwd.getText(), index);
			}
		});
		confirmPwdLayout = (LinearLayout)findViewById(R.id.confirm_layout);
		confirmPwd = (EditText)findViewById(R.id.confirm);
		confirmPwdEye = (ImageView) findViewById(R.id.eye_confirm);
		// Same toggle again, for the confirmation field.
		confirmPwdEye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = confirmPwd.getSelectionStart();
				if (confirmPwdEye.isSelected()) {
					confirmPwdEye.setSelected(false);
					confirmPwd
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());// 隐藏密码
				} else {
					confirmPwdEye.setSelected(true);
					// 显示密码
					confirmPwd
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				}
				Selection.setSelection(confirmPwd.getText(), index);
			}
		});
	}

	/**
	 * First-time setup shows only the new and confirmation fields. All three modes hide the single
	 * okBtn and use the two-button row, and none of them clears text already typed.
	 */
	public void firstSetPasswordMode() {
		content.setText(getContext().getResources().getString(R.string.local_alarm_pwd_set_hint));
		oldPwdLayout.setVisibility(View.GONE);
		pwdLayout.setVisibility(View.VISIBLE);
		confirmPwdLayout.setVisibility(View.VISIBLE);
		okBtn.setVisibility(View.GONE);
		twoBtnLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Entering an existing password needs only one field. The hint set here stays if the same
	 * dialog later switches mode, because the other modes do not reset it.
	 */
	public void enterPasswordMode() {
		content.setText(getContext().getResources().getString(R.string.local_alarm_pwd_enter_hint));
		oldPwdLayout.setVisibility(View.GONE);
		pwdLayout.setVisibility(View.VISIBLE);
		confirmPwdLayout.setVisibility(View.GONE);
		pwd.setHint(getContext().getResources().getString(R.string.enter_pwd));
		okBtn.setVisibility(View.GONE);
		twoBtnLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Changing a password shows all three fields, with the old password first.
	 */
	public void modifyPasswordMode() {
		content.setText(getContext().getResources().getString(R.string.local_alarm_pwd_modify_hint));
		oldPwdLayout.setVisibility(View.VISIBLE);
		pwdLayout.setVisibility(View.VISIBLE);
		confirmPwdLayout.setVisibility(View.VISIBLE);
		okBtn.setVisibility(View.GONE);
		twoBtnLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns the field's current text, which is an empty string if nothing was typed, even while
	 * the current mode hides the field.
	 */
	public String getOldPwdText() {
		return oldPwd.getText().toString();
	}
	
	public String getPwdText() {
		return pwd.getText().toString();
	}
	
	public String getConfirmPwdText() {
		return confirmPwd.getText().toString();
	}
	
}
