/*
 * Fetches one face-detection picture for a channel from a logged-in device, saves a small
 * thumbnail of it, and shows it in an ImageView. doTask runs under a class-wide lock and returns
 * early if the thumbnail file already exists. Otherwise it searches face files in a three-second
 * window from mStartTime and downloads the last match, passing itself as the progress callback. It
 * then waits for invoke to set mEvent before decoding and scaling the picture. onPostExecute
 * passes the result code and both paths to the listener, then updates the view.
 */
package com.mm.buss.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.MEDIAFILE_FACE_DETECTION_INFO;
import com.company.NetSDK.MEDIAFILE_FACE_DETECTION_PARAM;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.logic.Event;
import com.mm.logic.R;
import com.mm.logic.utility.FileUtils;
import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DownFacePictureTask extends BaseTask implements CB_fDownLoadPosCallBack{
	private static final String TAG ="DownFacePictureTask";
	private ImageView mImageView;	
	private int mChannelNum;
	private String mTag;
	private long mPlayHandle;
	private Bitmap mBitmap;
	private String mBasePath;
	private String mFacePicThumbPath;
	private String mFacePicPath;
	private OnDownLoadFacePicListener mListener;
	private String mStartTime;
	private BitmapFactory.Options mOptions;
	/**
	 * Shared between the SDK callback thread, which sets it in invoke, and the task thread, which
	 * waits on it; bSet records completion even if it happens before the wait starts.
	 */
	private Event mEvent = new Event(false); 
	
    /**
     * Result codes returned by doTask and passed unchanged to the listener.
     */
    public static final int DOWNLOAD_SUCCESS = 0;
    public static final int DOWNLOAD_EXSITS = -1;
	public static final int DOWNLOAD_FAILED = -2;
	public static final int DOWNLOAD_NORECORD = -3;
	
	public DownFacePictureTask(ImageView imageView, Device loginDevice, int channelNum, String tag, String basePath, String facePicPath, String facePicThumbPath,
			String startTime, OnDownLoadFacePicListener listener) {
		mImageView = imageView;
		mLoginDevice = loginDevice;
		mChannelNum = channelNum;
		mTag = tag;
		mBasePath = basePath;
		mFacePicThumbPath = facePicThumbPath;
		mFacePicPath = facePicPath;
		mStartTime = startTime;
		mListener = listener;
		mOptions = new BitmapFactory.Options();
		mOptions.inSampleSize = 1;
		FileUtils.createFilePath(null, mBasePath);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnDownLoadFacePic(result, mFacePicPath, mFacePicThumbPath);
		}
		// The view is drawn only if its tag still equals mTag. An existing thumbnail leaves the
		// view untouched, and any other failure shows the default face icon.
		if (mImageView.getTag().equals(mTag)) {
			if (result == DOWNLOAD_SUCCESS) {
				mImageView.setImageBitmap(mBitmap);
			}else if(result != DOWNLOAD_EXSITS){
				mImageView.setImageResource(R.drawable.eventlist_face);
			}
		}
	}
	public interface OnDownLoadFacePicListener {
		void OnDownLoadFacePic(int result, String filename, String facePicThumbPath);
	}

	@Override
	public void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize) {
		// A download size of -1 is treated as the end-of-download signal, which wakes the waiting
		// doTask.
		if (dwDownLoadSize == -1) {
			synchronized (mEvent) {
				mEvent.setEvent();
				mEvent.notify();
			}
		}
	}

	@Override 
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// The lock is on the class, so only one download runs at a time across all instances.
		synchronized (DownFacePictureTask.class) {
			File facePictureThumb = new File(mFacePicThumbPath);
			if (facePictureThumb.exists()) {
				return DOWNLOAD_EXSITS;
			}
			MEDIAFILE_FACE_DETECTION_PARAM match = new MEDIAFILE_FACE_DETECTION_PARAM();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			Date startTimeDate = null;
			try {
				startTimeDate = sdf.parse(mStartTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The search window ends three seconds after the start, so 12:00:00 gives an end of
			// 12:00:03.
			Calendar cldr = Calendar.getInstance();  
			cldr.setTime(startTimeDate);
			cldr.add(Calendar.SECOND, 3); 
			
			NET_TIME start_time = TimeUtils.String2NetTime(mStartTime, "yyyy-MM-dd HH:mm:ss");
			NET_TIME end_time = TimeUtils.Calendar2NetTime(cldr);
			match.stuStartTime = start_time;
			match.stuEndTime = end_time;
			match.nChannelID = mChannelNum;
			match.emPicType = 2;
			match.bDetailEnable = false;
			// query type 6: face detection files
			long findHandle = INetSDK.FindFileEx(loginHandle.handle, 6, match, 5000);
			if (0 != findHandle) {
				MEDIAFILE_FACE_DETECTION_INFO[] faceDetectionInfos = new MEDIAFILE_FACE_DETECTION_INFO[5];
				for(int i = 0; i < faceDetectionInfos.length; i++){
					faceDetectionInfos[i] = new MEDIAFILE_FACE_DETECTION_INFO();
				}
				// Up to five results fit in the array. The find handle is closed right after this
				// single fetch.
				int findCount = INetSDK.FindNextFileEx(findHandle, 6, faceDetectionInfos, 5000);
				INetSDK.FindCloseEx(findHandle);
				if (findCount > 0) {
					NET_RECORDFILE_INFO rec = new NET_RECORDFILE_INFO();
					// The last entry returned is used; for example, findCount 3 picks index 2.
					MEDIAFILE_FACE_DETECTION_INFO file = faceDetectionInfos[findCount - 1];
					rec.ch = file.ch;
					rec.nRecordFileType = 4;
					rec.starttime = file.starttime;
					rec.endtime = file.endtime;
					rec.size = file.size;
					// nPicIndex is split across two byte fields: 0x0102 gives a high byte of 1 and
					// a low byte of 2.
					rec.bImportantRecID=(byte) (file.nPicIndex>>8);
					rec.bHint =(byte)file.nPicIndex;
					for(int i = 0; i < file.szFilePath.length; i++){
						rec.filename[i] = (char) file.szFilePath[i];
					}
					rec.starttime = file.starttime;
					rec.driveno = file.bDriveNo;
					rec.startcluster = file.nCluster;
					mPlayHandle = INetSDK.DownloadByRecordFile(loginHandle.handle, rec, mFacePicPath, this);
					// A zero handle means the download never started, so any partial file is
					// removed.
					if (0 == mPlayHandle) {
						File facePicture = new File(mFacePicPath);
						if (facePicture.exists()) {					
							facePicture.delete();
						}
						return DOWNLOAD_FAILED;
					}
					
					try {
						synchronized (mEvent) {
							// bSet is checked first so a completion that already fired is not
							// missed. The wait is capped at 10 seconds.
							if (!mEvent.bSet) mEvent.wait(10000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}					
					INetSDK.StopDownload(mPlayHandle);
					if (mEvent.bSet) {
						mEvent.resetEvent();
						try {
							// The first decode reads only the dimensions. A width of 640 then
							// gives a sample size of 640 / 64 = 10.
							mOptions.inJustDecodeBounds = true;
							mBitmap = BitmapFactory.decodeFile(mFacePicPath, mOptions);
							if (mOptions.outWidth > 64) {
								mOptions.inSampleSize = mOptions.outWidth / 64;
							}
							mOptions.inJustDecodeBounds = false;
							mBitmap = BitmapFactory.decodeFile(mFacePicPath, mOptions);
							if (null != mBitmap) {
								// The saved thumbnail is what the existence check at the start of
								// later calls finds.
								mBitmap = Bitmap.createScaledBitmap(mBitmap, 64, 64, false);
								SDCardUtil.saveBitmapToSDCard(mBitmap, mFacePicThumbPath);
							}
						} catch (OutOfMemoryError oom) {
							// After running out of memory, the picture is decoded again at sample
							// size 10 and saved at 50x50 instead.
							mOptions.inSampleSize = 10;
							mBitmap = BitmapFactory.decodeFile(mFacePicPath, mOptions);
							if (null != mBitmap) {
								mBitmap = Bitmap.createScaledBitmap(mBitmap, 50, 50, false);
								SDCardUtil.saveBitmapToSDCard(mBitmap, mFacePicThumbPath);
							}
						}
						return DOWNLOAD_SUCCESS;
					} else {
						// No completion signal within the wait, so the partial picture is deleted.
						File facePicture = new File(mFacePicPath);
						if (facePicture.exists()) {					
							facePicture.delete();
						}
						return DOWNLOAD_FAILED;
					}
				}
				// The search ran but returned no entries.
				return DOWNLOAD_NORECORD;
			}
		}
		return DOWNLOAD_FAILED;
	}
}
