/*
 * Stores local app settings in two SharedPreferences files behind one shared instance. One file
 * holds the general settings: PTZ step, capture mode, push duration and pre-playback time. The
 * other holds the protection flag and the password. Only the first call to instance decides which
 * stores are used, and the same object is returned until destroy clears it. Each getter falls back
 * to a fixed default when its store is null or the key is absent. Each setter writes one key and
 * commits synchronously, and does nothing when its store is null.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.content.SharedPreferences;

import com.mm.logic.utility.AesUtiles;

public class LocalSettingManager {

    
    private SharedPreferences mConfigSharedPreferences;
    
    private SharedPreferences mPsdSharedPreferences;

    /**
     * Null before the first instance call and again after destroy; otherwise every caller shares
     * this object.
     */
    private static LocalSettingManager mManager;
    
    /**
     * The arguments are used only when no instance exists yet, so a later call with other stores
     * still gets the stores passed the first time.
     */
    public static LocalSettingManager instance(SharedPreferences config,
            SharedPreferences password) {
        if (mManager == null) {
            mManager = new LocalSettingManager(config, password);
        }
        return mManager;
    }
    
    public static void destroy() {
        if (mManager != null) {
            mManager = null;
        }
    }
    
    private LocalSettingManager(SharedPreferences config,
            SharedPreferences password) {
        mConfigSharedPreferences = config;
        mPsdSharedPreferences = password;
    }
    
    /**
     * Falls back to 5 both when the config store is null and when the "ptz" key was never written.
     */
    public int getPTZStep() {
        return mConfigSharedPreferences != null ? mConfigSharedPreferences.getInt("ptz", 5) : 5;
    }
    
    public int getCaptureMode() {
        return mConfigSharedPreferences != null ? mConfigSharedPreferences.getInt("captureMode", 0) : 0;
    }
    
    public int getPushDuration() {
        return mConfigSharedPreferences != null ? mConfigSharedPreferences.getInt("pushDuration", 1) : 1;
    }
    
    public int getRealTime() {
        return mConfigSharedPreferences != null ? mConfigSharedPreferences.getInt("prePlaybackTime", 5) : 5;
    }
    
    /**
     * Returns 0 when nothing is stored; PasswordProtectionFragment treats only 1 as protection on.
     */
    public int getProtection() {
        return mPsdSharedPreferences != null ? mPsdSharedPreferences.getInt("isOpen", 0) : 0;
    }
    
    /**
     * Returns the string exactly as setPassword stored it, which is the AesUtiles ciphertext, or
     * null when no password exists; callers read null as "no password created yet".
     */
    public String getPassword() {
        return mPsdSharedPreferences!= null ? mPsdSharedPreferences.getString("password", null) : null;
    }
    
    /**
     * commit writes synchronously, so a getPassword call straight after this returns null.
     */
    public void clearPassword() {
        if (mPsdSharedPreferences != null) {
            SharedPreferences.Editor editor= mPsdSharedPreferences.edit();
            editor.remove("password");
            editor.commit();
        }
    }
    
    public void setPTZStep(int ptz) {
        if (mConfigSharedPreferences != null) {
            SharedPreferences.Editor editor= mConfigSharedPreferences.edit();
            editor.putInt("ptz", ptz);
            editor.commit();
        }
        
    }
    
    public void setCaptureMode(int captureMode) {
        if (mConfigSharedPreferences != null) {
            SharedPreferences.Editor editor= mConfigSharedPreferences.edit();
            editor.putInt("captureMode", captureMode);
            editor.commit();
        }
    }
    
    public void setPushDuration(int pushDuration) {
        if (mConfigSharedPreferences != null) {
            SharedPreferences.Editor editor= mConfigSharedPreferences.edit();
            editor.putInt("pushDuration", pushDuration);
            editor.commit();
        }
    }
    
    public void setRealTime(int realTime) {
        if (mConfigSharedPreferences != null) {
            SharedPreferences.Editor editor= mConfigSharedPreferences.edit();
            editor.putInt("prePlaybackTime", realTime);
            editor.commit();
        }
    }
    
    public void setProtection(int protection) {
        if (mPsdSharedPreferences != null) {
            SharedPreferences.Editor editor= mPsdSharedPreferences.edit();
            editor.putInt("isOpen", protection);
            editor.commit();
        }
    }
    
    /**
     * encrypt runs before putString, so if it throws, the commit is skipped and the previously
     * stored password stays as it was.
     */
    public void setPassword(String password) {
        if (mPsdSharedPreferences != null) {
            try {
                SharedPreferences.Editor editor= mPsdSharedPreferences.edit();
                editor.putString("password", AesUtiles.encrypt("YOUR_AES_KEY", password));
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
