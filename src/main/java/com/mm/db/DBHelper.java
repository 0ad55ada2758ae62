/*
 * Holds one shared SQLite connection to devicechannel.db and sets up its schema. Callers first
 * call init with a Context, then open or getDatabase; getDatabase reopens on demand using that
 * stored Context. initDataBase runs the CREATE TABLE IF NOT EXISTS statements, adding the view
 * tables only for PAD, then passes the database to the phone or pad version manager and finally
 * seeds a push id and demo groups guarded by SharedPreferences flags. The other managers in this
 * package synchronize on the DBHelper instance, so their queries share one lock with these
 * synchronized methods.
 */
package com.mm.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.buss.oem.OEMMoudle;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class DBHelper {

	/**
	 * Created lazily by instance() and kept for the life of the process.
	 */
	private static DBHelper dbHelper;

	/**
	 * Synchronized so two threads making the first call still get the same single instance.
	 */
	public static synchronized DBHelper instance() {
		if (dbHelper == null) {
			dbHelper = new DBHelper();
		}

		return dbHelper;
	}

	/**
	 * Null until an open succeeds and again after close; getDatabase treats null as the signal to
	 * reopen.
	 */
	private SQLiteDatabase mDataBase;

	/**
	 * Set by init and reused by open() and getDatabase; stays null until init runs.
	 */
	private Context context;

	/**
	 * Chooses which extra tables and which version manager initDataBase uses.
	 */
	public enum DB_TYPE {
		PHONE, PAD;
	}

	public synchronized void init(Context context) {
		this.context = context;
	}

	/**
	 * Uses the Context stored by init; returns false when opening throws or yields no database,
	 * with the printed stack trace as the only report.
	 */
	public synchronized boolean open() {
		boolean flag = true;
		try {
			mDataBase = context.openOrCreateDatabase(DBNAME,
					Context.MODE_PRIVATE, null);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		if (null == mDataBase) {
			flag = false;
		}
		return flag;
	}

	public synchronized void close() {
		if (null != mDataBase) {
			mDataBase.close();
			mDataBase = null;
		}
	}

	/**
	 * Reopens on demand, so callers need not track open state; if init was never called,
	 * open(context) receives null, returns false, and this returns null.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		if (null == mDataBase) {
			open(context);
		}
		return mDataBase;
	}

	/**
	 * Reads the AUTOINCREMENT counter SQLite keeps in sqlite_sequence, e.g. 5 after five inserts
	 * into channels. Returns -1 when the connection is closed or the table has had no insert yet;
	 * unlike getDatabase, it does not reopen a closed connection.
	 */
	public synchronized int getSequence(String table) {
		int num = -1;
		if (mDataBase != null) {
			Cursor cursor = mDataBase.query("sqlite_sequence",
					new String[] { "seq" }, "name = ?", new String[] { table },
					null, null, null);
			while (cursor.moveToNext()) {
				num = cursor.getInt(0);
			}
			cursor.close();
		}
		return num;
	}

	/**
	 * Same as open() but takes the Context as a parameter and returns false at once for a null
	 * Context.
	 */
	public synchronized boolean open(Context context) {
		boolean flag = false;
		if (null != context) {
			flag = true;
			try {
				mDataBase = context.openOrCreateDatabase(DBNAME,
						Context.MODE_PRIVATE, null);
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			if (null == mDataBase) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Does nothing unless the database is already open. IF NOT EXISTS makes the table creation
	 * repeatable, so this can run on every start, and the tables exist before the version manager
	 * runs its upgrade step.
	 */
	public void initDataBase(Context context, DB_TYPE dbType) {
		if (null != mDataBase) {
			createTable(DEVICE_SQL);
			createTable(CHANNEL_SQL);
			createTable(GROUP_SQL);
			createTable(PUSH_SQL);
			createTable(ALARM_SQL);
			createTable(EMAP_SQL);
			createTable(PRECHANNEL_SQL);
			// Only PAD gets the view and viewchannel tables.
			if (dbType == DB_TYPE.PAD) {
				createTable(VIEW_SQL);
				createTable(VIEW_CHANNEL_SQL);
			}
			createTable(DOOR_DETAIL_SQL);

			if (dbType == DB_TYPE.PHONE) {
				PhoneDBVersionManager.instance().upgradeDatabase(mDataBase, context);
			} else {
				PadDBVersionManager.instance().upgradeDatabase(mDataBase, context);
			}
			InitDeviceUID(context);
			initDemoGroup(context);
		}
	}

	/**
	 * Creates a random UUID push id the first time and keeps it in the demoDevice preferences;
	 * later calls find it and leave it unchanged.
	 */
	private void InitDeviceUID(Context context) {
		SharedPreferences Init = context.getSharedPreferences("demoDevice", 0);
		String uid = Init.getString("pushId", null);
		if (uid == null) {
			Editor editor = Init.edit();
			editor.putString("pushId", UUID.randomUUID().toString());
			editor.commit();
		}
	}

	// Runs the statement through SQLiteDatabase.execSQL looked up by reflection
	private void createTable(String sql) {
		try {
			Class<?> myClass = Class.forName("android.database.sqlite.SQLiteDatabase");
			Method createTableMethod = myClass.getDeclaredMethod("execSQL", String.class);
			createTableMethod.setAccessible(true);
			createTableMethod.invoke(mDataBase, sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adds the demo groups once. The init flag is written only after a non-null list has been
	 * stored, so a null list leaves the flag unset and the next call tries again.
	 */
	private void initDemoGroup(Context context) {
		SharedPreferences Init = context.getSharedPreferences("demoGroup", 0);
		boolean isInit = Init.getBoolean("init", false);
		if (!isInit) {
			List<Group> demoGroups = OEMMoudle.instance().getDemoGroups();
			if(demoGroups != null) {
				for (Group group : demoGroups) {
					GroupManager.instance().addGroup(group);
				}
				Editor editor = Init.edit();
				editor.putBoolean("init", true);
				editor.commit();
			}
		}
	}

	/**
	 * Schema strings passed to createTable; each uses IF NOT EXISTS, so rerunning initDataBase
	 * keeps existing rows.
	 */
	private static final String CHANNEL_SQL = "CREATE TABLE IF NOT EXISTS channels(id INTEGER PRIMARY KEY autoincrement,did INTEGER,num INTEGER,name VARCHAR,isplay INTEGER DEFAULT 0,playNum INTEGER DEFAULT 0,isfavorite INTEGER DEFAULT 0)";

	private static final String DEVICE_SQL = "CREATE TABLE IF NOT EXISTS devices(id INTEGER PRIMARY KEY autoincrement,ip VARCHAR,port INTEGER,username VARCHAR,password VARCHAR,devicename VARCHAR,channelcount INTEGER,uid VARCHAR)";

	private static final String GROUP_SQL = "CREATE TABLE IF NOT EXISTS groups(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,channelMap VARCHAR)";

	private static final String PUSH_SQL = "CREATE TABLE IF NOT EXISTS pushs(id INTEGER PRIMARY KEY autoincrement,channelId INTEGER,deviceId INTEGER,type VARCHAR,uid VARCHAR,period bigint)";
	
	private static final String EMAP_SQL = "CREATE TABLE IF NOT EXISTS emap(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,path VARCHAR,desc VARCHAR)";
	
	private static final String ALARM_SQL = "CREATE TABLE IF NOT EXISTS alarmchannel(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,did INTEGER,num INTEGER,state INTEGER)";
	
	private static final String PRECHANNEL_SQL = "CREATE TABLE IF NOT EXISTS prechannels(id INTEGER PRIMARY KEY autoincrement,split INTEGER,memorymsg VARCHAR)";

	public static final String DEVICESTRATEGY_SQL = "CREATE TABLE IF NOT EXISTS devicestrategy(sn VARCHAR PRIMARY KEY,strategy INTEGER default 2)";
	
	private static final String DOOR_DETAIL_SQL = "CREATE TABLE IF NOT EXISTS doordetail(id INTEGER PRIMARY KEY autoincrement,deivceid INTEGER,subscribe INTEGER,soundonly INTEGER)";
	
	private static final String VIEW_SQL = "CREATE TABLE IF NOT EXISTS view(id INTEGER PRIMARY KEY autoincrement,viewtype INTEGER,name VARCHAR,windowcount INTEGER)";
	
	private static final String VIEW_CHANNEL_SQL = "CREATE TABLE IF NOT EXISTS viewchannel(id INTEGER PRIMARY KEY autoincrement,channelId INTEGER,deviceId INTEGER,windownum INTEGER,stream INTEGER DEFAULT 1,viewId INTEGER)";


	/**
	 * Opened with MODE_PRIVATE, so the file sits in the app's private storage.
	 */
	private static final String DBNAME = "devicechannel.db";

}
