package com.mm.android.direct.gdmsspad.talk;

/** What TalkManager.startTalk answers besides true/false: one of the TalkManager.TALK_ codes. */
public class TalkOutParam {
	public int errorCode;
}
