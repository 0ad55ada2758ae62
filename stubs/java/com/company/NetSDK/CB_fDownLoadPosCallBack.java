package com.company.NetSDK;

/**
 * Stand-in for the device SDK's download progress callback: dwDownLoadSize -1 marks the end.
 */
public interface CB_fDownLoadPosCallBack {
	void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize);
}
