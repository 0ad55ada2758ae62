/*
 * Persists a preview layout in the "prechannels" table as a split value and a comma-separated list
 * of channel ids. getMemoryChannel reads it back and drops ids whose channel no longer exists;
 * addMemoryChannel inserts a row and upDateMemoryChannel rewrites the stored ones. All table
 * access holds the DBHelper instance's monitor.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MemoryChannelManager {
	private static MemoryChannelManager memoryChannelManager;

	public static synchronized MemoryChannelManager instance() {
		if (memoryChannelManager == null) {
			memoryChannelManager = new MemoryChannelManager();
		}
		return memoryChannelManager;
	}

	public MemoryChannel getMemoryChannel() {
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			MemoryChannel memory = null;
			try {
				// Columns are read by position, index 1 as split and index 2 as the id list, so
				// this depends on the table's column order. With several rows the last one wins;
				// null comes back when there are none.
				cursor = DBHelper.instance().getDatabase()
						.query("prechannels", null, null, null, null, null, null);
				while (cursor.moveToNext()) {
					memory = new MemoryChannel();
					memory.setSplite(cursor.getInt(1));
					String channelMsg = cursor.getString(2);
					List<Integer> channelIds = parseChannelMsg(channelMsg);
					memory.setChannelIds(channelIds);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return memory;
		}
	}

	/**
	 * 添加预览通道数据
	 * 
	 * @param memoryChannel
	 * @return
	 */
	public boolean addMemoryChannel(MemoryChannel memoryChannel) {
		synchronized (DBHelper.instance()) {
			try {
				ContentValues cvalue = new ContentValues();
				cvalue.put("split", memoryChannel.getSplite());
				cvalue.put("memorymsg", memoryChannel.getMemoryMsg());
				// false when insert reports -1 or throws.
				return DBHelper.instance().getDatabase().insert("prechannels", "", cvalue) != -1;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * 更新预览通道数据
	 * 
	 * @param memoryChannel
	 * @return
	 */
	public boolean upDateMemoryChannel(MemoryChannel memoryChannel) {
		synchronized (DBHelper.instance()) {
			try {
				ContentValues cvalue = new ContentValues();
				cvalue.put("split", memoryChannel.getSplite());
				cvalue.put("memorymsg", memoryChannel.getMemoryMsg());
				// An empty where clause with no arguments makes SQLiteDatabase update every row,
				// and true is returned even when the table is empty, in which case nothing is
				// stored until addMemoryChannel has inserted a row.
				DBHelper.instance().getDatabase().update("prechannels", cvalue, "", null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	private List<Integer> parseChannelMsg(String channelMsg) {
		synchronized (DBHelper.instance()) {
			List<Integer> channelIds = new ArrayList<Integer>();
			// Null or empty input gives an empty list. Parts are trimmed, so "3, 7" gives 3 and 7;
			// a part that is not a number throws, which getMemoryChannel's catch absorbs.
			if (!TextUtils.isEmpty(channelMsg)) {
				String[] idsMsg = channelMsg.split(",");
				for (int i = 0; i < idsMsg.length; i++) {
					Integer id = Integer.parseInt(idsMsg[i].trim());
					Channel channel = ChannelManager.instance().getChannelByID(id);
					if (channel != null) {
						channelIds.add(id);
					}
				}
			}
			return channelIds;
		}
	}
}
