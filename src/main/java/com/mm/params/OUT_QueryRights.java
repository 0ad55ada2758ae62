package com.mm.params;

/** The answer of CommonConfigServer.queryRights: 0, -7777 when the user lacks the right, else the SDK's error. */
public class OUT_QueryRights {
	public int nErrorCode;
}
