/*
 * Holds a device reply's result fields; Deserialize converts the reply bytes to text through
 * UIUtility and always returns true.
 */
package com.mm.android.direct.gdmsspad.config;

import com.mm.android.direct.gdmsspad.utility.UIUtility;

public class F6CommonResponse {
	public boolean bOK = false;
	public byte nRetCode = 0;
	public boolean bRetResult = false;
	public Object value;

	public boolean Deserialize(byte[] szBuffer) {
		UIUtility.byteArray2String(szBuffer);
		return true;
	}

}
