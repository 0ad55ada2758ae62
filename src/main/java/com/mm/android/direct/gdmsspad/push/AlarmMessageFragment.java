/*
 * Loads the stored messages once when the view is created, sorts them and shows them through
 * MessageAdapter. Each message is one string split on "::". Field 3 is the alarm type, 4 the time
 * and 1 the device id; fields 0, 2 and 5 are used as the code below shows. Face rows go through
 * showFace, which shows a thumbnail already on disk or starts one download per message, recorded
 * in mStarted.
 */
package com.mm.android.direct.gdmsspad.push;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.push.DownFacePictureTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectView;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushMessageManager;
import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.StringUtility;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Alarm messages (menu): the stored push messages, newest first. A face message shows the
 * thumbnail DownFacePictureTask fetches from its device, or eventlist_face when there is none.
 */
public class AlarmMessageFragment extends BaseFragment {
	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	@InjectView(R.id.alarm_message_list)
	private ListView mList;
	@InjectView(R.id.alarm_message_empty)
	private TextView mEmpty;
	/**
	 * getCount and getItem read this list, so it must be set and sorted before the adapter is.
	 */
	private List<String> mMessages;
	/** Messages whose face picture was asked for, so a row bound again starts no second task. */
	private final Set<String> mStarted = new HashSet<String>();

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.alarm_message_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mMessages = PushMessageManager.instance(getActivity()).getMsgsByAlarmType("all");
		// field 4 is the time "yyyy-MM-dd HH:mm:ss", which sorts as text
		Collections.sort(mMessages, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// b is compared to a for descending order: 12:00:05 comes before 11:59:59.
				return b.split("::")[4].compareTo(a.split("::")[4]);
			}
		});
		// The empty text is set once here, because the list is not reloaded.
		mEmpty.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
		mList.setAdapter(new MessageAdapter());
	}

	private void showFace(ImageView image, String msg, String[] fields) {
		// Pictures sit in a folder named by field 5 under the face picture path; the file name is
		// field 4 converted by TimeUtils, then "_" and field 2.
		String basePath = SDCardUtil.getFacePicturePath(getActivity()) + fields[5] + "/";
		String name = TimeUtils.getConStringByString(fields[4], TIME_PATTERN) + "_" + fields[2];
		String thumbPath = basePath + name + "_thumb.jpg";
		// An existing thumbnail is shown at once and no task is started.
		if (new File(thumbPath).exists()) {
			image.setImageBitmap(BitmapFactory.decodeFile(thumbPath));
			return;
		}
		// The placeholder stays until the task, which is given the ImageView, sets the picture.
		image.setImageResource(R.drawable.eventlist_face);
		Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(fields[1]));
		// With no device, add is never called, so the message is not recorded and is tried again
		// the next time its row is bound.
		if (device != null && mStarted.add(msg)) {
			// Field 2 goes in as an int, with the folder, the full picture path, the thumbnail
			// path and field 4.
			new DownFacePictureTask(image, device, Integer.parseInt(fields[2]), msg, basePath,
					basePath + name + ".jpg", thumbPath, fields[4], null).execute();
		}
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public String getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when none is passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.alarm_message_item, parent, false);
			}
			String msg = getItem(position);
			String[] fields = msg.split("::");
			ImageView image = (ImageView) convertView.findViewById(R.id.alarm_item_image);
			// a face task started for an earlier message of this row compares its tag
			image.setTag(msg);
			((TextView) convertView.findViewById(R.id.alarm_item_title)).setText(
					StringUtility.getAlarmStringByType(getActivity(), fields[3]) + "  " + fields[0]);
			((TextView) convertView.findViewById(R.id.alarm_item_time)).setText(fields[4]);
			// Only FaceDetection messages show the image; others hide it, so a recycled row from a
			// face message shows no stale picture.
			if ("FaceDetection".equals(fields[3])) {
				image.setVisibility(View.VISIBLE);
				showFace(image, msg, fields);
			} else {
				image.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
