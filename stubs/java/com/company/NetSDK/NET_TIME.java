package com.company.NetSDK;

/**
 * Stand-in for the device SDK's time struct: a local date and time, month 1-12.
 */
public class NET_TIME implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int dwYear;
	public int dwMonth;
	public int dwDay;
	public int dwHour;
	public int dwMinute;
	public int dwSecond;
}
