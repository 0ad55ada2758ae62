package com.company.NetSDK;

/**
 * Stand-in for the device SDK's record file struct: a file on the device (channel, type, times,
 * size, its path in filename, NUL-terminated), as DownloadByRecordFile takes it.
 */
public class NET_RECORDFILE_INFO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int ch;
	public int nRecordFileType;
	public NET_TIME starttime = new NET_TIME();
	public NET_TIME endtime = new NET_TIME();
	public int size;
	public byte bImportantRecID;
	public byte bHint;
	public char[] filename = new char[128];
	public int driveno;
	public int startcluster;
}
