package com.company.NetSDK;

/** Stand-in for the device SDK's config of the external alarm input of a camera channel ("ExAlarmInput"). */
public class CFG_EXALARMINPUT_INFO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public CFG_ALARMIN_INFO stuAlarmIn = new CFG_ALARMIN_INFO();
}
