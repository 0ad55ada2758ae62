/*
 * Keeps push messages in the "pushMessage" SharedPreferences file, one entry per message, beside
 * the integer counters "first" and "last". Each message value is a "::"-separated string. Methods
 * split it to read the device id (index 1), alarm type (3), push date (4), push url (5) and read
 * flag (8). Entries are counted, filtered by alarm type or removed; removal by device or by age
 * also deletes the image folders built from those fields. Every public method is synchronized on
 * the instance, so prefs reads and edits from different threads do not overlap.
 */
package com.mm.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PushMessageManager {

    private Context mContext;
    private static PushMessageManager messageManager;
    /**
     * Every key other than "first" and "last" must hold a String with at least nine "::" fields.
     * The methods cast each value to String and index into the split fields, so any other entry
     * would make them throw.
     */
    private SharedPreferences mPrefs;
    /**
     * Compared against the size of getAll(), which also counts the "first" and "last" keys when
     * present, so about two fewer messages than this are actually kept.
     */
    private final static int MESSAGECOUNT = 52;

    public PushMessageManager(Context context) {
        this.mContext = context;
        mPrefs = mContext.getSharedPreferences(SHSRED_PUSH_MESSAGE, Context.MODE_PRIVATE);
    }

    private static final String SHSRED_PUSH_MESSAGE = "pushMessage";

    /**
     * The instance keeps the Context from the first call; contexts passed on later calls are
     * ignored.
     */
    public static synchronized PushMessageManager instance(Context context) {
        if (messageManager == null) {
            messageManager = new PushMessageManager(context);
        }
        return messageManager;
    }

    /**
     * 获取未读消息数量
     */
    public synchronized int getUnReadNum() {
        int count = 0;
        // 获得Map
        Map<String, ?> pushInfo = mPrefs.getAll();

        for (Iterator<?> iter = pushInfo.entrySet().iterator(); iter.hasNext(); ) {
            Entry<String, String> entry = (Entry<String, String>) iter.next();

            if (!entry.getKey().equals("first") && !entry.getKey().equals("last")) {
                String[] array = entry.getValue().split("::");
                // A message whose ninth field is exactly "0" counts as unread; any other value
                // counts as read.
                if (array[8].equals("0")) {
                    count = count + 1;
                }
            }
        }
        return count;
    }

    /**
     * 根据deviceId 删除消息
     */
    public synchronized void deleteMsgByDeviceId(int deviceId) {
        // One editor is reused, and each removal is committed at once. The loop walks the map
        // returned by getAll, so committing removals does not disturb the iteration.
        Editor editor = mPrefs.edit();
        Map<String, ?> pushInfo = mPrefs.getAll();

        for (Iterator<?> iter = pushInfo.entrySet().iterator(); iter.hasNext(); ) {
            Entry<String, String> entry = (Entry<String, String>) iter.next();
            if (!entry.getKey().equals("first") && !entry.getKey().equals("last")) {
                String[] split = entry.getValue().split("::");
                int devId = Integer.parseInt(split[1]);
                if (devId == deviceId) {
                    editor.remove(entry.getKey());
                    editor.commit();
                    String pushDate = split[4];
                    String pushUrl = split[5];

                    // The substring keeps the dot: a package name "a.b.c" becomes ".c", giving a
                    // folder such as "sdcard/.c/pushImage/...".
                    String packageName = mContext.getPackageName();
                    int lastIndexOf1 = packageName.lastIndexOf(".");
                    packageName = packageName.substring(lastIndexOf1);
                    // 获取 sharedPreferences
                    SharedPreferences sp = mContext.getSharedPreferences("demoDevice", Context.MODE_PRIVATE);
                    // 获取 pushId
                    String uid = sp.getString("pushId", null);

                    // The push date is reformatted into the name of the per-message image folder,
                    // nested under uid and push url. If "pushId" is missing, uid is null and the
                    // path contains the text "null".
                    String alarmTime = TimeUtils.getConStringByString(pushDate, "yyyy-MM-dd HH:mm:ss");
                    String filePath = "sdcard/" + packageName + "/pushImage/" + uid + "/" + pushUrl + "/" + alarmTime + "/";
                    SDCardUtil.deleteFolder(filePath);

                    // The face picture folder named after the push url is removed as well.
                    String faceUrl = SDCardUtil.getFacePicturePath(mContext);
                    String fromfaceUrl = faceUrl + pushUrl + "/";
                    SDCardUtil.deleteFolder(fromfaceUrl);
                }

            }
        }
    }

    /**
     * 限制消息数量
     */
    public synchronized void checkMsgNum() {
        // 定义有效小key值
        int first = mPrefs.getInt("first", 0);
        // "first" is the oldest message key still expected and "last" the newest. Only "first" is
        // moved here.
        int last = mPrefs.getInt("last", 0);
        Editor editor = mPrefs.edit();

        Map<String, ?> pushInfo = mPrefs.getAll();

        // At most one message, the oldest present, is dropped per call.
        if (pushInfo.size() >= MESSAGECOUNT) {
            // Scans upward from first to the next key that exists, giving up once it passes last.
            // For example, with first 3, last 60, keys 3 and 4 gone and key 5 present, message 5
            // is deleted and first is stored as 6. If no key is found, the get returns null and
            // the method returns without writing.
            while (!pushInfo.containsKey(String.valueOf(first))) {
                first = first + 1;
                if (first > last) {
                    break;
                }
            }
            String deleteMsg = (String) pushInfo.get(String.valueOf(first));
            if (deleteMsg == null) {
                return;
            }
            String[] deletePushMsg = deleteMsg.split("::");
            String pushDate = deletePushMsg[4];
            // pushId 相当于 pushurl
            String pushId = deletePushMsg[5];

            String packageName = mContext.getPackageName();
            int lastIndexOf2 = packageName.lastIndexOf(".");
            packageName = packageName.substring(lastIndexOf2);

            // 获取 sharedPreferences
            SharedPreferences sp = mContext.getSharedPreferences("demoDevice", Context.MODE_PRIVATE);
            // 获取 pushId
            String uid = sp.getString("pushId", null);
            // 按 yyyy-MM-dd HH:mm:ss 格式转换时间
            String alarmTime = TimeUtils.getConStringByString(pushDate, "yyyy-MM-dd HH:mm:ss");
            // 文件路径
            String filePath = "sdcard/" + packageName + "/pushImage/" + uid + "/" + pushId + "/" + alarmTime + "/";
            // 删除文件夹
            SDCardUtil.deleteFolder(filePath);
            // 删除key值
            editor.remove(String.valueOf(first));
            // Storing first past the deleted key lets the next call start its scan there.
            first = first + 1;
            editor.putInt("first", first);
            editor.commit();

        }
    }

    /**
     * "all" returns every message, any other value returns exact alarm-type matches, and "other"
     * also returns messages whose type is neither FaceDetection nor VideoMotion. Whole raw strings
     * are returned, with no sorting done here.
     */
    public synchronized ArrayList<String> getMsgsByAlarmType(String alarmType) {
        ArrayList<String> arrayList = new ArrayList<>();
        // 获得Map
        Map<String, ?> msgs = mPrefs.getAll();

        for (Iterator<?> iter = msgs.entrySet().iterator(); iter.hasNext(); ) {
            Entry<String, String> entry = (Entry<String, String>) iter.next();

            if (!entry.getKey().equals("first") && !entry.getKey().equals("last")) {

                String msg = entry.getValue();
                String[] msgMessage = msg.split("::");
                String strAlarmType = msgMessage[3];

                if (alarmType.equals("all") || strAlarmType.equals(alarmType)) {
                    arrayList.add(msg);
                } else if (alarmType.equals("other")) {
                    if (!strAlarmType.equals("FaceDetection") && !strAlarmType.equals("VideoMotion")) {
                        arrayList.add(msg);
                    }

                }

            }
        }
        return arrayList;

    }

    /**
     * Uses the same selection rules as getMsgsByAlarmType but removes the entries instead,
     * committing each removal at once. Image folders and the "first" counter are left unchanged.
     */
    public synchronized void delMsgsByAlarmType(String alarmType) {
        Map<String, ?> msgs = mPrefs.getAll();

        Iterator<?> iter = msgs.entrySet().iterator();
        Editor editor = mPrefs.edit();
        while (iter.hasNext()) {
            Entry<String, String> entry = (Entry<String, String>) iter.next();

            if (!entry.getKey().equals("first") && !entry.getKey().equals("last")) {

                String msg = entry.getValue();
                String[] msgMessage = msg.split("::");
                String strAlarmType = msgMessage[3];

                if (alarmType.equals("all") || strAlarmType.equals(alarmType)) {
                    editor.remove(entry.getKey());
                    editor.commit();
                } else if (alarmType.equals("other")) {
                    if (!strAlarmType.equals("FaceDetection") && !strAlarmType.equals("VideoMotion")) {
                        editor.remove(entry.getKey());
                        editor.commit();
                    }

                }
            }

        }

    }

}
