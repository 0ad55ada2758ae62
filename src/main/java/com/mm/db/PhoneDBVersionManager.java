/*
 * Brings an existing SQLite database up to schema version 104 through four steps. Each step locks
 * on DBHelper.instance(), checks db.getVersion() and stores its target version only after its own
 * work inside a transaction. upgradeDatabase calls the steps in ascending order and stops after
 * step 100 or step 102 if that step did not raise the version. Every change here is plain SQL on
 * the given database. Schema changes go through modifyTable, which prints any error and carries
 * on.
 */
package com.mm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Method;
import java.util.Locale;

public class PhoneDBVersionManager 
{
    /**
     * Shared instance, created on the first call to instance(); the class keeps no other state.
     */
    private static PhoneDBVersionManager dbVersionManager;

	public static synchronized PhoneDBVersionManager instance() 
	{
		if (dbVersionManager == null)
		{
			dbVersionManager = new PhoneDBVersionManager();
		}
		return dbVersionManager;
	}
	
	//通过反射调用execSQL执行修改表结构语句
    private void modifyTable(SQLiteDatabase mDataBase,String sqlStr)
    {
        // Invokes SQLiteDatabase.execSQL(String) through reflection. Any exception, including a
        // wrapped SQL error such as a duplicate column, is printed and dropped, so the calling
        // step goes on and can still commit and set its version.
        try {  
            @SuppressWarnings("rawtypes")
			Class c=Class.forName("android.database.sqlite.SQLiteDatabase");  
            Method execSQLMethod = c.getDeclaredMethod("execSQL", String.class);  
            execSQLMethod.setAccessible(true);  
            execSQLMethod.invoke(mDataBase, sqlStr);  
        }  
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
	
    /**
     * Steps must stay in ascending order, because each one tests the version left by the step
     * before it. When step 100 or 102, which move rows, fails, the steps after it wait, so the
     * next start runs it again.
     */
    public void upgradeDatabase(SQLiteDatabase db, Context context) {
	    //更新为100版本
	    upgradeToVersion100(db, context);
	    // Step 100 runs step 101 itself when the version is already 100 or more, so on such
	    // databases the call to step 101 just below finds the work done.
	    if (db.getVersion() < 100) {
	        return;
	    }
	    //更新为101版本
	    upgradeToVersion101(db);
        //更新为102版本
        upgradeToVersion102(db);
        if (db.getVersion() < 102) {
            return;
        }
        //更新为103版本
        upgradeToVersion103(db);
        //更新为104版本
        upgradeToVersion104(db);
	}
	
    /**
     * 升级到100版本：
     * 1. 数据库版本小于100时，请更新版本。
     * 2. 推送表中添加字段pushtype,已有推送的pushtype置为0
     * 3. 为每个设备插入报警输出通道（alarmchannel）
     * 
     * @param db
     */
    private void upgradeToVersion100(SQLiteDatabase db, Context context) {
        // A database already at 100 or more only has step 101 applied here; upgradeDatabase calls
        // step 101 again afterwards, which does nothing once 101 is stored.
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();

            if (oldVersion >= 100) {
                upgradeToVersion101(db);
                return;
            }
            db.beginTransaction();
            try {
                String alertPushSql = "ALTER TABLE pushs ADD pushtype INTEGER";

                modifyTable(db, alertPushSql);

                String updateSql = "UPDATE pushs SET pushtype = ? WHERE id = ?";
                SQLiteStatement update = db.compileStatement(updateSql);
                // Every existing push gets pushtype 0 instead of NULL.
                Cursor c = db.query("pushs", new String[]{"id"}, null, null, null, null, null);
                while( c.moveToNext() ) {
                    update.bindLong(1, 0);
                    update.bindLong(2, c.getInt(0));
                    update.execute();
                }
                c.close();

                String insertSql= "INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)";
                SQLiteStatement insert = db.compileStatement(insertSql);
                
                // Every device gets 20 alarm output rows, numbered 0 to 19 and named "Alarm out
                // channel 1" to "Alarm out channel 20" with state 0; three devices give 60 rows.
                // Locale.US keeps the digits in ASCII whatever the device locale.
                Cursor dCursor = db.query("devices", new String[]{"id"}, null, null, null, null, null);
                while(dCursor.moveToNext()) {
                    int dId = dCursor.getInt(0);
                    int channelCount = 20;
                    
                    for (int i = 0; i < channelCount; i++) {
                    	String channelName = "Alarm out channel"+" "+String.format(Locale.US, "%d",i+1);
                    	insert.bindLong(1, dId);
                    	insert.bindLong(2, i);
                    	insert.bindString(3, channelName);
                    	insert.bindLong(4, 0);
                    	insert.execute();
					}
				}
                dCursor.close();

                
                db.setTransactionSuccessful();
                // The version is set inside the transaction, so a failure anywhere above rolls
                // back the pushtype values, the alarm rows and the version together, and
                // upgradeDatabase then stops.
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
    /**
     * 升级到101版本：
     * 1.设备表中新增字段 previewType playbackType
     * 默认值是1,2。
     * @param db
     */
    private void upgradeToVersion101(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();

            if (oldVersion < 101) {
                db.beginTransaction();
                try {
                    // Existing device rows get previewType 1 and playbackType 2.
                    String alertDeviceSql = "ALTER TABLE devices ADD previewType INTEGER default 1";
                    String alertDeviceSql2 = "ALTER TABLE devices ADD playbackType INTEGER default 2";
                    modifyTable(db, alertDeviceSql);
                    modifyTable(db, alertDeviceSql2);

                    db.setTransactionSuccessful();
                    db.setVersion(101);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }
    
    /**
     * 升级到102版本：
     * 1.设备表中新增字段，设备类型devicetype。默认值3.
     * 2.设备表中添加字段,是否支持强制主子码流。默认值0。
     * 3.通道表中新增通道预览号。默认值-1。
     * 4.VTO功能 设备和通道表中增加VTO字段
     * @param db
     */
    private void upgradeToVersion102(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();

            if (oldVersion < 102) {
                db.beginTransaction();
                try {
                    String alertDeviceSql = "ALTER TABLE devices ADD devicetype INTEGER default 3";
                    String alertDeviceSql2 = "ALTER TABLE devices ADD isSupportPreview INTEGER default 0";
                    String alertDeviceSql3 = "ALTER TABLE devices ADD hasVTO INTEGER default 0";
                    modifyTable(db, alertDeviceSql);
                    modifyTable(db, alertDeviceSql2);
                    modifyTable(db, alertDeviceSql3);

                    String alertChannelSql = "ALTER TABLE channels ADD previewno INTEGER default -1";
                    String alertChannelSql2 = "ALTER TABLE channels ADD isVTO INTEGER default 0";
                    modifyTable(db, alertChannelSql);
                    modifyTable(db, alertChannelSql2);

                    //修改组通道表，去掉窗口数字段
                    Cursor gCursor = db.query("groups", null, null, null, null, null, null);
                    while(gCursor.moveToNext()) {
                    	StringBuffer newChannelStr = new StringBuffer();
						// Drops the window numbers from channelMap and keeps only the channel ids
						// in order, so "12&1,15&3" becomes "12,15". A group without a map has
						// none to drop and is left as it is.
						String channelMap = gCursor.getString(gCursor.getColumnIndex("channelMap"));
						if (channelMap == null) {
							continue;
						}
						String[] channels = channelMap.split(",");
						int channelsLen = channels.length;
						for (int i = 0; i < channelsLen; i++) {
							String[] maps = channels[i].split("&");
							// Only the text before the first "&" is kept; an entry with no "&" is
							// kept whole.
							String newChannelValue = maps[0];
							if(i==0) {
								newChannelStr.append(newChannelValue);
							} else {
								newChannelStr.append("," + newChannelValue);
							}
						}
						
						String updateSql = "UPDATE groups SET channelMap = ? WHERE id = ?";
						// A new statement is compiled for each group row.
						SQLiteStatement update = db.compileStatement(updateSql);
						update.bindString(1, newChannelStr.toString());
						update.bindLong(2, gCursor.getInt(0));
						update.execute();
					}
                    gCursor.close();
                    
                    db.setTransactionSuccessful();
                    db.setVersion(102);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }
    /**
     * 升级到103版本：
     * 1.设备表中新增字段type，默认值0
     * @param db
     */
    private void upgradeToVersion103(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();

            if (oldVersion < 103) {
                db.beginTransaction();
                try {
                	// Existing device rows get 0 in the new type column.
                	String DeviceSql = "ALTER TABLE devices ADD type INTEGER default 0";
            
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
     * Step 104 changes no tables; it only records version 104 in an otherwise empty transaction.
     */
    private void upgradeToVersion104(SQLiteDatabase db) {
        synchronized (DBHelper.instance()) {
            int oldVersion = db.getVersion();

            if (oldVersion < 104) {
                db.beginTransaction();
                try {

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
}
