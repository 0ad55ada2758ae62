package com.company.NetSDK;

/**
 * Stand-in for the device SDK's face-picture record (INetSDK.FindNextFileEx type 6); szFilePath is
 * the path on the device, NUL-terminated.
 */
public class MEDIAFILE_FACE_DETECTION_INFO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int ch;
	public NET_TIME starttime = new NET_TIME();
	public NET_TIME endtime = new NET_TIME();
	public int size;
	public int nPicIndex;
	public byte[] szFilePath = new byte[128];
	public int bDriveNo;
	public int nCluster;
}
