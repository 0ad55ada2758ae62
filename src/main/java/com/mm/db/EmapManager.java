/*
 * Keeps map records, each with a name, a file path and a description, in the emap table, using the
 * autoincrement id as the handle for lookup, update and delete. Most methods lock the DBHelper
 * singleton around their database work and build Emap objects straight from cursor columns.
 * Callers can test a name with volidateEMapName before calling insertEMap. Read failures are
 * printed and produce an empty list or null.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class EmapManager {
	
	private static EmapManager emapManager;

	public static synchronized EmapManager instance() {
		if (emapManager == null) {
			emapManager = new EmapManager();
		}

		return emapManager;
	}
	
	/**
	 * The id is left out so SQLite assigns it; the new id can be read back through getAllEmap or
	 * DBHelper.getSequence("emap").
	 */
	public boolean insertEMap(Emap emap) {
		synchronized (DBHelper.instance()) {

			ContentValues values = new ContentValues();
			values.put("name", emap.getEmapName());
			values.put("path", emap.getEmapPath());
			values.put("desc", emap.getEmapDesc());

			DBHelper.instance().getDatabase().insert("emap", "", values);
			return true;

		}
	}
	
	/**
	 * Overwrites name, path and desc of the row whose id equals the emap's id; the id itself is
	 * not changed.
	 */
	public boolean updateEMap(Emap emap) {
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			values.put("name", emap.getEmapName());
			values.put("path", emap.getEmapPath());
			values.put("desc", emap.getEmapDesc());
			
			DBHelper.instance().getDatabase().update("emap", values, "id = ? ", new String[] {String.valueOf(emap.getEmapId())});
			return true;
		}
	}
	
	/**
	 * No ORDER BY is given, so rows come in the order SQLite returns them; on an error the list
	 * holds the rows read so far.
	 */
	public List<Emap> getAllEmap() {
		synchronized (DBHelper.instance()) {
			List<Emap> result = new ArrayList<Emap>();
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase()
						.query("emap", null, null, null, null, null, null, null);
				
				while (cursor.moveToNext()) {
					Emap emap = new Emap();
					emap.setEmapId(cursor.getInt(cursor.getColumnIndex("id")));
					emap.setEmapName(cursor.getString(cursor.getColumnIndex("name")));
					emap.setEmapPath(cursor.getString(cursor.getColumnIndex("path")));
					emap.setEmapDesc(cursor.getString(cursor.getColumnIndex("desc")));
					result.add(emap);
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
	 * Returns null when no row has this id or the query fails.
	 */
	public Emap getEMapById(int emapId) {
		synchronized (DBHelper.instance()) {
			Emap result = null;
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase()
						.query("emap", null, "id = ?", new String[] {String.valueOf(emapId)}, null, null, null);

				while (cursor.moveToNext()) {
					result = new Emap();
					result.setEmapId(cursor.getInt(cursor.getColumnIndex("id")));
					result.setEmapName(cursor.getString(cursor.getColumnIndex("name")));
					result.setEmapPath(cursor.getString(cursor.getColumnIndex("path")));
					result.setEmapDesc(cursor.getString(cursor.getColumnIndex("desc")));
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
	 * Returns true when no row has the given name and false when at least one does, e.g. if a map
	 * named Floor1 exists, passing Floor1 gives false. It runs without taking the DBHelper lock.
	 */
	public boolean volidateEMapName(String name) {
		boolean flag = true;
		Cursor cursor = DBHelper.instance().getDatabase().query("emap", new String[] { "id"}, "name = ?", new String[] {name}, null, null, null);
		if(cursor.getCount() > 0) {
			flag = false;
		}
		cursor.close();
		return flag;
	}
	
	/**
	 * Deleting an id that has no row changes nothing, and nothing is returned to the caller in
	 * either case.
	 */
	public void delEMapById(int id) {
		synchronized (DBHelper.instance()) {
			DBHelper.instance().getDatabase().delete("emap", "id = ? ", new String[] { String.valueOf(id) });
		}
	}
	
}
