/*
 * Sends push-alarm register and unregister requests to a logged-in device through
 * INetSDK.TransmitInfoForWeb and reports whether the send succeeded. startPushAlarm copies the
 * caller's IN_PushAlarm fields into a request object chosen by protocol version, serializes it and
 * sends it on the given login handle. stopPushAlarm does the same with only the register ID. Both
 * pass the reply buffer to F6CommonResponse.Deserialize, but the boolean they return comes only
 * from the transmit call. The single instance is made on the first instance() call and keeps no
 * state between calls.
 */
package com.mm.android.direct.gdmsspad.config;

import com.company.NetSDK.INetSDK;
import com.mm.android.direct.gdmsspad.param.IN_PushAlarm;
import com.mm.android.direct.gdmsspad.param.IN_PushAlarmStop;
import com.mm.android.direct.gdmsspad.push.PushDelRequest;
import com.mm.android.direct.gdmsspad.push.PushSetRequest;
import com.mm.android.direct.gdmsspad.push.PushSetRequestCfg;

public class PushConfigManager {
	private static PushConfigManager pushConfigManager;

	public static PushConfigManager instance() {
		if (pushConfigManager == null) {
			pushConfigManager = new PushConfigManager();
		}
		return pushConfigManager;
	}
	
	/**
	 * When nProtocolVersion is neither 1 nor 2, nothing is sent and bRet keeps its initial false,
	 * so the method returns false.
	 */
	public boolean startPushAlarm(long hLoginID, IN_PushAlarm inParam) {
		boolean bRet = false;
		F6CommonResponse pushSetRep = new F6CommonResponse();
		// Reply buffer of 30 * 1024 = 30720 bytes that the SDK fills; the 10000 passed with it
		// below is the call's wait limit.
		byte[] szOutBuffer = new byte[30*1024];
		if (inParam.nProtocolVersion == 1) {
			PushSetRequest pushSetReqPDU = new PushSetRequest();     			    	
	    	pushSetReqPDU.m_registerId = inParam.strRegisterId;
	    	pushSetReqPDU.m_periodOfValidity = inParam.nPeriodOfValidity;
	    	pushSetReqPDU.m_email = inParam.strDeveloperEmail;
	    	pushSetReqPDU.m_passWord = inParam.strDeveloperPassword;
	    	pushSetReqPDU.m_pushList = inParam.mapPushList;
	    	pushSetReqPDU.m_strAuthServerAddr = inParam.strAuthServerAddress;
	    	pushSetReqPDU.m_nAuthServerPort = inParam.nAuthServerPort;
	    	pushSetReqPDU.m_strPushServerAddr = inParam.strPushServerAddress;
	    	pushSetReqPDU.m_strPushServerAddrMain = inParam.strPushServerAddressMain;
	    	pushSetReqPDU.m_nPushServerPort = inParam.nPushServerPort;
	    	pushSetReqPDU.m_nPushServerPortMain = inParam.nPushServerPortMain;
	    	pushSetReqPDU.m_strDevName = inParam.strDevName;
	    	pushSetReqPDU.m_strDevID = inParam.strDevID;

		    byte[] szInBuffer = pushSetReqPDU.Serialize();
		    bRet = INetSDK.TransmitInfoForWeb(hLoginID, szInBuffer, szOutBuffer, 10000);
		} else if (inParam.nProtocolVersion == 2) {
			// Version 2 sends every field of version 1 plus a config name, an app ID and the
			// no-answered numbers.
			PushSetRequestCfg pushSetReqPDU = new PushSetRequestCfg();    
			pushSetReqPDU.m_configNmae = inParam.strConfigName;
			pushSetReqPDU.m_registerId = inParam.strRegisterId;
	    	pushSetReqPDU.m_periodOfValidity = inParam.nPeriodOfValidity;
	    	pushSetReqPDU.m_email = inParam.strDeveloperEmail;
	    	pushSetReqPDU.m_passWord = inParam.strDeveloperPassword;
	    	pushSetReqPDU.m_pushList = inParam.mapPushList;
	    	pushSetReqPDU.m_strAuthServerAddr = inParam.strAuthServerAddress;
	    	pushSetReqPDU.m_nAuthServerPort = inParam.nAuthServerPort;
	    	pushSetReqPDU.m_strPushServerAddr = inParam.strPushServerAddress;
	    	pushSetReqPDU.m_strPushServerAddrMain = inParam.strPushServerAddressMain;
	    	pushSetReqPDU.m_nPushServerPort = inParam.nPushServerPort;
	    	pushSetReqPDU.m_nPushServerPortMain = inParam.nPushServerPortMain;
	    	pushSetReqPDU.m_strDevName = inParam.strDevName;
	    	pushSetReqPDU.m_strDevID = inParam.strDevID;
	    	pushSetReqPDU.m_strAPPID = inParam.strAppID;
	    	pushSetReqPDU.m_strNoAnsweredNumbers = inParam.strNoAnsweredNumbers;

		    byte[] szInBuffer = pushSetReqPDU.Serialize();
		    bRet = INetSDK.TransmitInfoForWeb(hLoginID, szInBuffer, szOutBuffer, 10000);
		}
		
		// Runs even when no request was sent, in which case the buffer still holds only zeros.
		pushSetRep.Deserialize(szOutBuffer);
		if (!bRet) {
			// Keeps only the low 16 bits of the SDK error; for example 0x80000017 becomes 0x17.
			int nError = INetSDK.GetLastError();
			nError &= 0xFFFF;
		}
		return bRet;
	}

	public boolean stopPushAlarm(long hLoginID, IN_PushAlarmStop inParam) {
		F6CommonResponse pushDelRes = new F6CommonResponse();
				
		PushDelRequest pushDelReq = new PushDelRequest();    	
    	byte[] szBuffer = new byte[30*1024];
    	
    	pushDelReq.m_strRegisterId = inParam.strRegisterID;
    	
    	byte[] szInBuffer = pushDelReq.Serialize();
    	// The result is true only when the SDK call succeeds, whatever the reply in szBuffer
    	// holds.
    	boolean bRet = INetSDK.TransmitInfoForWeb(hLoginID, szInBuffer, szBuffer, 10000);
    	pushDelRes.Deserialize(szBuffer);
    	return bRet;
	}

}
