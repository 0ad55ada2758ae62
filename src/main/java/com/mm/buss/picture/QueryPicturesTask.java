/*
 * Checks that the logged-in user holds the replay right for one channel, then queries that
 * channel's picture files over a time span. doTask turns the outcome into a code: 0 for files
 * found, 1 for none, 2 for no permission or a failed picture query, and 7 for a failed rights
 * query. onPostExecute hands that code and the file count to the listener.
 */
package com.mm.buss.picture;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.buss.commonconfig.CommonConfigServer;
import com.mm.db.Device;
import com.mm.params.IN_QueryRights;
import com.mm.params.OUT_QueryRights;

import java.util.List;
import java.util.Locale;

public class QueryPicturesTask extends BaseTask {

	private int channelNum;
	private NET_TIME startTime;
	private NET_TIME endTime;
	private Integer fileCount;
	private List<NET_RECORDFILE_INFO> recordFiles;
	private PictureServer.DownLoadListener listener;
	
	public QueryPicturesTask(Device loginDevice, int channelNum,
			NET_TIME startime, NET_TIME endTime, Integer fileCount,
			List<NET_RECORDFILE_INFO> recordFiles,
			PictureServer.DownLoadListener listener) {
		this.mLoginDevice = loginDevice;
		this.channelNum = channelNum;
		this.startTime = startime;
		this.endTime = endTime;
		this.fileCount = fileCount;
		this.recordFiles = recordFiles;
		this.listener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		Integer nRet;

		// query rights
		IN_QueryRights pIn = new IN_QueryRights();
		pIn.nUserName = mLoginDevice.getuName();
		// Channels are 0-based here, but the right name is 1-based and two digits: channel 0 gives
		// Replay_01 and channel 11 gives Replay_12.
		pIn.right = "Replay_" + String.format(Locale.US, "%02d", channelNum + 1);
		OUT_QueryRights pOut = new OUT_QueryRights();
		boolean bRet = CommonConfigServer.instance().queryRights(loginHandle.handle, pIn, pOut);
		// This error code is checked before bRet, so it yields 2 even when the call returned
		// false.
		if (pOut.nErrorCode == -7777) {
			// no permission
			nRet = 2;
		} else if (!bRet) {
			// query failure
			nRet = 7;
		} else { // query the picture
			// The count is the size of recordFiles after the query, or -1 when the query returns
			// false.
			fileCount = PictureServer.instance().queryPictures(loginHandle.handle, channelNum,
					startTime, endTime, fileCount, recordFiles) ? recordFiles.size() : -1;
			if (fileCount == 0) {
				nRet = 1; // no files
			} else if (fileCount == -1) {
				nRet = 2; // query failure
			} else {
				nRet = 0;
			}
		}

		return nRet;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// fileCount is the value doTask stored, or the caller's original value when the rights
		// check failed.
		if (null != listener) {
			listener.onQueryResult(result, fileCount);
		}
	}

}
