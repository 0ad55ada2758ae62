package com.mm.Component.Login;

/**
 * Stand-in for the login component's description of a login, handed to
 * ILoginListener.onDeviceRealLogin.
 */
public class LoginInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public String deviceId;
}
