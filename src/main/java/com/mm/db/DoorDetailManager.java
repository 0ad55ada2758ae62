/*
 * Stores door settings per device in the doordetail table, matching rows through the deivceid
 * column. Each method holds the DBHelper lock and goes through getDatabase, so it uses the shared
 * connection and reopens it if it is closed. Reads return a DoorDetail or null; writes return true
 * once the database call returns without throwing.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

public class DoorDetailManager {

	private static DoorDetailManager doorDetailManager;

	public static synchronized DoorDetailManager instance() {
		if (doorDetailManager == null) {
			doorDetailManager = new DoorDetailManager();
		}

		return doorDetailManager;
	}

	/**
	 * Returns null when no row matches or the query fails; if several rows share the device id,
	 * each one overwrites result, so the last row read is returned.
	 */
	public DoorDetail getDetailByDeviceId(int deviceId) {
		synchronized (DBHelper.instance()) {
			DoorDetail result = null;
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.query("doordetail", null, "deivceid = ?",
								new String[] { String.valueOf(deviceId) },
								null, null, null);

				while (cursor.moveToNext()) {
					result = new DoorDetail();
					result.setDeviceId((cursor.getInt(cursor
							.getColumnIndex("deivceid"))));
					result.setSoundonly((cursor.getInt(cursor
							.getColumnIndex("soundonly"))));
					result.setSubscribe((cursor.getInt(cursor
							.getColumnIndex("subscribe"))));
					result.setRoomno((cursor.getString(cursor
							.getColumnIndex("roomno"))));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return result;
		}
	}

	/**
	 * Each call adds a new row, even for a device id already present; true is returned whatever
	 * insert reports.
	 */
	public boolean addDetail(DoorDetail detail) {
		synchronized (DBHelper.instance()) {

			ContentValues values = new ContentValues();

			values.put("deivceid", detail.getDeviceId());
			values.put("soundonly", detail.getSoundonly());
			values.put("subscribe", detail.getSubscribe());
			values.put("roomno", detail.getRoomno());

			DBHelper.instance().getDatabase().insert("doordetail", "", values);
			return true;
		}

	}


	/**
	 * Removes every row for the device id; zero matches still returns true.
	 */
	public boolean delDetailByDeviceId(int deviceId) {
		synchronized (DBHelper.instance()) {
			DBHelper.instance()
					.getDatabase()
					.delete("doordetail", "deivceid=?",
							new String[] { String.valueOf(deviceId) });
			return true;
		}
	}
	
	/**
	 * Rewrites the three settings on all rows for the detail's device id; the device id is used
	 * only to find the rows and is not changed.
	 */
	public boolean updateDetail(DoorDetail detail) {
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			values.put("soundonly", detail.getSoundonly());
			values.put("subscribe", detail.getSubscribe());
			values.put("roomno", detail.getRoomno());
			
			DBHelper
					.instance()
					.getDatabase()
					.update("doordetail", values, "deivceid=?",
							new String[] { String.valueOf(detail.getDeviceId()) });
			return true;
		}
	}
}
