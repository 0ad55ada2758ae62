/*
 * Reads and writes rows of the "pushs" table through the database held by DBHelper, turning each
 * row into a PushItem and back. Every method locks on the DBHelper singleton before touching the
 * database, so these calls run one at a time with each other and with other code that locks the
 * same object. Lookups copy columns into new PushItem objects and close the cursor in a finally
 * block. Most lookups print and swallow exceptions, returning null, false or the list built so
 * far. Writes use the same column names the lookups read, so a renamed column must change in both.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static PushManager pushManager;

    /**
     * Lazily creates the one shared instance. The static synchronized method stops two threads
     * from each creating their own instance on first use.
     */
    public static synchronized PushManager instance() {
        if (pushManager == null) {
            pushManager = new PushManager();
        }
        return pushManager;
    }

    /**
     * count(*) with no filter always yields exactly one row, so the loop body runs once: false
     * when the table is empty, true when it has rows. The fallback true after the loop is reached
     * only if the cursor had no row, and any exception gives false.
     */
    public boolean hasRecord() {
        // The lock is the DBHelper singleton object itself. ViewChannelManager locks on the same
        // object, so queries and writes in both classes cannot interleave.
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase()
                        .query("pushs", new String[]{"count(*)"}, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    if (cursor.getInt(0) <= 0) {
                        return false;
                    }
                    return true;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 获取推送服务信息
     */
    public PushItem getPushItemByID(int pushID) {
        // The loop replaces push for every matching row, so if several rows match, the last one
        // read is returned. The result is null when nothing matches or the query fails. Only id,
        // channelId, type and pushtype are copied; deviceId, uid and period are not set here.
        synchronized (DBHelper.instance()) {
            PushItem push = null;
            String where = "id = ?";
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase()
                        .query("pushs", null, where, new String[]{String.valueOf(pushID)}, null, null, null);
                while (cursor.moveToNext()) {
                    push = new PushItem();
                    push.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    push.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    push.setType(cursor.getString(cursor.getColumnIndex("type")));
                    push.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return push;
        }
    }

    /**
     * Both channelId and type must match. The same rules as the id lookup apply: the last matching
     * row wins, null on no match or error, and only four fields are filled.
     */
    public PushItem getPushItemByChannelIDAndType(int channelID, String type) {
        synchronized (DBHelper.instance()) {
            PushItem push = null;
            String where = "channelId = ? and type = ?";
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase()
                        .query("pushs", null, where, new String[]{String.valueOf(channelID), type}, null, null, null);
                while (cursor.moveToNext()) {
                    push = new PushItem();
                    push.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    push.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    push.setType(cursor.getString(cursor.getColumnIndex("type")));
                    push.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return push;
        }
    }

    /**
     * The row is selected by deviceId, yet deviceId itself is not copied into the result; only id,
     * channelId, type and pushtype are set. Use getPushByType(int, String) when every field is
     * needed.
     */
    public PushItem getPushItemByDevIDAndType(int devID, String type) {
        synchronized (DBHelper.instance()) {
            PushItem push = null;
            String where = "deviceId = ? and type = ?";
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase()
                        .query("pushs", null, where, new String[]{String.valueOf(devID), type}, null, null, null);
                while (cursor.moveToNext()) {
                    push = new PushItem();
                    push.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    push.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    push.setType(cursor.getString(cursor.getColumnIndex("type")));
                    push.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return push;
        }
    }

    /**
     * 获取有推送的通道
     */
    public List<PushItem> getPushItemsByDid(int did) {
        // Each matching row becomes a new PushItem with all seven columns copied. The list is
        // never null: it is empty when nothing matches. If an exception occurs partway through,
        // the items read before it stay in the returned list.
        synchronized (DBHelper.instance()) {
            List<PushItem> mPushs = new ArrayList<PushItem>();
            String where = "deviceId = ?";
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase()
                        .query("pushs", null, where, new String[]{String.valueOf(did)}, null, null, null);
                while (cursor.moveToNext()) {
                    PushItem push = new PushItem();
                    push.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    push.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    push.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
                    push.setType(cursor.getString(cursor.getColumnIndex("type")));
                    push.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    push.setPeriod(cursor.getLong(cursor.getColumnIndex("period")));
                    push.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                    mPushs.add(push);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return mPushs;
        }
    }

    /**
     * 设备是否存在报警项
     */
    public boolean isDeviceSubscribed(int deviceId) {
        // count(*) gives one row, so this returns true only when at least one row has this
        // deviceId, and false for zero rows or any exception.
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            try {
                String where = "deviceId = ?";
                cursor = DBHelper.instance().getDatabase()
                        .query("pushs", new String[]{"count(*)"}, where, new String[]{String.valueOf(deviceId)}, null,
                                null, null);
                while (cursor.moveToNext()) {
                    if (cursor.getInt(0) > 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return false;
        }
    }

    /**
     * 根据DeviceId删除推送服务
     */
    public boolean delPushByDeviceId(int deviceId) {
        // There is no try/catch here, so a database exception reaches the caller. Otherwise the
        // result is true, even when no row matched.
        synchronized (DBHelper.instance()) {
            String where = "deviceId=?";
            DBHelper.instance().getDatabase().delete("pushs", where, new String[]{String.valueOf(deviceId)});
            return true;
        }
    }

    /**
     * 根据时间段删除推送服务
     */
    public boolean delPushByTime(long times) {
        boolean result = true;
        synchronized (DBHelper.instance()) {
            try {
                // Removes every row whose period is strictly below times. For example, times 1000
                // deletes a row with period 999 and keeps one with period 1000. The result is
                // false only when the delete throws.
                String where = "period < ?";
                DBHelper.instance().getDatabase().delete("pushs", where, new String[]{String.valueOf(times)});
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }
    }

    /**
     * 添加推送服务信息
     */
    public boolean insertPushItem(PushItem push) {
        synchronized (DBHelper.instance()) {
            // id is not put, so the database supplies it. These keys must match the column names
            // that the lookups read back.
            ContentValues values = new ContentValues();
            values.put("channelId", push.getChannelId());
            values.put("deviceId", push.getDeviceId());
            values.put("type", push.getType());
            values.put("uid", push.getUid());
            values.put("period", push.getPeriod());
            values.put("pushtype", push.getPushType());
            // The value returned by insert is not used, so the method reports true once the call
            // returns.
            DBHelper.instance().getDatabase().insert("pushs", "", values);
        }
        return true;
    }

    /**
     * 修改推送服务信息
     */
    public void updatePushItems(List<PushItem> pushItems) {
        synchronized (DBHelper.instance()) {
            // Each item is written separately by its own id, with no surrounding transaction, so
            // earlier updates stay if a later one throws. All six non-id columns are overwritten.
            // An item whose id matches no row changes nothing.
            for (PushItem push : pushItems) {
                ContentValues values = new ContentValues();
                values.put("channelId", push.getChannelId());
                values.put("deviceId", push.getDeviceId());
                values.put("type", push.getType());
                values.put("uid", push.getUid());
                values.put("period", push.getPeriod());
                values.put("pushtype", push.getPushType());
                String where = "id = ?";
                DBHelper.instance().getDatabase()
                        .update("pushs", values, where, new String[]{String.valueOf(push.getId())});
            }
        }
    }

    /**
     * 通过类型获取推送
     */
    public List<PushItem> getPushByType(String type) {
        // Matches on type alone, across all devices. Every column is copied, and the result is an
        // empty list on no match or error.
        synchronized (DBHelper.instance()) {
            List<PushItem> mPushs = new ArrayList<PushItem>();
            String where = "type = ?";
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase()
                        .query("pushs", null, where, new String[]{type}, null, null, null);
                while (cursor.moveToNext()) {
                    PushItem push = new PushItem();
                    push.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    push.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    push.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
                    push.setType(cursor.getString(cursor.getColumnIndex("type")));
                    push.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    push.setPeriod(cursor.getLong(cursor.getColumnIndex("period")));
                    push.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                    mPushs.add(push);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return mPushs;
        }
    }

    /**
     * Same as the one-argument form but narrowed to one device. Unlike getPushItemByDevIDAndType,
     * it returns every matching row with all fields filled.
     */
    public List<PushItem> getPushByType(int deviceId, String type) {
        synchronized (DBHelper.instance()) {
            List<PushItem> mPushs = new ArrayList<PushItem>();
            String where = "deviceId = ? and type = ?";
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase()
                        .query("pushs", null, where, new String[]{String.valueOf(deviceId), type}, null, null, null);
                while (cursor.moveToNext()) {
                    PushItem push = new PushItem();
                    push.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    push.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    push.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
                    push.setType(cursor.getString(cursor.getColumnIndex("type")));
                    push.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    push.setPeriod(cursor.getLong(cursor.getColumnIndex("period")));
                    push.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                    mPushs.add(push);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return mPushs;
        }
    }
}
