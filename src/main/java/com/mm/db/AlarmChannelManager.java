package com.mm.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Locale;

/**
 * Alarm output channels of a device (table alarmchannel).
 */
public class AlarmChannelManager {

	private static AlarmChannelManager alarmChannelManager;

	public static synchronized AlarmChannelManager instance() {
		if (alarmChannelManager == null) {
			alarmChannelManager = new AlarmChannelManager();
		}
		return alarmChannelManager;
	}

	/**
	 * Adds count rows for the device in one transaction: num 0 to count-1, named "name 1" to
	 * "name count" (Locale.US keeps the digits ASCII), state 0. Returns false if the insert fails;
	 * then no row is kept.
	 */
	public boolean insertAlarmChannelByDev(int did, int count, String name) {
		synchronized (DBHelper.instance()) {
			String sql = "INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)";
			SQLiteDatabase db = DBHelper.instance().getDatabase();
			boolean result = false;
			db.beginTransaction();
			try {
				SQLiteStatement statement = db.compileStatement(sql);
				for (int i = 0; i < count; i++) {
					statement.bindLong(1, did);
					statement.bindLong(2, i);
					statement.bindString(3, name + " " + String.format(Locale.US, "%d", i + 1));
					statement.bindLong(4, 0);
					statement.executeInsert();
				}
				statement.close();
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			return result;
		}
	}
}
