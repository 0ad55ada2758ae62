/*
 * Lets the user turn local password protection on or off and change the password, using
 * LocalSettingManager over the "dss_config" and "dss_password" stores. Tapping the switch while it
 * is on asks for the password and then turns protection off. While it is off, it creates a
 * password if none is stored, or otherwise asks for the stored one, and then turns protection on.
 * The modify button asks for the password first and then reuses the same open dialog to enter a
 * new one. Each change of protection refreshes the switch and the modify row and sends message 36
 * to the activity.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.door.DoorActivity;
import com.mm.controller.title.CommonTitle;
import com.mm.common.baseClass.BaseFragment;
import com.mm.logic.utility.AesUtiles;
import com.mm.logic.utility.StringUtility;

public class PasswordProtectionFragment extends BaseFragment implements View.OnClickListener {
    
    private ImageView mSwitchBtn;
    
    private View mModifyPsdLayout;
    
    private View mModifyPsdBtn;
    
    private SharedPreferences mConfigSharedPreferences;
    
    private SharedPreferences mPsdSharedPreferences;
    
    private LocalSettingManager mLocalSettingManager;
    
    /**
     * A single dialog is shared by the create, verify and modify flows; each flow resets its
     * title, fields and confirm listener before use, replacing the previous listener.
     */
    private InPutDialog mDialog;
    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.localsetting_protection_fragment_layout, container, false);
        // initData must run first, because initViewElement reads the protection flag through
        // mLocalSettingManager.
        initData();
        initViewElement(view);
        return view;
    }

    @Override
    public void handleMessege(Message msg) {
        
    }
    
    /**
     * If a LocalSettingManager already exists, instance returns it and these two stores are not
     * used by it.
     */
    private void initData() {
        mConfigSharedPreferences = getActivity().getSharedPreferences("dss_config", 
                Activity.MODE_PRIVATE);
        mPsdSharedPreferences = getActivity().getSharedPreferences("dss_password", 
                Activity.MODE_PRIVATE);
        mLocalSettingManager  = LocalSettingManager.instance(mConfigSharedPreferences, 
                mPsdSharedPreferences);
    }
    
    private void initViewElement(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.common_title);
        title.setTitleText(getString(R.string.local_cfg_pwd_protect));
        title.setLeftVisibility(View.INVISIBLE);
        mSwitchBtn = (ImageView) view.findViewById(R.id.localconfig_protection_switch);
        mModifyPsdLayout = view.findViewById(R.id.localconfig_modifypwd_layout);
        mModifyPsdBtn = view.findViewById(R.id.localconfig_modifypwd_btn);
        mDialog = new InPutDialog(getActivity(), R.style.myDialogActivity);
        // Clearing on dismiss means the next flow opens with empty fields, whichever flow used the
        // dialog before.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {   
            @Override  
            public void onDismiss(DialogInterface dialog) {
                mDialog.clearEditText();
                hindSoftKeyboard();
            }
        });
        
        mSwitchBtn.setOnClickListener(this);
        mModifyPsdBtn.setOnClickListener(this);
        // Only a stored 1 shows the switch on; any other value shows it off and hides the modify
        // row.
        if (mLocalSettingManager.getProtection() == 1) {
            mSwitchBtn.setSelected(true);
            mModifyPsdLayout.setVisibility(View.VISIBLE);
        } else {
            mSwitchBtn.setSelected(false);
            mModifyPsdLayout.setVisibility(View.GONE);
        }
    }
    
    private void onSwitchBtnClick() {
        if (mSwitchBtn.isSelected()) {
            checkPsd(false, 0);
        } else {
            // After protection is turned off, updateProtection removes the password, so turning it
            // on again goes through creation rather than verification.
            if (mLocalSettingManager.getPassword() == null) {
                creatPsd();
            } else {
                checkPsd(false, 1);
            }
        }
    }
    
    private void creatPsd() {
        mDialog.setTitle(getString(R.string.psd_protection_creat_psd));

        mDialog.setFirstEditVisibility(View.VISIBLE);
        mDialog.setFirstEditHint(getString(R.string.psd_protection_enter_new_psd));
        
        mDialog.setSecondEditVisibility(View.VISIBLE);
        mDialog.setSecondEditHint(getString(R.string.psd_protection_confirm_psd));
        mDialog.setOnConfirmListener(new InPutDialog.OnConfirmListener() {
            
            @Override
            public void onConfirmListener() {
                String newPd = mDialog.getFirstEditTextStr().trim();
                String conPd = mDialog.getSecondEditTextStr().trim();
                // Both entries are trimmed, so "abc " and "abc" match; a mismatch is reported
                // before checkPwd runs.
                if (!newPd.equals(conPd)) {
                    showToast(R.string.common_msg_pwd_modify_dif_pwd);
                } else {
                    // Only the mismatch, too-short and too-long results are rejected, and both
                    // length cases show the same message; any other result is accepted.
                    int res = StringUtility.checkPwd(newPd, conPd);
                    if (res == StringUtility.PWD_MISMATCH) {
                        showToast(R.string.common_msg_pwd_modify_dif_pwd);
                    } else if (res == StringUtility.PWD_TOO_SHORT) {
                        showToast(R.string.password_protect_rule_length);
                    } else if (res == StringUtility.PWD_TOO_LONG) {
                        showToast(R.string.password_protect_rule_length);
                    } else {
                        // The password is saved before the flag is set to 1; updateProtection(1)
                        // also selects the switch, shows the modify row and notifies the activity.
                        mLocalSettingManager.setPassword(newPd);
                        updateProtection(1);
                        mDialog.dismiss();
                    }
                }
            }
        });
        mDialog.show();
    }
    
    private void checkPsd(final boolean isModify, final int protection) {
        mDialog.setTitle(getString(R.string.psd_protection_enter_psd));
        
        mDialog.setFirstEditVisibility(View.VISIBLE);
        mDialog.setFirstEditHint(getString(R.string.RC_account_enter_password));
        
        mDialog.setSecondEditVisibility(View.GONE);
        
        mDialog.setOnConfirmListener(new InPutDialog.OnConfirmListener() {
            
            @Override
            public void onConfirmListener() {
                // This entry is not trimmed, unlike the create and modify entries, so leading or
                // trailing spaces make it differ.
                String editPwd = mDialog.getFirstEditTextStr();
                if (editPwd == null || editPwd.isEmpty()) {
                    showToast(R.string.login_psw_error);
                    return;
                }
                // The empty defaults keep the equals calls below working when encryption or
                // decryption throws and leaves a value unassigned.
                String aesEditPwd = "";
                String aesOldPwd = "";
                String storePwd = mLocalSettingManager.getPassword();
                boolean storedEncrypted = false;
                try {
                    aesEditPwd = AesUtiles.encrypt("YOUR_AES_KEY", editPwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The entry is accepted if any of three checks holds: its ciphertext equals the
                // stored value; the stored value did not decrypt to non-empty text and equals the
                // entry as plain text; or the stored value decrypts to the entry. For example, if
                // "1234" is stored as plain text and decryption throws, aesOldPwd stays "" and
                // storedEncrypted stays false, so typing 1234 passes the second check.
                try {
                    aesOldPwd = AesUtiles.decryptInsecurely("YOUR_AES_KEY", storePwd);
                    storedEncrypted = aesOldPwd != null && !aesOldPwd.isEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The stored value may be encrypted or plain text; a plain comparison
                // is only used when the stored value is not encrypted
                if (!aesEditPwd.equals(storePwd)
                        && !(!storedEncrypted && editPwd.equals(storePwd))
                        && !aesOldPwd.equals(editPwd) ) {
                    showToast(R.string.login_psw_error);
                    return;
                }
                
                // For a modify, the dialog stays open and is reconfigured in place; otherwise the
                // requested protection is applied and the dialog closes.
                if (isModify) {
                    modifyPsd();
                } else {
                    updateProtection(protection);
                    mDialog.dismiss();
                }
            }
            
        });
        mDialog.show();    
    }
    
    /**
     * No show call is needed, because this runs only from checkPsd's confirm listener while the
     * dialog is already showing.
     */
    private void modifyPsd() {
        mDialog.clearEditText();
        mDialog.setTitle(getString(R.string.local_cfg_modify_pwd));
        mDialog.setFirstEditVisibility(View.VISIBLE);
        mDialog.setFirstEditHint(getString(R.string.psd_protection_enter_new_psd));
        
        mDialog.setSecondEditVisibility(View.VISIBLE);
        mDialog.setSecondEditHint(getString(R.string.psd_protection_confirm_psd));
        mDialog.setOnConfirmListener(new InPutDialog.OnConfirmListener() {
            
            @Override
            public void onConfirmListener() {
                String newPd = mDialog.getFirstEditTextStr().trim();
                String conPd = mDialog.getSecondEditTextStr().trim();
                if (!newPd.equals(conPd)) {
                    showToast(R.string.common_msg_pwd_modify_dif_pwd);
                } else {
                    int res = StringUtility.checkPwd(newPd, conPd);
                    if (res == StringUtility.PWD_MISMATCH) {
                        showToast(R.string.common_msg_pwd_modify_dif_pwd);
                    } else if (res == StringUtility.PWD_TOO_SHORT) {
                        showToast(R.string.password_protect_rule_length);
                    } else if (res == StringUtility.PWD_TOO_LONG) {
                        showToast(R.string.password_protect_rule_length);
                    } else {
                        // Only the password is replaced; the protection flag keeps its current
                        // value.
                        mLocalSettingManager.setPassword(newPd);
                        mDialog.dismiss();
                    }
                }
            }
        });
    }
    
    private void onModifyBtnClick() {
        checkPsd(true, 1);
    }
    
    /**
     * Turning protection off (0) also removes the password and writes an empty "LocalPwd" in the
     * same "dss_password" file, since mode 0 is MODE_PRIVATE.
     */
    private void updateProtection(int protrction) {
        mLocalSettingManager.setProtection(protrction);
        if (protrction == 0) {
            mLocalSettingManager.clearPassword();
            SharedPreferences settings = getContext().getSharedPreferences("dss_password", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("LocalPwd", "");
            editor.commit();
            mSwitchBtn.setSelected(false);
            mModifyPsdLayout.setVisibility(View.GONE);
        } else {
            mSwitchBtn.setSelected(true);
            mModifyPsdLayout.setVisibility(View.VISIBLE);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position", protrction);
        // The target container for message 36 depends on the host: R.id.content inside
        // DoorActivity, R.id.main_fragment everywhere else.
        if (getActivity() instanceof DoorActivity) {
            sendToActivity(36, bundle, R.id.content);
        } else {
            sendToActivity(36, bundle, R.id.main_fragment);
        }
        
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.localconfig_protection_switch:
                onSwitchBtnClick();
                break;
            case R.id.localconfig_modifypwd_btn:
                onModifyBtnClick();
                break;
        }
        
    }
}
