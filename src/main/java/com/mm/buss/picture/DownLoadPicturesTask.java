package com.mm.buss.picture;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.logic.utility.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the pictures from a start index on, one after the other, each to basePath plus
 * FileUtils.getFileName, telling the listener of each (its index in the list) until cancelled;
 * the end (0 or the error that stopped it) reaches onDownLoadAllFinsh.
 */
public class DownLoadPicturesTask extends BaseTask {
	private final int mStartIndex;
	private final String mBasePath;
	private final List<NET_RECORDFILE_INFO> mFiles;
	private final PictureServer.DownLoadListener mListener;

	public DownLoadPicturesTask(Device device, int startIndex, String basePath, List<NET_RECORDFILE_INFO> files,
			PictureServer.DownLoadListener listener) {
		mLoginDevice = device;
		mStartIndex = startIndex;
		mBasePath = basePath;
		mFiles = new ArrayList<NET_RECORDFILE_INFO>(files);
		mListener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		for (int i = mStartIndex; i < mFiles.size() && !isCancelled(); i++) {
			String path = mBasePath + FileUtils.getFileName(mFiles.get(i));
			try {
				int ret = PictureServer.instance().downLoadPicture(loginHandle.handle, mFiles.get(i), path);
				if (ret != 0) {
					return ret;
				}
			} catch (InterruptedException e) {
				break;
			}
			if (!isCancelled()) {
				mListener.onDownLoadOneFinsh(true, path, i);
			}
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		mListener.onDownLoadAllFinsh(result);
	}
}
