/*
 * Simulates alarm pushes for one device so notifications can be exercised without a real push.
 * Either startPush, or onCreate when a device id above 0 was saved in the "simlutePush"
 * preferences, queues a first tick on mHandler after 2000 ms. Each tick builds a fake
 * "::"-separated push string and splits it into a PushMsgHolder. It then stores a repackaged
 * message in the "pushMessage" preferences, posts a notification that opens MainActivity, and
 * queues the next tick 500 ms later. The static startPush flag gates every tick; stopPush clears
 * it, drops the queued tick and saves -1 so a restarted service does not resume.
 */
package com.mm.android.direct.gdmsspad;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.buss.c2dm.C2DMReciveListenter;
import com.mm.db.DeviceManager;
import com.mm.db.PushItem;
import com.mm.db.PushMessageManager;
import com.mm.logic.utility.StringUtility;

import java.sql.Date;
import java.text.SimpleDateFormat;

@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class PushTestService extends Service {
    // Set in onCreate and cleared in onDestroy, so it points at the running service only while
    // that service exists.
    public static PushTestService instance = null;
    private static final String PREFERENCE = "pushMessage";
    private static final int MESSAGECOUNT = 52;
    // Static gate checked by each tick: a tick that runs while it is false sends nothing and
    // queues no successor, which ends the chain.
    public static boolean startPush = false;
    // Static, so a listener registered before the service starts is still called after each
    // simulated notification.
    private static C2DMReciveListenter mListener = null;

    public static PushTestService getInstance() {
        if (instance == null) {
            instance = new PushTestService();
        }
        return instance;
    }

    public static void setReciveListener(C2DMReciveListenter listener) {
        PushTestService.mListener = listener;
    }

    // Holds the fields of the most recently parsed push string; packageAndSavePushMsg reads
    // indexes 5 and 6 from it for call types, so parsePushMsg must run before packaging.
    private String[] pushMsg = null;
    // Reset by handlePushmsg, set by packageAndSavePushMsg for the two call alarm types, then read
    // by showNotification to add the NoAnswerCall extra.
    private boolean isVTOCallEvent = false;
    // -1 means no device is selected; onCreate only resumes when the saved value is above 0.
    private int devID = -1;
    private int channelId = 0;
    private String type = "2";//报警类型
    // Counter appended to the label in each fake message; it is incremented per tick and reset to
    // 0 by stopPush.
    private int mPushId = 0;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Tick message: builds one fake push, then posts the next tick, giving one push
                // every 500 ms while startPush stays true.
                case 0x1001:
                    if (startPush) {
                        // Example with devID 5, channelId 0 and type "2": splitting on "::" puts
                        // the bracketed name, label and counter in [0], "5" in [1], "0" in [2],
                        // "VideoMotion" in [3] and the time in [4], followed by "0", "2", "0",
                        // "0". A device name containing "::" would shift every later field.
                        String mMsg = "<" + DeviceManager.instance().getDeviceByID(devID).getDeviceName() + ">" + "模拟推送" + mPushId + "::" + devID + "::" + channelId +
                                "::VideoMotion::" + getCurrentTime() + "::0::" + type + "::0::0";
                        PushMsgHolder msgHolder = new PushMsgHolder();
                        pushMsg = parsePushMsg(mMsg, msgHolder);
                        PushItem pushItem = new PushItem();
                        pushItem.setChannelId(channelId);
                        pushItem.setDeviceId(devID);
                        pushItem.setId(0);
                        pushItem.setPushType(Integer.parseInt(type));
                        pushItem.setUid("");
                        if (pushItem != null) {
                            handlePushmsg(PushTestService.this, pushItem, msgHolder);
                        }
                        mPushId ++ ;
                        // The next tick is queued only inside the startPush check, so clearing the
                        // flag together with removeMessages stops the loop.
                        mHandler.sendEmptyMessageDelayed(0x1001, 500);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    class PushMsgHolder {
        String mStrDevName;
        int mDeviceId;
        String mStrUID;
        String mStrChnNum;
        String mStrAlarmType;
        String mStrDateTime;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // The pattern yyyy-MM-dd HH:mm:ss has only single colons, so the time survives the "::" split
    // as one field.
    protected String getCurrentTime() {
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatTime = dateFormat.format(date);
        return formatTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        // Restores the device chosen by the last startPush; stopPush writes -1, so a stopped
        // simulation stays stopped across restarts.
        devID = getSharedPreferences("simlutePush", Context.MODE_PRIVATE).getInt("deviceId", -1);
        if (devID > 0) {
            startPush = true;
            mHandler.sendEmptyMessageDelayed(0x1001, 2000);
        }
    }

    // Saves did with commit so onCreate can resume the same device later, then queues the first
    // tick after 2000 ms.
    public void startPush(int did) {
        startPush = true;
        devID = did;
        SharedPreferences.Editor editor = getSharedPreferences("simlutePush", Context.MODE_PRIVATE).edit();
        editor.putInt("deviceId",did);
        editor.commit();
        mHandler.sendEmptyMessageDelayed(0x1001, 2000);
    }

    // A queued tick is removed, so a startPush right after does not start a second chain.
    public void stopPush() {
        startPush = false;
        mHandler.removeMessages(0x1001);
        devID = -1;
        mPushId = 0;
        SharedPreferences.Editor editor = getSharedPreferences("simlutePush", Context.MODE_PRIVATE).edit();
        editor.putInt("deviceId", devID);
        editor.commit();
    }

    private void handlePushmsg(Context context, PushItem pushItem, PushMsgHolder holder) {
        // Cleared first so a flag left by an earlier call event does not reach this notification;
        // packaging must run before showNotification, which reads the flag.
        isVTOCallEvent = false;
        int pushType = pushItem.getPushType();
        // Called before the new message is written under the next "last" key.
        PushMessageManager.instance(context).checkMsgNum();
        String msg = packageAndSavePushMsg(context, holder, pushItem);
        showNotification(holder, pushType, msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != instance) {
            instance = null;
        }
    }

    // Stores msg in the "pushMessage" preferences under the string form of the current "last"
    // counter, then advances the counter. Example: with last 3, devID 5, channel 0, item id 0,
    // type 2 and a VideoMotion alarm, msg is name::5::0::VideoMotion::time::0::2::3::0, saved
    // under "3", and last becomes 4.
    private String packageAndSavePushMsg(Context context, PushMsgHolder holder, PushItem pushItem) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCE,
                Context.MODE_PRIVATE);
        int last = prefs.getInt("last", 0);
        SharedPreferences.Editor editor = prefs.edit();

        String msg = null;
        // Both call types add a target and a call id before the trailing 0: NoAnswerCall takes
        // them from fields 5 and 6 of the parsed string, while CallNoAnswered uses target "0" and
        // field 5 as the call id.
        if (holder.mStrAlarmType.equals("NoAnswerCall")) {
            isVTOCallEvent = true;
            String target = pushMsg[5];
            String callID = pushMsg[6];
            msg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                    + holder.mStrChnNum + "::" + holder.mStrAlarmType
                    + "::" + holder.mStrDateTime + "::" + pushItem.getId()
                    + "::" + pushItem.getPushType()
                    + "::" + last
                    + "::" + target
                    + "::" + callID
                    + "::0";
        } else if (holder.mStrAlarmType.equals("CallNoAnswered")) {
            isVTOCallEvent = true;
            String target = "0";
            String callID = pushMsg[5];
            msg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                    + holder.mStrChnNum + "::" + holder.mStrAlarmType
                    + "::" + holder.mStrDateTime + "::" + pushItem.getId()
                    + "::" + pushItem.getPushType()
                    + "::" + last
                    + "::" + target
                    + "::" + callID
                    + "::0";
        } else {
            msg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                    + holder.mStrChnNum + "::" + holder.mStrAlarmType
                    + "::" + holder.mStrDateTime + "::" + pushItem.getId()
                    + "::" + pushItem.getPushType()
                    + "::" + last
                    + "::0";
        }

        String key = String.valueOf(last);
        editor.putString(key, msg);
        last++;
        // On the first save, last goes from 0 to 1 and "first" is set to 0, so the stored keys
        // start at "0".
        if (last == 1) {
            editor.putInt("first", 0);
        }
        editor.putInt("last", last);
        editor.commit();
        return msg;
    }

    // mDeviceId comes from the devID field rather than from the string, while mStrUID takes field
    // 1; the string needs at least five fields or the index reads throw.
    private String[] parsePushMsg(String str, PushMsgHolder holder) {
        String pushMsg[] = null;
        pushMsg = str.split("::");

        holder.mStrDevName = pushMsg[0];
        holder.mDeviceId = devID;
        holder.mStrUID = pushMsg[1];
        holder.mStrChnNum = pushMsg[2];
        holder.mStrAlarmType = pushMsg[3];
        holder.mStrDateTime = pushMsg[4];
        return pushMsg;
    }

    private void showNotification(PushMsgHolder holder, int pushType, String msg) {
        //模拟推送用
        String strTitle = StringUtility.getAlarmStringByType(PushTestService.this, holder.mStrAlarmType) + "    " + holder.mStrDevName;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
                .setTicker(strTitle).setContentTitle(strTitle).setWhen(System.currentTimeMillis());
        // From Android 8 a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("push",
                    getString(R.string.simulate_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("push");
        }
        Notification notification = builder.build();
        // Android reads this array as a 100 ms delay, 250 ms on, 100 ms off, then 500 ms on.
        long[] vibrates = { 100, 250, 100, 500};// 设置震动
        notification.vibrate = vibrates;
        notification.defaults = Notification.DEFAULT_SOUND;// 默认铃声
        Intent i = new Intent();// 将要跳转的界面
        i.putExtra("type", true);
        i.putExtra("msg", msg);
        i.putExtra("pushType", pushType);
        if (isVTOCallEvent) {
            i.putExtra("NoAnswerCall", true);
        }

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

        i.setClass(PushTestService.this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so an older notification from this service opens with the newest msg.
        notification.contentIntent = PendingIntent.getActivity(PushTestService.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationManager.notify(UIUtility.getAppNameId(this), notification);

        // The registered listener is told only after the notification has been posted.
        if (mListener != null){
            mListener.onReceive();
        }
    }
}
