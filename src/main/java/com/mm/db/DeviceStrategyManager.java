/*
 * Reads and writes a strategy value per device in the devicestrategy table, keyed by the serial
 * number sn. Each method locks the DBHelper singleton and fetches the connection through
 * getDatabase, so these calls are serialized with the other managers that use the same lock, and a
 * closed connection is reopened first.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;

public class DeviceStrategyManager {

	private static DeviceStrategyManager deviceStrategyManager;

	public static synchronized DeviceStrategyManager instance() {
		if (deviceStrategyManager == null) {
			deviceStrategyManager = new DeviceStrategyManager();
		}

		return deviceStrategyManager;
	}

	/**
	 * Returns false only when an exception reaches one of the catch blocks; otherwise it returns
	 * true after calling insert.
	 */
	public boolean addDeviceStrategy(String sn, int strategy) {
		synchronized (DBHelper.instance()) {

			try {
				ContentValues values = new ContentValues();
				values.put("sn", sn);
				values.put("strategy", strategy);

				DBHelper.instance().getDatabase()
						.insert("devicestrategy", "", values);
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
	}

	/**
	 * Changes only the strategy column of the row whose sn matches; with no match nothing changes
	 * and the result is still true.
	 */
	public boolean updateDeviceStrategy(String sn, int strategy) {
		synchronized (DBHelper.instance()) {

			ContentValues values = new ContentValues();

			values.put("strategy", strategy);

			DBHelper.instance()
					.getDatabase()
					.update("devicestrategy", values, "sn=?",
							new String[] { sn });
			return true;

		}
	}

	/**
	 * Inserts or overwrites by the sn primary key, e.g. calling it for the same sn with 1 and then
	 * 3 leaves one row with strategy 3.
	 */
	public boolean replaceDeviceStrategy(String sn, int strategy) {
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			values.put("sn", sn);
			values.put("strategy", strategy);

			DBHelper.instance().getDatabase()
					.replace("devicestrategy", "", values);
			return true;
		}
	}

	/**
	 * Returns every row; if the query or a read fails, the list holds the rows read so far,
	 * possibly none, and the cursor is closed in finally either way.
	 */
	public List<DeviceStrategy> getAllDeviceStrategy() {
		synchronized (DBHelper.instance()) {
			List<DeviceStrategy> result = new ArrayList<DeviceStrategy>();
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase()
						.query("devicestrategy", null, null, null, null, null, null);

				while (cursor.moveToNext()) {
					DeviceStrategy deviceStrategy = new DeviceStrategy();

					deviceStrategy.setSn((cursor.getString(cursor
							.getColumnIndex("sn"))));
					deviceStrategy.setStrategy((cursor.getInt(cursor
							.getColumnIndex("strategy"))));
					result.add(deviceStrategy);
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

}
