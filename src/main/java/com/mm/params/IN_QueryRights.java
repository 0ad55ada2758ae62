package com.mm.params;

/** The user and the right (e.g. "Replay_01") CommonConfigServer.queryRights asks about. */
public class IN_QueryRights {
	public String nUserName;
	public String right;
}
