package com.mm.android.direct.gdmsspad.push;

/** Ends a device's push registration of the app's register id. */
public class PushDelRequest {
	public String m_strRegisterId;

	public byte[] Serialize() {
		return PushSetRequest.serialize(this);
	}
}
