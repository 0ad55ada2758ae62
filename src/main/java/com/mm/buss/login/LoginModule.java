/*
 * Sets up the name-resolution and P2P service from static settings and translates stored devices
 * into login parameters by device type. It also listens to the login manager: after a real login
 * it filters devices by their reported type and firmware, then refreshes stored channel names,
 * door-station flags and preview support. Disconnect and pre-logout events are passed on to
 * attached listeners. The static settings are read only in the constructor, so they must be
 * assigned before the first `instance()` call.
 */
package com.mm.buss.login;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.company.NetSDK.SDK_MULTIPLAY_EN;
import com.mm.Api.LoginParam;
import com.mm.Component.Login.ILoginListener;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginInfo;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.DeviceLoginInfo;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.buss.oem.OEMMoudle;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoginModule implements ILoginListener{
	/**
	 * Empty or zero by default; the constructor passes these values to `INameSolution` once, and
	 * later changes reach only the methods that read them directly.
	 */
	public static String P2P_STRATEGY = "";
	public static String P2P_SERVER_CHINA = "";
	public static String P2P_SERVER_OVERSEAS = "";
	public static String P2PURL = "";
	public static String P2PURL_OVERSEAS = "";
	public static String DAHUAURL = "";
	public static String QUICKURL = "";
	public static String P2P_SERVER_PWD = "";
	public static int P2P_PORT = 0;
	public static int DH_APP_SERVICE_PORT;
	public static String DH_APP_SERVICE = "";
	public static String DH_APP_SERVICE_ADDR = "";
	public static String DH_APP_SERVICE_KEY = "";
	public static String P2P_AK="";
	public static String P2P_SK="";	
	
	
	private static LoginModule mModule;
	private ArrayList<ILoginStateChangeListener> mListeners;
	
	private LoginModule(){
		LoginManager.instance().attachListener(this);
		mListeners = new ArrayList<ILoginStateChangeListener>();
		INameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS, P2P_SK,P2PURL_OVERSEAS, P2P_PORT);
		INameSolution.instance().AddP2PInfo( DH_APP_SERVICE,DH_APP_SERVICE_KEY, DH_APP_SERVICE, DH_APP_SERVICE_PORT);
		INameSolution.instance().setP2PUserPass(P2P_SERVER_OVERSEAS, P2P_AK, P2P_SK);
		INameSolution.instance().setAppService(DH_APP_SERVICE_ADDR, DH_APP_SERVICE_PORT);
		INameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS);
		INameSolution.instance().setUseSSL(true);
		INameSolution.instance().setUseCA(true);
		// p2p SDK start, 300 s
		INameSolution.instance().initTUTKP2P(300,"");
	}
	
	public static LoginModule instance(){
		if(mModule == null){
			mModule = new LoginModule();
		}
		return mModule;
	}
	
	public void attachLoginStateChangeListener(ILoginStateChangeListener listener){
		mListeners.add(listener);
	}
	
	public void detachLoginStateChangeListener(ILoginStateChangeListener listener){
		mListeners.remove(listener);
	}
	
	public LoginParam getLoginParam(int channelID){
		Device device = DeviceManager.instance().getDeviceByChannelID(channelID);
		return getLoginParam(device);
	}
	
	public LoginParam getLoginParam(Device device){
		LoginParam loginParam= new LoginParam();
		loginParam.deviceID = String.valueOf(device.getId());
		loginParam.user = device.getuName();
		loginParam.passWord = device.getPwd();
		// `Integer.valueOf` throws if the stored port is not numeric.
		loginParam.port = Integer.valueOf(device.getPort());
		int deviceType = device.getDeviceType(); 
		// Any non-zero P2P type overrides the stored type with case 7. Types outside the switch,
		// such as 5 or 6, leave the login type at its default.
		if(device.getP2PType() != 0){
			deviceType = 7;
		}
		switch(deviceType){
			case 0:// domestic 
			{
				loginParam.loginType = 0;
				loginParam.deviceSequence = device.getIp();
				loginParam.p2pServer = new String[]{LoginModule.P2P_SERVER_OVERSEAS};
				break;
			}
			case 1://quickddns
			case 2://dahuaddns
			{
				loginParam.loginType = 1;
				loginParam.domain = device.getIp();
				break;
			}
			case 3: // ip
			{
				loginParam.loginType = 2;
				loginParam.domain = device.getIp();
				break;
			}
			case 4: //dahuaPS
			{
				loginParam.loginType = 0;
				loginParam.deviceSequence = device.getIp();
				loginParam.p2pServer = new String[]{LoginModule.P2P_SERVER_OVERSEAS};
				break;
			}
			case 7: // P2P abroad 
			{
				loginParam.loginType = 5;
				loginParam.deviceSequence = device.getIp();
				loginParam.p2pServer = new String[]{LoginModule.P2P_SERVER_OVERSEAS};
				// Derives a local port from the database id, e.g. id 5 gives 1029.
				loginParam.localPort = device.getId() + 1024;
				break;
			}
		}
		return loginParam;
		
	}
	
	/** 
	 * Acquires the login handle and, on success, updates the stored device
	 * according to the P2P server actually used.
	 * 
	 * @return the login handle
	 * */
	public LoginHandle getLoginHandle(Device device) {

		DeviceLoginInfo param = getLoginInfo(device);
		char[] buf = new char[256];
		// The service writes the server it actually used into `buf`; a handle of 0 means failure,
		// and the stored record is left untouched.
		LoginHandle data = INameSolution.instance().GetDeviceHandle(param, buf);
		if (data.handle != 0) {

			String realServer = new String(buf);
			// Copies editable fields from the passed device onto the stored record, so unsaved
			// edits are persisted only when login succeeds.
			Device d = DeviceManager.instance().getDeviceByID(device.getId());
			if (d != null) {
				d.setDeviceName(device.getDeviceName());
				d.setIp(device.getIp());
				d.setPort(device.getPort());
				d.setuName(device.getuName());
				d.setPwd(device.getPwd());
				d.setPreviewType(device.getPreviewType());
				d.setPlaybackType(device.getPlaybackType());
				// reset p2p type
				if (P2P_SERVER_OVERSEAS.equals(realServer)) {
					d.setDeviceType(0);
				} else if (P2P_SERVER_CHINA.equals(realServer)) {
					d.setDeviceType(4);
				}
				DeviceManager.instance().updateDevice(d);

				// re add PreparedLogin 
				INameSolution.instance().updatePreLoginDevice(getLoginInfo(d));
			}
		}
		return data;

	}
	
	/** 
	 * Acquire login information 
	 *  
	 * @param device the device
	 * 
	 * @return the login information of the device
	 * */
	public DeviceLoginInfo getLoginInfo(Device device) {

		DeviceLoginInfo loginParam = new DeviceLoginInfo();
		loginParam.deviceID = String.valueOf(device.getId());// the device ID unique in DB
		loginParam.user = device.getuName();// the user name 
		loginParam.passWord = device.getPwd();// password 
		loginParam.port = Integer.valueOf(device.getPort());
		
		int deviceType = device.getDeviceType(); 
		if(device.getP2PType() != 0){
			deviceType = 7;
		}
		switch(deviceType){
			case 0:// domestic number
			{
				loginParam.LoginDeviceType = 0;
				loginParam.deviceSequence = device.getIp();
				loginParam.p2pServer = new String[]{LoginModule.P2P_SERVER_OVERSEAS};
				loginParam.domain = LoginModule.P2PURL_OVERSEAS;
				break;
			}
			case 1://quickddns
			case 2://dahuaddns
			{
				loginParam.LoginDeviceType = 1;
				loginParam.domain = device.getIp();
				break;
			}
			case 3: // ip
			{
				loginParam.LoginDeviceType = 2;
				loginParam.domain = device.getIp();
				break;
			}
			case 4: //dahuaPS
			{
				loginParam.LoginDeviceType = 0;
				loginParam.deviceSequence = device.getIp();
				loginParam.p2pServer = new String[]{LoginModule.P2P_SERVER_OVERSEAS};
				loginParam.domain = LoginModule.P2PURL;
				break;
			}
			case 7: // P2P abroad 
			{
				loginParam.LoginDeviceType = 5;
				loginParam.deviceSequence = device.getIp();
				loginParam.p2pServer = new String[]{LoginModule.P2P_SERVER_OVERSEAS};
				loginParam.domain = LoginModule.P2PURL_OVERSEAS;
				loginParam.iLocalPort = device.getId() + 1024;
				break;
			}
		}
		
		return loginParam;
	}
	
	public void logOut(int deviceId){
		LoginManager.instance().logout(String.valueOf(deviceId));
	}
	
	public void logOutAll(){
		LoginManager.instance().logoutAllDevice();
	}
	
	/****
	 * Filter, return true for filter out 
	 * @param loginHandle the login handle of the device
	 * @param devType receives the device type string
	 * @return true if the device is filtered out
	 */
	public static boolean filtrateDevice(LoginHandle loginHandle,StringBuffer devType){
		boolean bFilter = false;
		// The "KL" identifier disables filtering entirely, without querying the device.
		String code = OEMMoudle.instance().getIdentifier();
		if("KL".equals(code)){
			return false;
		}
		// determines whether the corresponding version num corresponding flag bits
		SDKDEV_VERSION_INFO version = new SDKDEV_VERSION_INFO();
		// Queries device state 15 with a 5000 ms timeout; if the query fails, the device is not
		// filtered and `devType` stays empty.
		if(INetSDK.QueryDevState(loginHandle.handle, 15, version, 5000)){
			devType.append(StringUtility.byteArray2String(version.szDevType));
			int byDevType = version.byDevType;
			// Only types 31 and 46 are recorded on the handle.
			if (byDevType == 31||byDevType == 46) {
				loginHandle.dvrType = byDevType;
			}
			switch(byDevType){
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 25:
			case 27:
			case 28:
			case 31:
			case 32:
			case 42:
			case 43:
			case 46:
			{
				String str = StringUtility.byteArray2String(version.szSoftWareVersion);
				// KL versions are filtered out
				if(str.contains("KL")){
					bFilter = true;
				}else if("DH".equals(code)){
					bFilter = false;
				} else {
					boolean isOpen = Boolean.parseBoolean(OEMMoudle.instance().getIsIdentifier());
					if(isOpen){
						if(str.contains(code)){
							bFilter = false;
						}else{
							bFilter = true;
						}
					}
				}
				
				break;
			}
			
			// Type 26 is always filtered, and unlisted types never are.
			case 26:
				bFilter = true;
				break;
			default:
				bFilter = false;
				break;
				
			}
		}
		return bFilter;
	}
		
	/***
	 * Update information corresponding to the channel number of the device
	 * @param data the login handle
	 * @param devType the device type string
	 */
	private void updateChannelInfo(LoginHandle data,String devType){
		int isVTO = 0;
		if(devType.contains("VTO")){
			isVTO = 1;
		}
		int channels = data.channelNumber;
		if(channels > 0){
			String[] names = new String[channels];
			for (int i = 0; i < names.length; i++) {
				// Builds names such as "Channel 01", "Channel 02" for a default name "Channel";
				// `Locale.US` keeps the digits ASCII.
				names[i] = String.format(Locale.US,"%s %02d", OEMMoudle.instance().getDefaultChnName(), i+1);
			}
			Device dbDevice = DeviceManager.instance().getDeviceByID(Integer.valueOf(data.deviceId));
			if(dbDevice != null){
				// Names are rewritten only when the stored channel count differs from what the
				// device reports.
				if(dbDevice.getChannelCount() != channels){
					ChannelManager.instance().updateChannelNames(Integer.valueOf(data.deviceId),names);
				}				
				// The VTO flag comes from the device-type string filled by `filtrateDevice`, and
				// is applied only to single-channel devices.
				if(channels == 1){// if the number of channels is 1, according to the results of devType update device type
					DeviceManager.instance().updateDeviceAboutVTO(isVTO,Integer.valueOf(data.deviceId));
					ChannelManager.instance().updateChannelVTO(isVTO,Integer.valueOf(data.deviceId), 0);
				}
			}

		}
		
	}
	
	private void UpdateHasDoor(LoginHandle data,String devType){
		int isVTO = 0;
		if(devType.contains("VTO")){
			isVTO = 1;
		}
		
		Device dbDevice = DeviceManager.instance().getDeviceByID(Integer.valueOf(data.deviceId));
		if(dbDevice != null){
			DeviceManager.instance().updateDeviceAboutVTO(isVTO,Integer.valueOf(data.deviceId));
		}
	}
	/*************
	 * Query whether the device supports multi-preview and update the stored device and its zero channel
	 * @param data the login handle
	 */
	private void updatePreviewChannel(LoginHandle data){
		Device dbDevice = DeviceManager.instance().getDeviceByID(Integer.valueOf(data.deviceId));
		if(dbDevice != null){
			boolean isSupport = (dbDevice.isSupportPreview());
			// The count is read before the update and passed along when the zero channel is added.
			int channels = dbDevice.getChannelCount();
			SDK_MULTIPLAY_EN mp = new SDK_MULTIPLAY_EN();
			// Asks the device for system info 257 (multi-preview) with a 5000 ms timeout; on
			// failure nothing changes.
			boolean ret = INetSDK.QuerySystemInfo(
					data.handle, 257, mp, 5000);
			if(ret){
				boolean current = (mp.nEnable > 0 ? true : false);
				// Writes to the database and adds the zero channel only when support has changed.
				if(isSupport != current){
					dbDevice.setSupportPreview(current);
					DeviceManager.instance().updateDevice(dbDevice);
					// Add a channel 0 
					ChannelManager.instance().insertZeroChannel(dbDevice,channels);
				}
			}
		}
	}
	
	/****
	 * Acquire the device list of an account
	 * @param account
	 * @param pass
	 * @param deviceType
	 * @param deviceList
	 * @return the error code of the parsed list, -1 on failure
	 */
	public int getDeviceListByAccount(String account,String pass,int deviceType,List<Device> deviceList){
		// Get device list 
		String url = P2PURL_OVERSEAS;
		// Types without a case, such as 3, keep the default overseas URL.
		switch(deviceType){
		case 0:// P2P
			url = P2PURL_OVERSEAS;
			break;
		case 1:// quickddns
			url = QUICKURL;
			break;
		case 2: // dahuaddns
			url = DAHUAURL;
			break;
		case 7: // P2P abroad 
			url = P2PURL_OVERSEAS;
			break;
		case 4: //dahuaPS
			url = P2PURL;
			break;
		}
		
		String listStr = INameSolution.instance().GetDeviceList(account, pass, url);
		// Parse the device list 
		return DeviceListParse.instance().parseListStr(listStr,deviceList,deviceType);
	}

	@Override
	public void onDisConnect(String devIp, int devPort, String deviceId) {
		for (ILoginStateChangeListener listener : mListeners) {
			if(listener != null){
				listener.onDisconnect(devIp, devPort, deviceId);
			}
		}
		
	}

	@Override
	public boolean onDeviceRealLogin(LoginInfo loginInfo,LoginHandle result, String deviceId) {
		boolean success = true;
		Device dbDevice = DeviceManager.instance().getDeviceByID(Integer.valueOf(loginInfo.deviceId));
		
		StringBuffer sb = new StringBuffer();
		// A filtered device gets the fixed error code on its handle and the login is rejected by
		// returning false.
		if(filtrateDevice(result,sb)){
			result.errorCode = -2147483569;
			return false;
		}
		
		// Records of type 1 only get their door-station flag updated; all others get a channel and
		// preview refresh.
		if(dbDevice != null && dbDevice.getType() == 1){
			UpdateHasDoor(result,sb.toString());
		}else{
			updateChannelInfo(result,sb.toString());
			updatePreviewChannel(result);
		}
		return success;
	}

	@Override
	public void onBeforeLogout(String deviceId) {
		for (ILoginStateChangeListener listener : mListeners) {
			if(listener != null){
				listener.onBeforeLogout(deviceId);
			}
		}
		
	}

	
	
}
