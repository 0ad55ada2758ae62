/*
 * Stores named groups of channels in the "groups" table and rebuilds them as Group objects. Each
 * row keeps its channels as a comma-separated list of channel ids in the channelMap column. Reads
 * turn that list into a map from channel id to a "device - channel" preview name, looking each id
 * up through ChannelManager and DeviceManager. Writes turn the map's keys back into the list.
 * Every method that touches the table holds the DBHelper instance's monitor, so these calls are
 * serialized across threads, and the reentrant lock lets addChannelsToGroup call updateGroup while
 * already holding it.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupManager {
	public static final int TYPE_ADD = 1;
	public static final int TYPE_UPDATE = 2;

	/**
	 * Created lazily; instance() is synchronized on the class, so concurrent first calls still
	 * create only one object.
	 */
	private static GroupManager groupManager;

	public static synchronized GroupManager instance() {
		if (groupManager == null) {
			groupManager = new GroupManager();
		}
		return groupManager;
	}

	/**
	 * On an exception the error is only printed and the list holds the groups read so far, so an
	 * empty result can mean either no rows or a failed read.
	 */
	public List<Group> getAllGroups() {
		synchronized (DBHelper.instance()) {
			List<Group> groups = new ArrayList<Group>();
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase().query("groups", null, null, null, null, null,
						null);
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					Group group = new Group();
					group.setGroupId(id);
					group.setGroupName(name);
					String channelStr = cursor.getString(cursor.getColumnIndex("channelMap"));
					// Ids whose channel or device no longer exists are dropped from the map, so a
					// loaded group can list fewer channels than its row stores.
					setGroupChannelMap(group, channelStr);
					groups.add(group);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return groups;
		}
	}
	
	/**
	 * 通过Id来获取分组
	 * 
	 * @param iId
	 */
	public Group getGroupById(int iId) {
		synchronized (DBHelper.instance()) {
			Group group = null;
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase()
						.query("groups", null, "id = ?",
								new String[] { String.valueOf(iId) }, null, null, null);
				// If several rows matched, the last one read is returned; null is returned when
				// none match or the query throws.
				while (cursor.moveToNext()) {
					group = new Group();
					group.setGroupId(cursor.getInt(cursor.getColumnIndex("id")));
					group.setGroupName(cursor.getString(cursor.getColumnIndex("name")));

					String channelStr = cursor.getString(cursor.getColumnIndex("channelMap"));
					setGroupChannelMap(group, channelStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return group;
		}
	}

	public Group getGroupByName(String name) {
		synchronized (DBHelper.instance()) {
			Group group = null;
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase()
						.query("groups", null, "name = ?",
								new String[] { name }, null, null, null);
				// If more than one row has this name, the group from the last row read is
				// returned; null when no row has it.
				while (cursor.moveToNext()) {
					group = new Group();
					group.setGroupId(cursor.getInt(cursor.getColumnIndex("id")));
					group.setGroupName(cursor.getString(cursor.getColumnIndex("name")));

					String channelStr = cursor.getString(cursor.getColumnIndex("channelMap"));
					setGroupChannelMap(group, channelStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return group;
		}
	}

	/**
	 * 分组发生添加
	 * 
	 * @param group
	 */
	public boolean addGroup(Group group) {
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			values.put("name", group.getGroupName());
			// Only the map's keys are saved, e.g. a map with keys 3 and 7 is stored as "3,7".
			values.put("channelMap", getStringFromMap(group));
			long id = DBHelper.instance().getDatabase().insert("groups", "", values);
			// insert gives the new row id or -1 on failure; the long is narrowed to int and
			// written to the group in both cases.
			group.setGroupId((int) id);
			return id != -1;
		}
	}

	/**
	 * 添加组 并且为组指定通道
	 * 
	 * @param group
	 * @param channelSet
	 */
	public boolean addGroupWithChannels(Group group, List<Integer> channelSet) {
		// The group row is inserted first so it has an id; addChannelsToGroup then fills the map
		// and writes the row again through updateGroup.
		if (!addGroup(group)) {
			return false;
		}
		
		// The new row's id, which addGroup took from its own insert.
		int iGroupID = group.getGroupId();
		if(iGroupID != -1){
			addChannelsToGroup(group, channelSet);
		}
		return true;
	}

	public boolean updateGroup(Group group) {
		synchronized (DBHelper.instance()) {
			ContentValues cvalue = new ContentValues();
			cvalue.put("name", group.getGroupName());
			cvalue.put("channelMap", getStringFromMap(group));
			// The row is matched by the group's id, and the number of rows changed is not checked,
			// so true comes back even when no row has that id.
			DBHelper.instance().getDatabase().update("groups", cvalue, "id=?",
					new String[] { String.valueOf(group.getGroupId()) });
			return true;
		}
	}

	/**
	 * 判断组名是否合法
	 * 
	 * @param name
	 */
	public boolean volidateGroupName(String name) {
		synchronized (DBHelper.instance()) {
			boolean result = true;
			// Only the id column is fetched because the check needs just whether a row exists.
			Cursor cursor = DBHelper.instance().getDatabase().query("groups",
					new String[] { "id" }, "name = ?",
					new String[] { name }, null, null, null);
			// false when any row already has exactly this name, true otherwise.
			if (cursor.getCount() > 0) {
				result = false;
			}
			cursor.close();
			return result;
		}
	}

	private void setGroupChannelMap(Group group, String channelStr) {
		synchronized (DBHelper.instance()) {
			int len = 0;
			String[] channels = null;
			// An empty string gives no channels; otherwise "3,7" gives ids 3 and 7. A part that is
			// not a number makes Integer.valueOf throw, which the calling method's catch absorbs.
			if (!"".equals(channelStr)) {
				channels = channelStr.split(",");
				len = channels.length;
			}

			for (int i = 0; i < len; ++i) {
				int channelID = Integer.valueOf(channels[i]);
				Channel channel = ChannelManager.instance().getChannelByID(channelID);
				if (null == channel) {
					continue;
				}
				Device device = DeviceManager.instance().getDeviceByID(channel.getdId());
				if (null == device) {
					continue;
				}
				// E.g. device "Door" with channel "Cam1" gives the preview name "Door - Cam1".
				String perviewName = device.getDeviceName() + " - " + channel.getName();
				group.getChannelMap().put(channelID, perviewName);
			}
		}
	}

	/**
	 * 为分组增加通道
	 * 
	 * @param group
	 * @param channelList
	 */
	public void addChannelsToGroup(Group group, List<Integer> channelList) {
		synchronized (DBHelper.instance()) {
			// Ids are merged into the group's existing map; a repeated id only replaces its
			// preview name, so the stored list never holds an id twice. Ids with no channel or
			// device are skipped.
			for (int i = 0; i < channelList.size(); i++) {

				int channelID = channelList.get(i).intValue();
				Channel channel = ChannelManager.instance().getChannelByID(channelID);
				if (null == channel) {
					continue;
				}
				Device device = DeviceManager.instance().getDeviceByID(channel.getdId());
				if (null == device) {
					continue;
				}
				String perviewName = device.getDeviceName() + " - " + channel.getName();
				group.getChannelMap().put(channelID, perviewName);
			}
			// The whole map is written, channels that were already in the group included.
			updateGroup(group);
		}
	}

	/**
	 * 通过Id删除分组
	 * 
	 * @param iGroupID
	 */
	public boolean delGroupById(int iGroupID) {
		synchronized (DBHelper.instance()) {
			// true is returned whether or not a row with this id existed.
			DBHelper.instance().getDatabase().delete("groups", "id=?",
					new String[] { String.valueOf(iGroupID) });
			return true;
		}
	}

	private String getStringFromMap(Group group) {
		synchronized (DBHelper.instance()) {
			int channelID;
			StringBuffer sb = new StringBuffer();
			Iterator<Map.Entry<Integer, String>> iter = group.getChannelMap().entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, String> entry = iter.next();
				channelID = entry.getKey();
				// A comma goes before every id but the first; the order follows the map's
				// iteration order.
				if (sb.length() <= 0)
					sb.append(String.valueOf(channelID));
				else
					sb.append("," + String.valueOf(channelID));
			}
			return sb.toString();
		}
	}

	/**
	 * Takes no lock itself; preview names in the map are ignored and ids whose channel is gone are
	 * skipped.
	 */
	public List<Channel> getChannels(Group group) {
		List<Channel> channelList = new ArrayList<Channel>();
		Iterator<Map.Entry<Integer, String>> iter = group.getChannelMap().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, String> entry = iter.next();
			int channelID = entry.getKey().intValue();
			Channel channel = ChannelManager.instance().getChannelByID(channelID);
			if (null == channel)
				continue;
			channelList.add(channel);
		}
		return channelList;
	}

	/**
	 * 判断分组是否包含0通道
	 */
	public boolean containsZeroChannel(Group group, int deviceId) {
		boolean contain = false;
		List<Channel> channelList = getChannels(group);
		for (Channel channel : channelList) {
			// Looks for a channel with a negative number that belongs to the given device,
			// stopping at the first match.
			if (channel.getNum() < 0 && channel.getdId() == deviceId) {
				contain = true;
				break;
			}
		}
		return contain;
	}
}
