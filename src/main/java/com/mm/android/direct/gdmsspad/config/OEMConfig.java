/*
 * Keeps app-wide options in one shared instance, which is created on the first instance() call. It
 * holds the demo device list, a default favorite group, and a set of options stored as strings
 * whose defaults come from the field declarations. Callers read and overwrite each value through
 * its getter and setter pair. Nothing here checks or saves the values, so a setter's value lasts
 * only as long as the static instance does.
 */
package com.mm.android.direct.gdmsspad.config;

import com.mm.db.Device;
import com.mm.db.FavoriteView;

import java.util.List;

public class OEMConfig {
	/**
	 * Created lazily by instance() and null until its first call.
	 */
	private static OEMConfig m_instance = null;
	/**
	 * Null until setDemoDevices is called; the caller's list reference is stored as given, so
	 * later changes the caller makes to that list show here.
	 */
	private List<Device> m_demoDevices = null ;
	private FavoriteView m_defaultGroup = null;
	/**
	 * The options below are kept as strings such as "true" or "false", and their getters return
	 * the raw string, except getIsNeedSimulatePush.
	 */
	private String oemString ="none";
	private String isSkipCheckPirate ="true";
	private String sender_ID;
	private String apiID;
	private String isIdentifier = "true";
	private String identifier = "DH";
	private String enableVTO = "false";


	private String isBaseVersion = "true";
	private String hasDahuaDDNS = "true";
	
	private String isNeedSimulatePush="false";

	private String enableFlurry ="false";
	private String flurryID ="FLURRY_API_KEY";
    /**
     * Every call after the first returns the same object, so values set through one caller are
     * seen by all others.
     */
    public static OEMConfig instance(){
        if (m_instance == null){
        	m_instance = new OEMConfig();
        }
        return m_instance;
    }
    public void setDemoDevices(List<Device> logics){
    	m_demoDevices = logics;
    }

    public List<Device> getDemoDevices(){
    	return m_demoDevices;
    }
    public FavoriteView getDefaultGroup() {
		return m_defaultGroup;
	}
	public void setDefaultGroup(FavoriteView favoriteView) {
		this.m_defaultGroup = favoriteView;
	}
	public String getOemString() {
		return oemString;
	}
	public void setOemString(String oemString) {
		this.oemString = oemString;
	}
	public String getIsSkipCheckPirate() {
		return isSkipCheckPirate;
	}
	public void setIsSkipCheckPirate(String isSkipCheckPirate) {
		this.isSkipCheckPirate = isSkipCheckPirate;
	}
	public String getSender_ID() {
		return sender_ID;
	}
	public void setSender_ID(String sender_ID) {
		this.sender_ID = sender_ID;
	}
	public String getApiID() {
		return apiID;
	}
	public void setApiID(String apiID) {
		this.apiID = apiID;
	}
	public String getIsIdentifier() {
		return isIdentifier;
	}
	public void setIsIdentifier(String isIdentifier) {
		this.isIdentifier = isIdentifier;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getEnableVTO() {
		return enableVTO;
	}
	public void setEnableVTO(String enableVTO) {
		this.enableVTO = enableVTO;
	}
	public String getIsBaseVersion() {
		return isBaseVersion;
	}
	public void setIsBaseVersion(String isBaseVersion) {
		this.isBaseVersion = isBaseVersion;
	}
	public String getHasDahuaDDNS() {
		return hasDahuaDDNS;
	}
	public void setHasDahuaDDNS(String hasDahuaDDNS) {
		this.hasDahuaDDNS = hasDahuaDDNS;
	}
	/**
	 * Parses with Boolean.valueOf, which gives true only for "true" in any letter case; "yes", "1"
	 * and null all give false.
	 */
	public  boolean getIsNeedSimulatePush() {
		return Boolean.valueOf(isNeedSimulatePush);
	}
	public void setIsNeedSimulatePush(String isNeedSimulatePush) {
		this.isNeedSimulatePush = isNeedSimulatePush;
	}
	public String getEnableFlurry() {
		return enableFlurry;
	}
	public void setEnableFlurry(String enableFlurry) {
		this.enableFlurry = enableFlurry;
	}
	public String getFlurryID() {
		return flurryID;
	}
	public void setFlurryID(String flurryID) {
		this.flurryID = flurryID;
	}
	
	
}
