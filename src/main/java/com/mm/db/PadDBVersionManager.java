/*
 * Brings an existing SQLite database up to schema version 111 one step at a time, using the
 * version number SQLite stores in the file to decide what is left to do. upgradeDatabase calls the
 * steps in ascending order. Each step takes the DBHelper.instance() lock and reads
 * db.getVersion(); it does nothing when the database is already at or past its target, and
 * otherwise alters tables, rewrites rows and stores its target version. Schema changes go through
 * modifyTable, which prints and swallows errors. Row changes use direct SQL on the given database
 * and also the DeviceManager, PushManager, ViewManager and ViewChannelManager singletons. Steps
 * 106, 109 and 110 re-encrypt every stored device password in turn through AesUtiles and
 * GCMUtiles.
 */
package com.mm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.mm.buss.oem.OEMMoudle;
import com.mm.logic.utility.AesUtiles;
import com.mm.logic.utility.GCMBean;
import com.mm.logic.utility.GCMUtiles;
import com.mm.logic.utility.StreamTypeUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PadDBVersionManager 
{
    /**
     * Single shared instance, created on the first call to instance(); the class holds no other
     * mutable state, so each step depends only on the database passed in.
     */
    private static PadDBVersionManager dbVersionManager;
    private static final String TAG = "DBVersionManager";
	/**
	 * Synchronized so that two threads calling at once cannot each create an instance; every later
	 * call returns the same object.
	 */
	public static synchronized PadDBVersionManager instance() 
	{
		if (dbVersionManager == null)
		{
			dbVersionManager = new PadDBVersionManager();
		}
		return dbVersionManager;
	}
	
	//通过反射调用execSQL执行修改表结构语句
    private void modifyTable(SQLiteDatabase mDataBase,String sqlStr)
    {
        // Looks up SQLiteDatabase.execSQL(String) by reflection and invokes it with the given
        // statement. Any failure, including an SQL error that reflection wraps in
        // InvocationTargetException, is only printed. So an ALTER that meets an existing column
        // does not abort the caller's transaction, and the step goes on to set its version.
        try
        {  
            @SuppressWarnings("rawtypes")
    		Class c=Class.forName("android.database.sqlite.SQLiteDatabase");  
            Method execSQLMethod = c.getDeclaredMethod("execSQL", String.class);  
            execSQLMethod.setAccessible(true);  
            execSQLMethod.invoke(mDataBase, sqlStr);  
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
	
	/**
	 * Each step reads the current version itself, so a database already at 105 passes through
	 * steps 100 to 105 untouched and only 106 onward do work. There is no step for 108; a database
	 * below 109 goes straight to the 109 step.
	 */
	public void upgradeDatabase(SQLiteDatabase db, Context context) {
	    //更新为100版本
	    upgradeToVersion100(db);
	    //更新为101版本
	    upgradeToVersion101(db);
        //更新为102版本
        upgradeToVersion102(db);
        //更新为103版本
        upgradeToVersion103(db);
        //更新为104版本
        upgradeToVersion104(db);
        //更新为105版本
        upgradeToVersion105(db);
        //更新为106版本
        upgradeToVersion106(db);
        //更新为107版本
        upgradeToVersion107(db);
        //更新为109版本
        upgradeToVersion109(db);
        //更新为110版本
        upgradeToVersion110(db);
        //更新为111版本
        upgradeToVersion111(db);

	}
    
    /**
     * 升级到100版本：
     * 1.设备表中添加字段 UID
     * 2.全部设备的UID采用UUID.randomUUID()生成
     * 3.推送表中添加字段 UID
     * 4.推送表中period字段
     * @param db
     */
    private void upgradeToVersion100(SQLiteDatabase db) {
        // Every step locks on the DBHelper singleton, so a step cannot interleave with another
        // step or with any other code that locks on that same object.
        synchronized (DBHelper.instance()) {
            if (db.getVersion() < 100) {
                db.beginTransaction();
                try {
                    String alertDeviceSql = "ALTER TABLE devices ADD uid VARCHAR";
                    String alertPushSql = "ALTER TABLE pushs ADD uid VARCHAR";
                    String alertPushSql2 = "ALTER TABLE pushs ADD period bigint";
                    modifyTable(db, alertDeviceSql);
                    modifyTable(db, alertPushSql);
                    modifyTable(db, alertPushSql2);
                    String updateSql = "UPDATE devices SET uid = ? WHERE id = ?";
                    SQLiteStatement update = db.compileStatement(updateSql);
                    // Every device row gets its own random UUID string; with no devices the loop
                    // does nothing and only the columns and the version change.
                    Cursor c = db.query("devices", new String[]{"id"}, null, null, null, null, null);
                    while (c.moveToNext()) {
                        update.bindString(1, UUID.randomUUID().toString());
                        update.bindLong(2, c.getInt(0));
                        update.execute();
                    }
                    c.close();
                    db.setTransactionSuccessful();
                    // The version is written inside the transaction, so if anything above throws,
                    // endTransaction rolls it back together with the row updates and the next run
                    // repeats this step.
                    db.setVersion(100);
                }
                catch (Exception e) {
                	e.printStackTrace();
                }
                finally {
                    db.endTransaction();
                }
            }
        }
        
    }
    
    /**
     * 升级到101版本：
     * 1.数据库版本小于101时，请更新版本。
     * 2.推送表中添加字段pushtype,已有推送的pushtype置为0
     * @param db
     */
    private void upgradeToVersion101(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            if (db.getVersion() < 101) {
                db.beginTransaction();
                try {
                    String alertPushSql3 = "ALTER TABLE pushs ADD pushtype INTEGER";
                    modifyTable(db, alertPushSql3);

                    String updateSql2 = "UPDATE pushs SET pushtype = ? WHERE id = ?";
                    SQLiteStatement update2 = db.compileStatement(updateSql2);
                    Cursor c2 = db.query("pushs", new String[]{"id"}, null, null, null, null, null);
                    while(c2.moveToNext()) {
                        // Every existing push gets pushtype 0 instead of NULL in the new column.
                        update2.bindLong(1, 0);
                        update2.bindLong(2, c2.getInt(0));
                        update2.execute();
                    }
                    c2.close();
                    
                    db.setTransactionSuccessful();
                    db.setVersion(101);
                } catch (Exception e) {
                	e.printStackTrace();
                }
                finally {
                    db.endTransaction();
                }
            }
        }
    }
 
    /**
     * 升级到102版本：
     * 1.设备表中新增字段设备类型devicetype，默认值3，
     * 新增字段设备是否支持强制主子码流isSupportPreview，默认为0，
     * 新增字段previewType、playbackType，默认值1，
     * 通道表中新增通道预览号，默认是-1。
     * 2.新增默认视图组，并将收藏通道和旧分组迁移到视图表
     * @param db
     */

    @SuppressWarnings("resource")
    private void upgradeToVersion102(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();

            if (oldVersion < 102) {
                // Step 102 runs in three parts: column additions in one transaction, the default
                // view in a second, and group migration with no transaction of its own. The first
                // two parts catch their own exceptions, so only a failure while migrating groups
                // skips setVersion(102) at the end.
                try {
                    db.beginTransaction();
                    try {
                        String alertDeviceSql = "ALTER TABLE devices ADD devicetype INTEGER default 3";
                        String alertDeviceSql2 = "ALTER TABLE devices ADD isSupportPreview INTEGER default 0";
                        String alertDeviceSql3 = "ALTER TABLE devices ADD previewType INTEGER default 1";
                        String alertDeviceSql4 = "ALTER TABLE devices ADD playbackType INTEGER default 1";
                        modifyTable(db, alertDeviceSql);
                        modifyTable(db, alertDeviceSql2);
                        modifyTable(db, alertDeviceSql3);
                        modifyTable(db, alertDeviceSql4);

                        String alertChannelSql = "ALTER TABLE channels ADD previewno INTEGER default -1";
                        modifyTable(db, alertChannelSql);

                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }

                    // 更新视图表
                    db.beginTransaction();
                    try {
                        // 插入默认组
                        FavoriteView group = new FavoriteView();
                        // The default view takes its name from OEMMoudle and view type 0, while
                        // the migrated groups below are created with type 1.
                        group.setName(OEMMoudle.instance().getDefaultGroupName());
                        group.setViewType(0);
                        if (group != null) {
                            ViewManager.instance().addView(group);
                            // 插入默认组窗口通道进通道表
                            Cursor simpleCursor = db.query("channels", new String[]{"id", "num"}, "isfavorite = 1", null, null, null, null);
                            List<ViewChannel> simpleChannels = new ArrayList<ViewChannel>();
                            // The id given to every ViewChannel below is read from
                            // DBHelper.getSequence("view") only after addView has run, so these
                            // two calls must keep this order.
                            int groupID = DBHelper.instance().getSequence("view");
                            while( simpleCursor.moveToNext() ) {
                                int channelId = simpleCursor.getInt(0);

                                // Each channel's device supplies the device id and, through
                                // StreamTypeUtils.getRealPlayType of its preview type, the stream
                                // type the window plays.
                                Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
                                ViewChannel viewChannel = new ViewChannel(channelId, device.getId(), simpleCursor.getInt(1), StreamTypeUtils.getRealPlayType(device.getPreviewType()), groupID);
                                simpleChannels.add(viewChannel);
                            }

                            ViewChannelManager.instance().insertChannelsByViewid(groupID, simpleChannels);

                            simpleCursor.close();
                        }

                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }

                    // Old groups store channelMap as comma-separated "channelId&windowNumber"
                    // pairs; each group becomes a view whose windows hold those channels.
                    Cursor cursor = db.query("groups", new String[]{"name", "channelMap"}, null, null, null, null, null);
                    while (cursor.moveToNext()) {
                        String viewName = cursor.getString(0);

                        String[] channels = cursor.getString(1).split(",");

                        // winCount starts at the number of entries and is raised to the highest
                        // window number. For example, "5&1,7&6" has 2 entries but gives winCount
                        // 6, so getSplit(6) picks a 6-window layout.
                        int winCount = channels.length;
                        FavoriteView view = new FavoriteView(viewName, 1, winCount);
                        ViewManager.instance().addView(view);

                        List<ViewChannel> viewChannels = new ArrayList<ViewChannel>();
                        int viewID = DBHelper.instance().getSequence("view");
                        for (int i = 0; i < channels.length; i++) {
                            String[] maps = channels[i].split("&");
                            int channelId = Integer.parseInt(maps[0]);
                            int winNum = Integer.parseInt(maps[1]);

                            if( winNum > winCount ) {
                                winCount = winNum;
                            }
                            Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
                            // Window numbers in the old map count from 1, so they are stored here
                            // minus one.
                            ViewChannel viewChannel = new ViewChannel(channelId, device.getId(), winNum - 1, StreamTypeUtils.getRealPlayType(device.getPreviewType()), viewID);
                            viewChannels.add(viewChannel);
                        }

                        ViewChannelManager.instance().insertChannelsByViewid(viewID, viewChannels);

                        // The view is read back by id so its window count can be set from the
                        // largest window number once all channels are known.
                        FavoriteView newView = ViewManager.instance().getViewById(viewID);
                        if( newView != null ) {
                            newView.setWinowdCount(getSplit(winCount));
                        }

                        ViewManager.instance().updateView(newView);
                    }
                    cursor.close();

                    db.setVersion(102);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 升级到103版本：
     * 1.设备表中添加字段type字段，默认值0
     * 2.设备表和通道表增加VTO的支持
     * @param db
     */
    private void upgradeToVersion103(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();

            if (oldVersion < 103) {
                db.beginTransaction();
                try {
                	// Adds the device type column and the VTO flags for devices and channels;
                	// existing rows get 0 in each.
                	String DeviceSql = "ALTER TABLE devices ADD type INTEGER default 0";
                    String alertDeviceSql = "ALTER TABLE devices ADD hasVTO INTEGER default 0";
                    String alertChannelSql = "ALTER TABLE channels ADD isVTO INTEGER default 0";
                    
                    modifyTable(db, alertDeviceSql);
                    modifyTable(db, alertChannelSql);
                    modifyTable(db, DeviceSql);
            
                    db.setTransactionSuccessful();
                    db.setVersion(103);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }
    
    /**
     * Step 104 converts stored playback types and changes how local alarm pushes refer to their
     * channel, all within one transaction.
     */
    private void upgradeToVersion104(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();

            if (oldVersion < 104) {
                db.beginTransaction();
                try {

                    // When no device with id 1 exists, the method returns here before
                    // setTransactionSuccessful. The finally block then ends the transaction
                    // without committing, and the version stays below 104.
                    Device demo = DeviceManager.instance().getDeviceByID(1);
                    if( demo == null ) {
                        return;
                    }

                    List<Device> allDevices = DeviceManager.instance().getAllDevice(0);
                    for( Device device:allDevices ) {
                        int playbackType = device.getPlaybackType();
                        // The two old values move up by one: 0 becomes 1 and 1 becomes 2. Any
                        // other value is kept, and every device is written back either way.
                        switch( playbackType ) {
                            case 0 :
                                device.setPlaybackType(1);
                                break;
                            case 1 :
                                device.setPlaybackType(2);
                                break;
                            default :
                                break;
                        }
                        DeviceManager.instance().updateDevice(device);
                    }

                    // 将报警推送中保存的通道ID改为通道号
                    List<PushItem> alarmPushItems = PushManager.instance().getPushByType("AlarmLocal");
                    for( PushItem pushItem:alarmPushItems ) {
                        // The stored value is read as a channel id and replaced by that channel's
                        // number; a push whose channel is not found keeps its old value.
                        Channel channel = ChannelManager.instance().getChannelByID(pushItem.getChannelId());

                        if( channel != null ) {
                            pushItem.setChannelId(channel.getNum());
                        }
                    }

                    // All pushes of this type are saved in one call after the loop, changed or
                    // not.
                    PushManager.instance().updatePushItems(alarmPushItems);

                    db.setTransactionSuccessful();

                    db.setVersion(104);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }
    
    /**
     * 升级到105版本：
     * doordetail表中新增String类型的roomno字段
     * @param db
     */
    private void upgradeToVersion105(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();

            if (oldVersion < 105) {
                db.beginTransaction();
                try {
                	// Existing door detail rows get NULL in the new roomno column.
                	String UPDATE_DOOR_DETAIL_SQL = "ALTER TABLE doordetail ADD roomno VARCHAR";
                    modifyTable(db, UPDATE_DOOR_DETAIL_SQL);
                    
                    db.setTransactionSuccessful();
                    db.setVersion(105);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }
    
    /**
     * 升级到106版本：
     * 加密信息
     * @param db
     */
    private void upgradeToVersion106(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();

            if (oldVersion < 106) {
                // Step 106 runs with no transaction. Devices from getAllDeviceEx(0) and
                // getAllDeviceEx(1) are combined, and each password is replaced by its
                // AES-encrypted form one device at a time.
                List<Device> devices = new ArrayList<Device>();
                devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
                devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
                for (Device device : devices) {
                    String password = device.getPwd();
                    String encryptingCode;
                    try {
                        encryptingCode = AesUtiles.encrypt("YOUR_AES_SEED", password);
                        // The decrypted value is not kept; this call only checks that the new
                        // ciphertext can be decrypted, and a failure jumps to the catch.
                        AesUtiles.decrypt("YOUR_AES_SEED", encryptingCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returning here skips setVersion(106), so the version stays below 106,
                        // while devices updated earlier in the loop keep their encrypted
                        // passwords.
                        return;
                    }
                    DeviceManager.instance().updateDevicePwd(encryptingCode, device.getId());
                }
                db.setVersion(106);
            }
        }
    }
    
    /**
     * 升级到107版本：
     * 新增 设备强制主辅码流策略
     * @param db
     */
    private void upgradeToVersion107(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();

            if (oldVersion < 107) {
                db.beginTransaction();
                try {
                    // IF NOT EXISTS lets the statement run on a database that already has the
                    // table; each row keys a strategy by sn, with a default of 2.
                    String CREATE_DEVICE_STRATEGE = "CREATE TABLE IF NOT EXISTS devicestrategy"
                            + "(sn VARCHAR PRIMARY KEY,"
                            + "strategy INTEGER default 2)";
                    
                    modifyTable(db, CREATE_DEVICE_STRATEGE);
                    
                    db.setTransactionSuccessful();
                    db.setVersion(107);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }
    
    /**
     * 升级到109版本：
     * 修改设备密码的AES加密方式，解密失败时密码置为空
     */
    private void upgradeToVersion109(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();

            if (oldVersion < 109) {
                // Like step 106, this step works device by device with no transaction and sets
                // version 109 after the loop, whatever happened to each device.
                List<Device> devices = new ArrayList<Device>();
                devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
                devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
                for (Device device : devices){
                    try {
                        String password = device.getPwd();
                        String pwd = null;
                        // decryptInsecurely is only called on API level 19 and above; below that,
                        // pwd is still null when it is passed to encrypt.
                        if (Build.VERSION.SDK_INT >= 19) {
                            pwd = AesUtiles.decryptInsecurely("YOUR_AES_SEED",password);
                        }
                        String encryptingCode = AesUtiles.encrypt("YOUR_AES_SEED",pwd);
                        DeviceManager.instance().updateDevicePwd(encryptingCode,device.getId());
                    }catch (Exception e){
                        e.printStackTrace();
                        // If decrypting or re-encrypting fails, the device gets the encryption of
                        // an empty string, so its password is cleared rather than left in the old
                        // format.
                        String pwd = "";
                        try {
                            String encryptingCode = AesUtiles.encrypt("YOUR_AES_SEED",pwd);
                            DeviceManager.instance().updateDevicePwd(encryptingCode,device.getId());
                        }catch (Exception exception){
                            exception.printStackTrace();
                        }
                    }
                }
                db.setVersion(109);
            }
        }
    }
    
    /**
       * 升级到110版本：
       * 用GCM加密设备密码，存储加密参数进sqllite中
      *
       * @param db
       */
    private void upgradeToVersion110(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();

            if (oldVersion < 110) {
                db.beginTransaction();
                String UPDATE_DEVICE_GCM_BYTES = "ALTER TABLE devices ADD gcmBuf Blob";
                String UPDATE_DEVICE_GCM_BYTE_LENGTH = "ALTER TABLE devices ADD gcmBufLength INTEGER";
                modifyTable(db, UPDATE_DEVICE_GCM_BYTES);
                modifyTable(db, UPDATE_DEVICE_GCM_BYTE_LENGTH);

                // The transaction is marked successful right after the two columns are added and
                // before the device loop. The loop's writes and setVersion(110) all happen before
                // endTransaction at the end.
                db.setTransactionSuccessful();
                List<Device> devices = new ArrayList<Device>();
                devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
                devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
                for (Device device : devices){
                    try {
                        String password = device.getPwd();
                        String realPwd = null;
                        // The stored value is decrypted with AesUtiles.decrypt, then
                        // GCM-encrypted, and the whole GCMBean is saved through
                        // updateDeviceGCMPwd.
                        realPwd = AesUtiles.decrypt("YOUR_AES_SEED",password);

                        GCMBean gcmBean = GCMUtiles.gcmEncrypt("YOUR_AES_SEED",realPwd);
                        DeviceManager.instance().updateDeviceGCMPwd(gcmBean,device.getId());
                    }catch (Exception e){
                        // A device whose password fails here keeps its earlier value; the loop
                        // continues and the version is still raised.
                        e.printStackTrace();
                    }
                }
                db.setVersion(110);
                db.endTransaction();
            }
        }

    }

    /**
      * 升级到111版本：
     * 设备增加P2P穿透方式
     * @param db
     */
    private void upgradeToVersion111(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();
            if (oldVersion < 111) {
                db.beginTransaction();
                
                // Existing device rows get 0 in the new p2pType column.
                String UPDATESQL1 = "ALTER TABLE devices ADD p2pType INTEGER DEFAULT 0";
                modifyTable(db, UPDATESQL1);
                db.setTransactionSuccessful();
                db.setVersion(111);
                db.endTransaction();
            }
        }
    }
	
    
    /**
     * Maps the largest window number of an old group to the nearest layout size that can hold it:
     * 1 gives 1, 2 to 4 give 4, 5 to 6 give 6, 7 to 9 give 9, and 10 to 16 give 16. Any other
     * value, such as 0 or 20, falls through to the default of 4. For example, a group whose
     * highest window is 7 gets a 9-window layout.
     */
    private int getSplit(int maxWindowIndex) {
        int split = 4;
        if (maxWindowIndex == 1) {
            split = 1;// 1
        } else if (maxWindowIndex > 1 && maxWindowIndex <= 4) {
            split = 4;// 2*2
        } else if (maxWindowIndex > 4 && maxWindowIndex <= 6) {
            split = 6;
        } else if (maxWindowIndex > 6 && maxWindowIndex <= 9) {
            split = 9;// 3*3
        } else if (maxWindowIndex > 9 && maxWindowIndex <= 16) {
            split = 16;// 4*4
        }

        return split;
    }
}
