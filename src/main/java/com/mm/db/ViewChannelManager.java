/*
 * Stores which channel of which device appears in which window of a view, using the "viewchannel"
 * table in the database held by DBHelper. Each method locks on the DBHelper singleton, the same
 * lock the other managers use, so these reads and writes do not interleave with theirs. Reads turn
 * rows into ViewChannel objects or bare channel ids. Bulk inserts run in one transaction, so a
 * batch is either stored whole or not at all. Deletes remove rows by row id, device or view.
 */
package com.mm.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class ViewChannelManager {
    private static ViewChannelManager mViewChannelManager;

    public static synchronized ViewChannelManager instance() {
        if (mViewChannelManager == null) {
            mViewChannelManager = new ViewChannelManager();
        }
        return mViewChannelManager;
    }

    /**
     * Copies all six columns of each row for the view into a new ViewChannel. The result is an
     * empty list when nothing matches or the query fails.
     */
    public List<ViewChannel> getChannelsByViewId(int id) {
        synchronized (DBHelper.instance()) {
            List<ViewChannel> mChannels = new ArrayList<ViewChannel>();
            String where = "viewId = ?";
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase()
                        .query("viewchannel", null, where, new String[]{String.valueOf(id)}, null, null, null);
                while (cursor.moveToNext()) {
                    ViewChannel channel = new ViewChannel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    channel.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
                    channel.setWindowNum(cursor.getInt(cursor.getColumnIndex("windownum")));
                    channel.setStream(cursor.getInt(cursor.getColumnIndex("stream")));
                    channel.setViewId(cursor.getInt(cursor.getColumnIndex("viewId")));
                    mChannels.add(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return mChannels;
        }
    }

    /**
     * Only channelId is queried. Each row adds one entry, so a channel that appears in two windows
     * appears twice.
     */
    public List<Integer> getChannelIdsByViewId(int id) {
        synchronized (DBHelper.instance()) {
            List<Integer> mChannelIds = new ArrayList<Integer>();
            String where = "viewId = ? ";
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase()
                        .query("viewchannel", new String[]{"channelId"}, where, new String[]{String.valueOf(id)}, null,
                                null, null);
                while (cursor.moveToNext()) {
                    mChannelIds.add(cursor.getInt(cursor.getColumnIndex("channelId")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return mChannelIds;
        }
    }

    public void insertChannelsByViewid(int viewid, List<ViewChannel> channels) {
        synchronized (DBHelper.instance()) {
            // Only the table and column names are formatted into the SQL; the row values are bound
            // as parameters below.
            String insertStatement = "INSERT INTO %s(%s,%s,%s,%s,%s) VALUES(?,?,?,?,?)";
            insertStatement =
                    String.format(insertStatement, "viewchannel", "channelId", "deviceId", "windownum", "stream",
                            "viewId");
            // All inserts commit together. An exception skips setTransactionSuccessful, so
            // endTransaction rolls back the whole batch, and the exception is printed, not
            // rethrown. An empty list commits an empty transaction.
            DBHelper.instance().getDatabase().beginTransaction();
            try {
                SQLiteStatement insertSQLCommand =
                        DBHelper.instance().getDatabase().compileStatement(insertStatement);
                for (int i = 0; i < channels.size(); i++) {
                    ViewChannel item = channels.get(i);
                    // One compiled statement is reused for every item, and each bind replaces the
                    // previous row's value. Every row gets the viewid argument, whatever viewId
                    // the item itself holds.
                    insertSQLCommand.bindLong(1, item.getChannelId());
                    insertSQLCommand.bindLong(2, item.getDeviceId());
                    insertSQLCommand.bindLong(3, item.getWindowNum());
                    insertSQLCommand.bindLong(4, item.getStream());
                    insertSQLCommand.bindLong(5, viewid);
                    insertSQLCommand.executeInsert();
                }
                insertSQLCommand.close();
                DBHelper.instance().getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.instance().getDatabase().endTransaction();
            }
        }
    }

    /**
     * Wraps the single channel in a one-item list so it shares the batch insert's transaction
     * handling.
     */
    public void insertChannelByViewid(int viewid, ViewChannel channel) {
        List<ViewChannel> channels = new ArrayList<ViewChannel>();
        channels.add(channel);
        insertChannelsByViewid(viewid, channels);
    }

    /**
     * Deletes one row by its id. This delete and the two below have no try/catch, so database
     * exceptions reach the caller.
     */
    public void deleteChannelById(int id) {
        synchronized (DBHelper.instance()) {
            String where = "id=?";
            DBHelper.instance().getDatabase().delete("viewchannel", where, new String[]{String.valueOf(id)});
        }
    }

    public void deleteChannelByDeviceId(int deviceId) {
        synchronized (DBHelper.instance()) {
            String where = "deviceId=?";
            DBHelper.instance().getDatabase().delete("viewchannel", where, new String[]{String.valueOf(deviceId)});
        }
    }

    /**
     * Removes every channel row of the view. Call it before insertChannelsByViewid to replace a
     * view's layout, since inserts only add rows.
     */
    public void deleteChannelsByViewid(int viewid) {
        synchronized (DBHelper.instance()) {
            String where = "viewId=?";
            DBHelper.instance().getDatabase().delete("viewchannel", where, new String[]{String.valueOf(viewid)});
        }
    }
}
