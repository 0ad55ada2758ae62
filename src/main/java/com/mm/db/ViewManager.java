/*
 * Reads and writes rows of the "view" table (id, name, viewtype, windowcount) as FavoriteView
 * objects, using the database handed out by DBHelper. Every data method except volidateGroupName
 * runs inside a block locked on the DBHelper instance, so those calls run one at a time across
 * threads. Because Java monitors are reentrant, methods such as delEmptyView and delViewByType can
 * call other methods here while already holding that lock. Deleting a view also deletes its
 * channel rows through ViewChannelManager. Read failures are printed and turned into null or a
 * possibly partial list instead of being thrown.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;

public class ViewManager {
	private static ViewManager mViewManager;
	
	/**
	 * Creates the instance on first use. The method is synchronized on the class, so two first
	 * callers cannot each create their own instance.
	 */
	public static synchronized ViewManager instance() {
		if (mViewManager == null) {
			mViewManager = new ViewManager();
		}
		return mViewManager;
	}
	
	
	/**
	 * Returns null when no row has the id or when the query throws. The loop replaces favoriteView
	 * on every row, so if several rows matched, the last one read would be returned.
	 */
	public FavoriteView getViewById(int viewId) {
		// This is the same lock object every other method here uses, so nested calls from inside
		// this class re-enter it without blocking.
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			FavoriteView favoriteView = null;
			try {
				cursor = DBHelper.instance().getDatabase().query("view", null, "id = ?", new String[]{String.valueOf(viewId)}, null, null, null);
				while (cursor.moveToNext()) {
					favoriteView = new FavoriteView();
					favoriteView.setId(cursor.getInt(cursor.getColumnIndex("id")));
					favoriteView.setName(cursor.getString(cursor.getColumnIndex("name")));
					favoriteView.setViewType(cursor.getInt(cursor.getColumnIndex("viewtype")));
					favoriteView.setWinowdCount(cursor.getInt(cursor.getColumnIndex("windowcount")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return favoriteView;
		}
	}
	
	/**
	 * Returns an empty list when no row has the type. If reading fails part way through, the rows
	 * mapped before the failure are still returned.
	 */
	public List<FavoriteView> getViewsByType(int viewType) {
		synchronized (DBHelper.instance()) {
			List<FavoriteView> favoriteViewList = new ArrayList<FavoriteView>();
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase().query("view", null, "viewtype = ?", new String[]{String.valueOf(viewType)}, null, null, null);
				while (cursor.moveToNext()) {
					FavoriteView favoriteView = new FavoriteView();
					favoriteView.setId(cursor.getInt(cursor.getColumnIndex("id")));
					favoriteView.setName(cursor.getString(cursor.getColumnIndex("name")));
					favoriteView.setViewType(cursor.getInt(cursor.getColumnIndex("viewtype")));
					favoriteView.setWinowdCount(cursor.getInt(cursor.getColumnIndex("windowcount")));
					favoriteViewList.add(favoriteView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return favoriteViewList;
		}
	}
	
	public List<FavoriteView> getAllViews() {
		synchronized (DBHelper.instance()) {
			List<FavoriteView> favoriteViewList = new ArrayList<FavoriteView>();
			Cursor cursor = null;
			try {
				// No selection and no orderBy are passed, so every row is returned in whatever
				// order SQLite yields.
				cursor = DBHelper.instance().getDatabase().query("view", null, null, null, null, null, null);
				while (cursor.moveToNext()) {
					FavoriteView favoriteView = new FavoriteView();
					favoriteView.setId(cursor.getInt(cursor.getColumnIndex("id")));
					favoriteView.setName(cursor.getString(cursor.getColumnIndex("name")));
					favoriteView.setViewType(cursor.getInt(cursor.getColumnIndex("viewtype")));
					favoriteView.setWinowdCount(cursor.getInt(cursor.getColumnIndex("windowcount")));
					favoriteViewList.add(favoriteView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return favoriteViewList;
		}
	}	
	
	/**
	 * The id is not written, so the new row gets whatever id the table assigns, and the passed
	 * object's id is left unchanged.
	 */
	public boolean addView(FavoriteView mFavoriteView) {
		synchronized (DBHelper.instance()) {
			boolean result = false;
			try {
				ContentValues values = new ContentValues();
				values.put("name", mFavoriteView.getName());
				values.put("viewtype", mFavoriteView.getViewType());
				values.put("windowcount", mFavoriteView.getWinowdCount());
				// SQLiteDatabase.insert returns the new row id, or -1 on error, so any id other
				// than -1 counts as success.
				return DBHelper.instance().getDatabase().insert("view", "", values) != -1;
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
	
	/**
	 * The row is matched by view.getId(). The number of rows that update reports changing is not
	 * checked, so the method returns true even when no row has that id.
	 */
	public boolean updateView(FavoriteView view) {
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			values.put("name", view.getName());
			values.put("viewtype", view.getViewType());
			values.put("windowcount", view.getWinowdCount());
			DBHelper.instance().getDatabase().update("view", values, "id = ?", new String[]{String.valueOf(view.getId())});
		}
		return true;
	}
	
	public boolean delViewById(int viewId) {
		synchronized (DBHelper.instance()) {
			// The view row is deleted first, then the channel rows that ViewChannelManager keeps
			// for the same view id.
			DBHelper.instance().getDatabase().delete("view", "id = ?", new String[]{String.valueOf(viewId)});
			ViewChannelManager.instance().deleteChannelsByViewid(viewId);
		}
		return true;
	}
	
	/**
	 * Walks the ids of rows whose viewtype is 1 or 2 and deletes each view that has no channels,
	 * channel rows included. If any step throws, the method returns false, and views deleted
	 * before the failure stay deleted.
	 */
	public boolean delEmptyView() {
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase().query("view", new String[]{"id"}, 
						"viewtype = 1 or viewtype = 2", null, null, null, null);
				while (cursor.moveToNext()) {
					int viewId = cursor.getInt(0);
					List<ViewChannel> channelList = ViewChannelManager.instance().getChannelsByViewId(viewId);
					if (channelList.size() == 0) {
						// delViewById re-enters the DBHelper lock this method already holds. It
						// deletes rows while this cursor is still being iterated.
						delViewById(viewId);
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
		}
		return true;
	}
	
	public boolean delViewByType(int viewType) {
		synchronized (DBHelper.instance()) {
			// The matching views are fetched before the delete because their ids are needed
			// afterwards to remove channel rows, and the rows can no longer be queried once they
			// are deleted.
			List<FavoriteView> favoriteViewList = getViewsByType(viewType);
			DBHelper.instance().getDatabase().delete("view", "viewtype = ? ", new String[]{String.valueOf(viewType)});			
			for (FavoriteView favoriteView : favoriteViewList) {
				ViewChannelManager.instance().deleteChannelsByViewid(favoriteView.getId());
			}
		}
		return true;
	}
	
	/**
	 * 验证智能分组、轮播分组名称是否合法
	 * @param name 分组名称
	 * @param viewType 分组类型
	*/
	public boolean volidateGroupName(String name, int viewType) {
		// Returns true when no row has exactly this name and type. SQLite column names are
		// case-insensitive, so "viewType" here matches the "viewtype" column used elsewhere. This
		// check does not take the DBHelper lock.
		boolean result = true;
		Cursor cursor = DBHelper.instance().getDatabase().query(
			"view", 
			new String[]{"id"},
			"name = ? and viewType = ?",
			new String[]{name, String.valueOf(viewType)}, 
			null, 
			null, 
			null);

		if (cursor.getCount() > 0) {
			result = false;
		}
		cursor.close();
		return result;
	}	
}
