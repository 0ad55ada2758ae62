package com.mm.android.direct.gdmsspad.push;

/** A device's push registration request of protocol 2: with config name, app id and no-answer numbers. */
public class PushSetRequestCfg extends PushSetRequest {
	public String m_configNmae;
	public String m_strAPPID;
	public String m_strNoAnsweredNumbers;
}
