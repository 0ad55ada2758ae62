package com.mm.Api;

/**
 * Stand-in for the device maker's password-reset web service, which is not reachable here: every
 * request is refused (0) with the reason written to the reason buffer.
 */
public class ResetPwdService {

	public static int resetPassword(String request, String clientType, StringBuffer reason) {
		reason.append("reset service not available");
		return 0;
	}
}
