package com.mm.android.direct.gdmsspad.talk;

/** What TalkManager.startTalk answers: one of TalkManager's TALK_* codes. */
public class TalkOutParam {
	public int errorCode;
}
