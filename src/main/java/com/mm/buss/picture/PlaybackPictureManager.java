/*
 * Plays back the pictures recorded on one device channel over a time span as a slideshow,
 * reporting to a callback. playPictures asks PictureModule for the file list; onQueryResult stores
 * the count and starts downloading from the first file; onDownLoadOneFinsh maps each file index to
 * its local path, and display begins when index 4 arrives, or at once when there are fewer than 5
 * files. A Timer then ticks each second, showing the current index once it is downloaded and
 * advancing, and showBitmap ends playback after the last file. mLockIndex guards the indices and
 * path map that the timer thread and the download callbacks share.
 */
package com.mm.buss.picture;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.buss.login.ILoginStateChangeListener;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.logic.utility.FileUtils;
import com.mm.logic.utility.MusicTool;
import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"UseSparseArrays", "UseValueOf"})
public class PlaybackPictureManager implements ILoginStateChangeListener, PictureServer.DownLoadListener {
	public final static String TAG = "PlaybackPicture";
	private PlaybackPictureCallBack mCallBack;
	private MusicTool mMusicCapture;
	private int mChannelNum;
	private String mBaseFilePath;
	private Device mDevice;
	private boolean mIsShowPic;
	private boolean mIsPlaying = false;
	// Set to one past each finished download, and used by seekBar as the index to download from.
	private int mCurDownIndex;
	private int mCurShowIndex;
	// The picture on screen, which savePicture copies.
	private int mLastShowIndex;
	// A zero-length array used only as the monitor object.
	private byte[] mLockIndex = new byte[0];
	// Count reported by the query. A value of 0 means no result is held, which makes playPictures
	// query again and makes playOrPause and seekBar return at once.
	private int mTotalCount = 0;
	private List<NET_RECORDFILE_INFO> mFileInfos = new ArrayList<NET_RECORDFILE_INFO>();
	// Maps file index to downloaded local path. A tick that finds no entry for the current index
	// shows nothing and does not advance, so display waits for the download.
	private HashMap<Integer, String> mLocalImagePaths = new HashMap<Integer, String>();
	private DownLoadPicturesTask mDownLoadPicturesTask;
	private Timer mTimer;
	private TimerTask mTimerTask;

	public void setCallback(PlaybackPictureCallBack pCallBack) {
		mCallBack = pCallBack;
	}

	public void setBaseFilePath(String strPath) {
		// savePicture appends file names directly to this path, so the path must end with a
		// separator.
		mBaseFilePath = strPath;
		File file = new File(strPath);
		if (!file.exists()) {
			SDCardUtil.createFilePath(null, strPath);
		}
	}

	public void setCaptureMusicTool(MusicTool pCapture) {
		mMusicCapture = pCapture;
	}
	
	public PlaybackPictureManager() {
		// Stays registered until unInit detaches it.
		LoginModule.instance().attachLoginStateChangeListener(this);
	}
	
	/**
	 * play pictures
	 */
	public void playPictures(Device device, int iChannel, NET_TIME startime, NET_TIME endTime) {	
		// Once files are known, playback restarts from index 0 with the stored mDevice; the
		// arguments are then ignored and no new query is made. A running download is replaced and,
		// with fewer than 5 files, display starts at once, as in onQueryResult.
		if (mTotalCount > 0) {
			mIsPlaying = true;
			if (null != mDownLoadPicturesTask) {
				mDownLoadPicturesTask.cancel(true);
			}
			synchronized (mLockIndex) {
				mCurShowIndex = 0;
			}
			mDownLoadPicturesTask = PictureModule.instance().downLoadPictures(mDevice, 0, mBaseFilePath, mFileInfos, this);
			if (mTotalCount < 5) {
				startShowPictures();
			}
		} else {
			this.mDevice = device;
			this.mChannelNum = iChannel;
			Integer query_data = new Integer(-1);
			PictureModule.instance().queryPictures(device, iChannel, startime, endTime, query_data, mFileInfos, this);
		}
	}
	
	private void resetTime() {
		ArrayList<Pair<NET_TIME, NET_TIME>> pairs = new ArrayList<Pair<NET_TIME, NET_TIME>>();
		// Reports a single span, from the first file's start to the end of the last counted file;
		// needs mTotalCount of at least 1.
		Pair<NET_TIME, NET_TIME> pair = new Pair<NET_TIME, NET_TIME>(mFileInfos.get(0).starttime, mFileInfos.get(mTotalCount -1).endtime);
		pairs.add(pair);
		if (mCallBack != null) {
			mCallBack.setProgressTime(pairs);
		}
	}
	
	private void startShowPictures() {
		// mIsShowPic makes repeat calls do nothing while a slideshow runs. Any old timer is
		// cancelled before the new one is made, so two timers never tick together.
		if (!mIsShowPic) {
			changePlayState(true);
			if (mCallBack != null) {
				resetTime();
				mCallBack.startShowPicture(mDevice, mChannelNum);
			}
			if (null != mTimerTask) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
			if (null != mTimer) {
				mTimer.cancel();
				mTimer = null;
			}
			mTimer = new Timer();
			
			mTimerTask = new PlayPictureTask();
			// No delay, so the first tick runs at once and then one picture shows per second.
			mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
			mIsShowPic = true;			
		}
	}
	
	public void showBitmap(int index) {
		String strFilePath = mLocalImagePaths.get(index);
		if (strFilePath != null)
			showBitmap(strFilePath);
	}
	
	private void showBitmap(String strFilePath) {
		// Records the shown index before the timer advances mCurShowIndex, so savePicture copies
		// the picture now on screen.
		mLastShowIndex = mCurShowIndex;
		if (mCallBack != null) {		
			mCallBack.showPicture(strFilePath);
			mCallBack.changeProgress(mCurShowIndex,mFileInfos.get(mCurShowIndex).starttime);
			
			// On the last file, e.g. index 9 of 10, playback stops: indices and paths reset, the
			// timer is cancelled and onFinish fires.
			if (mCurShowIndex + 1 >= mTotalCount) {
				changePlayState(false);
				mCurDownIndex = 0;
				mCurShowIndex = 0;
				mLocalImagePaths.clear();
				if (null != mTimerTask) {
					mTimerTask.cancel();
					mTimerTask = null;
				}
				if (null != mTimer) {
					mTimer.cancel();
					mTimer = null;
				}
				mIsShowPic = false;
				mCallBack.onFinish();
			}
		}
	}
	
	// Keeps mFileInfos and mTotalCount so that playOrPause or playPictures can restart without a
	// new query; close also drops those.
	public void stopDownLoadAndShowPictures() {
		if (null != mDownLoadPicturesTask) {
			mDownLoadPicturesTask.cancel( true );
			mDownLoadPicturesTask = null;
		}
		mIsShowPic = false;
		mCurShowIndex = 0;
		mIsPlaying = false;
		mLocalImagePaths.clear();
		if (null != mCallBack) {
			mCallBack.onplayStateChange(mIsPlaying);
		}
		if (null != mTimerTask) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void close() {	
		stopDownLoadAndShowPictures();
		mFileInfos.clear();
		mTotalCount = 0;
		mLastShowIndex = 0;
		mLocalImagePaths.clear();
	}

	public boolean savePicture() {
		boolean bRet = false;

		String strPath = SDCardUtil.getSDCardPath() + "/snapshot/";
		File fPath = new File(strPath);
		if (!fPath.exists()) {
			// mkdir creates only the last folder level, so this returns false if the SD card path
			// itself is missing.
			if (!fPath.mkdir()) {
				return bRet;
			}
		}

		// Copies the downloaded file of the picture on screen into /snapshot/. Returns false if the
		// folder cannot be made, the source is missing or no bytes are copied.
		String strFileName = FileUtils.getFileName(mFileInfos.get(mLastShowIndex));
		String strFilePathName = mBaseFilePath + strFileName;
		File fFileSrc = new File(strFilePathName);
		if(!fFileSrc.exists()) {
			return bRet;
		}
		
		strFilePathName = strPath + strFileName;
		File fFileSave = new File(strFilePathName);
		try {
			bRet = FileUtils.forTransfer(fFileSrc, fFileSave) > 0;	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The capture sound plays after any copy attempt, whether or not the copy succeeded.
		if (mMusicCapture != null) {
			mMusicCapture.playSound(0, 0);
		}

		return bRet;
	}
	
	/**
	 * Play control
	 */
	public void playOrPause() {
		if ((mTotalCount == 0))
			return;
		
		// Pausing leaves the timer running; its ticks do nothing while mIsPlaying is false.
		changePlayState( !mIsPlaying);
		// A null timer task means the display finished or was stopped, so downloading restarts
		// from the first file; with fewer than 5 files display starts at once, as in onQueryResult.
		if (null == mTimerTask) {
			synchronized (mLockIndex) { // Paused playback to playback, the start to download the picture
				mCurDownIndex = 0;
				mCurShowIndex = 0;
				mDownLoadPicturesTask = PictureModule.instance().downLoadPictures(mDevice, mCurDownIndex, mBaseFilePath, mFileInfos, this);			
				if (mTotalCount < 5) {
					startShowPictures();
				}
			}
		}
	}

	public void seekBar(int st) {
		if ((mTotalCount == 0)) 
			return;

		synchronized (mLockIndex) {
			// The file at the seek time becomes both the download start and the next shown index.
			// Cached paths for other indices stay in the map.
			mCurDownIndex = findIndexBySeekTime(st);
			mCurShowIndex = mCurDownIndex;
			
			// A null task means display had ended or been stopped, so the slideshow restarts here.
			if (null == mTimerTask) {
				startShowPictures();
			}
			
			if (null != mDownLoadPicturesTask) {
				mDownLoadPicturesTask.cancel(true);
				mDownLoadPicturesTask = null;
			}
			mDownLoadPicturesTask = PictureModule.instance().downLoadPictures(mDevice, mCurDownIndex, mBaseFilePath, mFileInfos, this);
			changePlayState(true);
		}
	}
	
	// seekTime is in seconds and is compared with each file's start time. Returns the file that
	// starts exactly then, otherwise the one before the first later start: with starts 100, 200,
	// 300, a seek of 250 reaches i = 2 (300 > 250) and returns 1. A seek before the first start
	// returns 0, and so does one after the last start.
	private int findIndexBySeekTime(int seekTime) {
		for (int i = 0; i < mTotalCount; i++) {
			NET_RECORDFILE_INFO info = mFileInfos.get(i);
			long startTime = TimeUtils.NetTimeToSecode(info.starttime);
			if (startTime == seekTime) {
				return i;
			} else if (startTime > seekTime) {
				if (i > 0)
					i--;
				return i;
			}
		}
		return 0;
	}
	
	private void changePlayState(boolean bIsPlaying) {
		mIsPlaying = bIsPlaying;
		if (mCallBack != null) {
			mCallBack.onplayStateChange(mIsPlaying);
		}
	}
	
	private class PlayPictureTask extends TimerTask {

		@Override
		public void run() {
			synchronized (mLockIndex) {
				// The size check keeps the index within the file list after the last file.
				if (mIsPlaying && mCurShowIndex < mFileInfos.size()) {
					if (mLocalImagePaths.containsKey(mCurShowIndex)) {
						showBitmap(mLocalImagePaths.get(mCurShowIndex));
						mCurShowIndex++;
					}
				}				
			}
		}
	}
	
	public void unInit() {
		// Drops the callback and sound tool and detaches the listener registered in the
		// constructor; it does not cancel the timer or the download.
		mCallBack = null;
		mMusicCapture = null;
		LoginModule.instance().detachLoginStateChangeListener(this);
	}

	@Override
	public void onBeforeLogout(String deviceId) {
	}

	@Override
	public void onDisconnect(String loginIp, int loginPort, String deviceId) {
		// deviceId must be a decimal integer, since parseInt throws NumberFormatException
		// otherwise. Events for other devices are ignored.
		int id = Integer.parseInt(deviceId);
		if (mDevice != null && id == mDevice.getId()) {
			if (mCallBack != null) {
				mCallBack.onDisConnect(loginIp, loginPort, id);
			}
		}
	}

	@Override
	public void onQueryResult(int errorType, Integer countInfo) {
		// An empty file list counts as an error even when errorType is 0.
		if (errorType != 0 || mFileInfos.isEmpty()) {
			if (mCallBack != null) {
				mCallBack.notifyError(errorType);
			}
			return;
		}

		// With a count of 0 nothing starts and no error is reported.
		if (countInfo > 0) {
			mTotalCount = countInfo;
			resetTime();
			
			mIsPlaying = true;
			mDownLoadPicturesTask = PictureModule.instance().downLoadPictures(mDevice, 0, mBaseFilePath, mFileInfos ,this);
			if (mTotalCount < 5) {
				startShowPictures();
			}
		}
	}

	@Override
	public void onDownLoadOneFinsh(boolean bResultCode, String strFilePath, int seq) {	
		synchronized (mLockIndex) {
			mCurDownIndex = seq + 1;
			mLocalImagePaths.put(seq, strFilePath);
		}
		// Index 4 is the fifth file, so display starts with five pictures buffered. With fewer
		// files, the callers start display themselves.
		if (4 == seq) {
			startShowPictures();
		}
	}

	@Override
	public void onDownLoadAllFinsh(int nResult) {
		if (nResult != 0) {
			if (mCallBack != null) {
				mCallBack.notifyError(nResult);
			}
		}
		// With the finished task dropped, a later stop has nothing to cancel.
		mDownLoadPicturesTask = null;
	}
	
}
