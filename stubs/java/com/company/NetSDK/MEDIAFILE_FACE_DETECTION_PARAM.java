package com.company.NetSDK;

/**
 * Stand-in for the device SDK's face-picture query (INetSDK.FindFileEx type 6): the channel's
 * face pictures taken in [stuStartTime, stuEndTime].
 */
public class MEDIAFILE_FACE_DETECTION_PARAM implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public NET_TIME stuStartTime = new NET_TIME();
	public NET_TIME stuEndTime = new NET_TIME();
	public int nChannelID;
	public int emPicType;
	public boolean bDetailEnable;
}
