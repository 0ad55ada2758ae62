package com.mm.buss.picture;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.db.Device;

import java.util.List;

/** Starts the picture tasks: the query of a channel's pictures and their download. */
public class PictureModule {
	private static PictureModule mInstance;

	public static synchronized PictureModule instance() {
		if (mInstance == null) {
			mInstance = new PictureModule();
		}
		return mInstance;
	}

	public void queryPictures(Device device, int channel, NET_TIME start, NET_TIME end, Integer count,
			List<NET_RECORDFILE_INFO> files, PictureServer.DownLoadListener listener) {
		new QueryPicturesTask(device, channel, start, end, count, files, listener).execute();
	}

	/** Downloads files from startIndex on into basePath; the running task, to cancel. */
	public DownLoadPicturesTask downLoadPictures(Device device, int startIndex, String basePath,
			List<NET_RECORDFILE_INFO> files, PictureServer.DownLoadListener listener) {
		DownLoadPicturesTask task = new DownLoadPicturesTask(device, startIndex, basePath, files, listener);
		task.execute();
		return task;
	}
}
