/*
 * Declares the hooks a picture-playback screen implements: the progress time ranges, when to start
 * and what picture to show, progress moves, the play state, the end, a lost connection and errors.
 */
package com.mm.buss.picture;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.db.Device;

import java.util.ArrayList;

/** The screen PlaybackPictureManager drives; called from the timer and task threads. */
public interface PlaybackPictureCallBack {
	void setProgressTime(ArrayList<Pair<NET_TIME, NET_TIME>> times);

	void startShowPicture(Device device, int channel);

	void showPicture(String path);

	void changeProgress(int index, NET_TIME time);

	void onFinish();

	void onplayStateChange(boolean playing);

	void onDisConnect(String ip, int port, int deviceId);

	void notifyError(int errorCode);
}
