/*
 * Pulls the `<return>` block out of a device-list response, runs it through an event-driven SAX
 * parser, and builds one `Device` per `list` element, appending each to the caller's list.
 * Listeners set up on every call write into the instance's fields as child tags close. When a
 * `list` element ends, those fields are combined into the device, with IP and credentials chosen
 * by device type. The stored user name and password are then decrypted, and the fields are
 * cleared. The single shared instance holds this per-element state, so each call's listeners and
 * fields live on that one object.
 */
package com.mm.buss.login;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.mm.db.Device;
import com.mm.logic.utility.Aes128ECB;
import com.mm.logic.utility.HexUtility;
import com.mm.logic.utility.MD5Utiles;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Per-device values in the fields below are filled by text listeners and consumed in the `list`
 * end listener; they stay null until their tag is seen.
 */
public class DeviceListParse {
	private String mDeviceName;
	private String mDomainName;
	private String mStrPort;
	private String mLoginUserName;
	private String mLoginUserPassword;
	private String mDevSequence;
	private Device mDevice;
	
	public static final String QUICKSTR = ".quickddns.com";
	public static final String DAHUASTR = ".dahuaddns.com";
	private static DeviceListParse mInstance;
	/**
	 * Reset to -1 when `<return>` starts, so a response without `errorCode` returns -1.
	 */
	private int mErrorCode = -1;
	
	private DeviceListParse(){
		
	}
	
	public static DeviceListParse instance(){
		if(mInstance == null){
			mInstance = new DeviceListParse();
		}
		return mInstance;
	}
	
	// parse method
	public int parseListStr(String listStr, final List<Device> list, final int deviceType) {
		if (listStr == null
				|| !listStr.contains("<return>")
				|| !listStr.contains("</return>")) {
			return -1;
		}

		int startindex = listStr.indexOf("<return>");
		int endindex = listStr.indexOf("</return>");

		if (startindex == -1 || endindex == -1) {
			return -1;
		}

		// Keeps both tags, from the first `<return>` through the end of the first `</return>`, so
		// the parser gets a single rooted document.
		String string = listStr.substring(startindex, ("</return>").length()
				+ endindex);

		RootElement root = new RootElement("return");
    	Element errCodeElement = root.getChild("errorCode");
    	Element listElement = root.getChild("list");
        root.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
            	// Initialization operations
            	mErrorCode = -1;
            }
        });
        errCodeElement.setEndTextElementListener(new EndTextElementListener() {
        	
        	public void end(String errCode){
        		// A non-numeric code throws here, inside the parse, and is caught below as a -1
        		// result.
        		mErrorCode = Integer.valueOf(errCode).intValue();
        	}
        });
        listElement.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				mDevice = new Device();
			}
		});
        listElement.getChild("domainName").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String domainName) {
				mDomainName = domainName;
			}
		});
        listElement.getChild("devname").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String deviceName) {
				mDeviceName = deviceName;
			}
		});
        listElement.getChild("port").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String port) {
				mStrPort = port;
			}
		});
        listElement.getChild("loginUserName").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String userName) {
				mLoginUserName = userName;
			}
		});
        listElement.getChild("loginUserPassword").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String pwd) {
				mLoginUserPassword = pwd;
			}
		});
        listElement.getChild("devSequence").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String devSequence) {
				mDevSequence = devSequence;
			}
		});
        
        listElement.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {
				// Trigger when a list element ends
				mDevice.setIp(mDomainName);
				// Processing of device type
				mDevice.setDeviceType(deviceType);
				switch(deviceType){
				case 0://NUMBER 
				{
					mDevice.setIp(mDevSequence);
					mDevice.setuName(mLoginUserName);
					mDevice.setPwd(mLoginUserPassword);
					break;
				}
				case 1://quickddns
				{
					// Appends the suffix only when missing, e.g. "cam1" becomes
					// "cam1.quickddns.com" while "cam1.quickddns.com" stays unchanged.
					if (!mDomainName.endsWith(QUICKSTR)) {
						String domain = mDevice.getIp() + QUICKSTR;
						mDevice.setIp(domain);
					}
					break;
				}
				case 2://dahuaddns
				{
					if(!mDomainName.endsWith(DAHUASTR)){
						String domain = mDevice.getIp() + DAHUASTR;
						mDevice.setIp(domain);
					}
					break;
				}
				case 4: //dahuaPS
				{
					mDevice.setIp(mDevSequence);
					mDevice.setuName(mLoginUserName);
					mDevice.setPwd(mLoginUserPassword);
					break;
				}
				}
				
				// Falls back to the address when the name is the placeholder "anyType{}" or blank.
				if(mDeviceName.equals("anyType{}") || mDeviceName.trim().length() == 0 ){
					mDeviceName = mDevice.getIp();
				}
				mDevice.setDeviceName(mDeviceName);
				mDevice.setPort(mStrPort);
				try { 
					// user name and password are AES encrypted with a key derived from the device sequence
	            	String key = mDevSequence.toUpperCase() + "DAHUAKEY";
	            	String md5key = MD5Utiles.getMD5Lower(key);
	            	byte[] finalkey = Aes128ECB.getFinalKey(md5key);
	            	// Decrypts whatever user name and password the device holds; for types 0 and 4
	            	// these are the hex strings just parsed.
	            	byte[] unhexusername = HexUtility.hexStringToBytes(mDevice.getuName());
	            	byte[] userName = Aes128ECB.decrypt(unhexusername, new String(finalkey));
	            	String unName =  new String(userName);
	            	mDevice.setuName(unName);

	            	byte[] unhexpwd = HexUtility.hexStringToBytes(mDevice.getPwd());
	            	byte[] pwd = Aes128ECB.decrypt(unhexpwd, new String(finalkey));
	            	String unPwd =  new String(pwd);
	            	mDevice.setPwd(unPwd);
				}catch(Exception e){
					e.printStackTrace();
				}
				list.add(mDevice);
				// Resets the shared fields so values from this element cannot carry into the next
				// one.
				clear();
			}
		});
        try {
            Xml.parse(new ByteArrayInputStream(string.getBytes("utf-8")),
                    Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return mErrorCode;
    	
	}
	
	// clear field
	private void clear(){
		mDeviceName = null;
		mDomainName = null;
		mStrPort = null;
		mLoginUserName = null;
		mLoginUserPassword = null;
		mDevSequence = null;
		mDevice = null;
	}
}
