package com.mm.android.direct.gdmsspad.push;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/** A device's push registration request (protocol 1), sent as JSON text. */
public class PushSetRequest {
	public String m_registerId;
	public long m_periodOfValidity;
	public String m_email;
	public String m_passWord;
	public Map<String, List<Integer>> m_pushList;
	public String m_strAuthServerAddr;
	public int m_nAuthServerPort;
	public String m_strPushServerAddr;
	public String m_strPushServerAddrMain;
	public int m_nPushServerPort;
	public int m_nPushServerPortMain;
	public String m_strDevName;
	public String m_strDevID;

	public byte[] Serialize() {
		return serialize(this);
	}

	/** The request's public fields (null ones left out) as a JSON object, UTF-8, NUL-terminated. */
	static byte[] serialize(Object request) {
		JSONObject json = new JSONObject();
		try {
			for (Field f : request.getClass().getFields()) {
				json.put(f.getName(), JSONObject.wrap(f.get(request)));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return (json.toString() + '\0').getBytes(Charset.forName("UTF-8"));
	}
}
