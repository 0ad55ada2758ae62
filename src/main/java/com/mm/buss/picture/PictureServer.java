package com.mm.buss.picture;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.logic.utility.ErrorHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The device SDK's picture calls over an open login: find a channel's pictures, download one. */
public class PictureServer {
	private static final int MAX_FILES = 1024;
	private static PictureServer mInstance;

	public interface DownLoadListener {
		void onQueryResult(int errorType, Integer count);

		void onDownLoadOneFinsh(boolean ok, String path, int seq);

		void onDownLoadAllFinsh(int result);
	}

	public static synchronized PictureServer instance() {
		if (mInstance == null) {
			mInstance = new PictureServer();
		}
		return mInstance;
	}

	/**
	 * Fills files with the channel's pictures taken in [start, end], oldest first. False when the
	 * query failed. count is not changed (an Integer cannot be): callers count the list.
	 */
	public boolean queryPictures(long loginHandle, int channel, NET_TIME start, NET_TIME end, Integer count,
			List<NET_RECORDFILE_INFO> files) {
		NET_RECORDFILE_INFO[] found = new NET_RECORDFILE_INFO[MAX_FILES];
		int n = INetSDK.QueryPictureFile(loginHandle, channel, start, end, found, 5000);
		files.clear();
		if (n < 0) {
			return false;
		}
		files.addAll(Arrays.asList(found).subList(0, n));
		return true;
	}

	/** Downloads the picture to path and waits up to 10 s for its end: 0, else an error code. */
	public int downLoadPicture(long loginHandle, NET_RECORDFILE_INFO file, String path) throws InterruptedException {
		final CountDownLatch end = new CountDownLatch(1);
		long download = INetSDK.DownloadByRecordFile(loginHandle, file, path, new CB_fDownLoadPosCallBack() {
			@Override
			public void invoke(long handle, int total, int size) {
				if (size == -1) {
					end.countDown();
				}
			}
		});
		if (download == 0) {
			return INetSDK.GetLastError();
		}
		try {
			return end.await(10, TimeUnit.SECONDS) ? 0 : ErrorHelper.UNKNOW_ERROR;
		} finally {
			INetSDK.StopDownload(download);
		}
	}
}
