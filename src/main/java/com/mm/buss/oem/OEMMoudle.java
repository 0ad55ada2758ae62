/*
 * Holds one shared set of app-wide settings: lists of demo devices and groups, plus string values
 * for an OEM name, a skip flag, an identifier and its flag, default channel and group names, and
 * sender and API IDs. instance() creates the single object on its first call and returns that same
 * object on every later call, so a value set through a setter is seen by all callers until it is
 * changed again. Flags are kept as text such as "true", not as booleans.
 */
package com.mm.buss.oem;

import com.mm.db.Device;
import com.mm.db.Group;

import java.util.ArrayList;
import java.util.List;

public class OEMMoudle {
	private List<Device> mDemoDevices = new ArrayList<Device>();
	/**
	 * Unlike mDemoDevices, which starts as an empty list, this stays null until setDemoGroups is
	 * called, so callers of getDemoGroups must handle null.
	 */
	private List<Group> mDemoGroups = null;
	private String mOEMString = "none";
	
	private String mIsSkipCheckPirate = "true";
	private String mIdentifier = "DH";
	private String mIsIdentifier = "true";
	private String mDefaultChnName = "Channel";
	private String mDefaultGroupName = "Group";
	private String mSenderID;
	private String mApiID;

	private static OEMMoudle mInstance = null;
	
	public static OEMMoudle instance(){
		if(null == mInstance){
			mInstance = new OEMMoudle();
		}
		return mInstance;
	}
	
	public void setDemoDevices(List<Device> demoDevices){
		// Stores the caller's list itself, so later changes made to that list show through
		// getDemoDevices.
		mDemoDevices = demoDevices;
	}
	
	public List<Device> getDemoDevices(){
		return mDemoDevices;
	}
	
	public List<Group> getDemoGroups() {
		return mDemoGroups;
	}

	public void setDemoGroups(List<Group> mDemoGroups) {
		this.mDemoGroups = mDemoGroups;
	}

	public String getOemString() {
		return mOEMString;
	}

	public void setOemString(String oem) {
		this.mOEMString = oem;
	}

	public String getIsSkipCheckPirate() {
		return mIsSkipCheckPirate;
	}

	public void setIsSkipCheckPirate(String isSkipCheckPirate) {
		this.mIsSkipCheckPirate = isSkipCheckPirate;
	}

	public String getIsIdentifier() {
		return mIsIdentifier;
	}

	public void setIsIdentifier(String isIdentifier) {
		this.mIsIdentifier = isIdentifier;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public void setIdentifier(String identifier) {
		this.mIdentifier = identifier;
	}
	
	public String getDefaultChnName() {
		return mDefaultChnName;
	}

	public void setDefaultChnName(String defaultName) {
		this.mDefaultChnName = defaultName;
	}

	public String getDefaultGroupName() {
		return mDefaultGroupName;
	}

	public void setDefaultGroupName(String defaultName) {
		this.mDefaultGroupName = defaultName;
	}

	public String getSenderID() {
		return mSenderID;
	}

	public void setSenderID(String mSenderID) {
		this.mSenderID = mSenderID;
	}

	public String getApiID() {
		return mApiID;
	}

	public void setApiID(String mApiKey) {
		this.mApiID = mApiKey;
	}

}
