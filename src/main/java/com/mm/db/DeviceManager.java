/*
 * Reads and writes rows of the "devices" table through the shared DBHelper database, turning each
 * row into a Device, or into a DoorDevice when type is 1, with extra fields loaded from
 * DoorDetailManager. Nearly every method holds the monitor of DBHelper.instance() while it queries
 * or writes, so these calls run one at a time. Java monitors are reentrant, so insertCloudDevice
 * can call addDevice, and upDateDeviceType can call getDeviceByID and updateDevice, without
 * blocking itself. Writers store the password twice: as AES text in "password" and as a GCM blob
 * plus its length in "gcmBuf"/"gcmBufLength". Most readers rebuild the password from the blob.
 * Adding and deleting also touch channel, alarm-channel and door-detail records through their
 * managers.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.mm.logic.utility.AesUtiles;
import com.mm.logic.utility.GCMBean;
import com.mm.logic.utility.GCMUtiles;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceManager {
    /**
     * Lazily created shared instance; it is only assigned inside the synchronized instance()
     * method.
     */
    private static DeviceManager deviceManager;

    /**
     * Static synchronized, so two threads calling this for the first time at once still get one
     * object.
     */
    public synchronized static DeviceManager instance() {
        if (deviceManager == null) {
            deviceManager = new DeviceManager();
        }
        return deviceManager;
    }
    
    /**
     * 按类型获取设备，门铃设备带有门铃信息，密码按库中原样读取
     * @param type 设备类型
     */
    public List<Device> getAllDeviceEx(int type){
        // Any exception from the query or the row mapping is printed and swallowed. The caller
        // then gets the devices mapped before the failure, or an empty list, and the finally block
        // closes the cursor either way.
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            List<Device> devices = new ArrayList<Device>(); 
            try {
                cursor = DBHelper.instance().getDatabase().query("devices", null, "type =?", new String[] { String.valueOf(type) }, null, null, null);
                while (cursor.moveToNext()) {
                	Device device;
                    // Only type 1 rows become DoorDevice. A door device with no DoorDetail row
                    // keeps the DoorDevice defaults for sound-only, subscribe and room number.
                    if (type == 1) {
                        device = new DoorDevice();
                        DoorDetail detail = DoorDetailManager.instance().getDetailByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                        if(detail != null) {
                            ((DoorDevice)device).setSoundOnly(detail.getSoundonly());
                            ((DoorDevice)device).setSubscribe(detail.getSubscribe());
                            ((DoorDevice)device).setmRoomNo(detail.getRoomno());
                        }
                    }else{
                        device = new Device();
                    }
                    device.setType(type);
                    device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                    device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                    device.setuName(cursor.getString(cursor.getColumnIndex("username")));
                    // The password column is copied without decryption, so callers get the stored
                    // AES text rather than the plain password.
                    device.setPwd(cursor.getString(cursor.getColumnIndex("password")));
                    device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                    device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                    device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                    device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
                    // Any nonzero value counts as supported here, while getDeviceByID treats only
                    // 1 as true; a stored 2 reads true here and false there.
                    device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) != 0);
                    // hasVTO is not read by this method, so each Device keeps its default for that
                    // flag.
                    device.setP2PType(cursor.getInt(cursor.getColumnIndex("p2pType")));
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The list is a new ArrayList built on each call, so the caller may change it freely.
            return devices;
        }
    }

    /**
     * 获取设备列表，无序
     * @param type 设备类型，1: 门铃设备
     */
    public List<Device> getAllDevice(int type) {//无过滤
        // Unlike getAllDeviceEx there is no try/finally here, so an exception from the query or
        // the mapping propagates to the caller.
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            List<Device> devices = new ArrayList<Device>(); 
            // There is no ORDER BY, so rows come in whatever order SQLite returns them;
            // getAllDeviceByOrder sorts by devicename instead.
            cursor = DBHelper.instance().getDatabase().query("devices", null, "type =?", new String[] { String.valueOf(type) }, null, null, null);
            while (cursor.moveToNext()) {
                Device device;
                if (type == 1) {
                    device = new DoorDevice();
                    DoorDetail detail = DoorDetailManager.instance().getDetailByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                    if(detail != null) {
                        ((DoorDevice)device).setSoundOnly(detail.getSoundonly());
                        ((DoorDevice)device).setSubscribe(detail.getSubscribe());
                        ((DoorDevice)device).setmRoomNo(detail.getRoomno());
                    }
                }else{
                    device = new Device();
                }
                device.setType(type);
                device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                device.setuName(cursor.getString(cursor.getColumnIndex("username")));
                
                // The password column is AES-decrypted first; if that throws, the value becomes an
                // empty string.
                String pwd = cursor.getString(cursor.getColumnIndex("password"));
                try {
                    pwd = AesUtiles.decrypt("LOCAL_KEY_PLACEHOLDER", pwd);
                } catch (Exception e) {
 		    e.printStackTrace();
                    pwd = "";
                }
                device.setPwd(pwd);
                device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
                device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) != 0);
                // The GCM blob and its stored length go into a GCMBean. The length sits in slot 0
                // of a two-element array, matching getOutBufLenA()[0], which the writers store.
                GCMBean mGcmBean = new GCMBean();
                mGcmBean.setOutBuf(cursor.getBlob(cursor.getColumnIndex("gcmBuf")));
                mGcmBean.setOutBufLenA(new int[]{cursor.getInt(cursor.getColumnIndex("gcmBufLength")), 0});
                pwd = GCMUtiles.gcmDecrypt("LOCAL_KEY_PLACEHOLDER", mGcmBean);
                // This second setPwd replaces the AES result, so the password returned is the one
                // recovered from gcmBuf.
                device.setPwd(pwd);
                device.setP2PType(cursor.getInt(cursor.getColumnIndex("p2pType")));
                devices.add(device);
            }
            if (cursor != null) {
                cursor.close();
            }
            return devices;
        }
    }

    /**
     * Same mapping as getAllDevice, but ordered by devicename and reading the password only from
     * the GCM blob. Door devices get sound-only and subscribe from their detail.
     */
    public List<Device> getAllDeviceByOrder(int type) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            List<Device> devices = new ArrayList<Device>(); 
            // Sorting uses SQLite's default binary text comparison on devicename, so for example
            // "Cam10" comes before "Cam2".
            cursor = DBHelper.instance().getDatabase().query("devices", null, "type =?", new String[] { String.valueOf(type) }, null, null, "devicename");
            while (cursor.moveToNext()) {
                Device device;
                if (type == 1) {
                    device = new DoorDevice();
                    DoorDetail detail = DoorDetailManager.instance().getDetailByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                    if (detail != null) {
                        ((DoorDevice) device).setSoundOnly(detail.getSoundonly());
                        ((DoorDevice) device).setSubscribe(detail.getSubscribe());
                    }
                } else {
                    device = new Device();
                }
                device.setType(type);
                device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                device.setuName(cursor.getString(cursor.getColumnIndex("username")));
                
                GCMBean mGcmBean = new GCMBean();
                mGcmBean.setOutBuf(cursor.getBlob(cursor.getColumnIndex("gcmBuf")));
                mGcmBean.setOutBufLenA(new int[]{cursor.getInt(cursor.getColumnIndex("gcmBufLength")), 0});
                String pwd = GCMUtiles.gcmDecrypt("LOCAL_KEY_PLACEHOLDER", mGcmBean);
                device.setPwd(pwd);
                
                device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
                device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) != 0);
                device.setP2PType(cursor.getInt(cursor.getColumnIndex("p2pType")));
                devices.add(device);
            }
            if (cursor != null) {
                cursor.close();
            }
            return devices;
        }
    }
    
	/**
	 * Inserts one device row and, for door devices, a matching DoorDetail. Returns false if
	 * encryption or the insert fails, true otherwise.
	 */
	public boolean addDevice(Device device) {
		synchronized (DBHelper.instance()) {
			try {
				ContentValues values = new ContentValues();
				values.put("type", device.getType());
				values.put("ip", device.getIp());
				values.put("port", device.getPort());
				values.put("username", device.getuName());
                // Both encrypted forms are built from the same plain device password. The getters
                // by id, uid and channel read back the gcmBuf pair, while getAllDeviceEx returns
                // this column as stored.
                String aesPwd = AesUtiles.encrypt("LOCAL_KEY_PLACEHOLDER", device.getPwd());
                values.put("password", aesPwd);
				values.put("devicename",
						device.getDeviceName());
				values.put("channelcount",
						device.getChannelCount());
				values.put("uid", device.getUid());
				values.put("devicetype", device.getDeviceType());
				values.put("isSupportPreview", device.isSupportPreview() ? 1 : 0);
				values.put("previewType", device.getPreviewType());
				values.put("playbackType", device.getPlaybackType());
				// Only element 0 of the length array is stored in gcmBufLength; readers rebuild
				// the array as {length, 0}.
				GCMBean mGcmBean = GCMUtiles.gcmEncrypt("LOCAL_KEY_PLACEHOLDER", device.getPwd());
				values.put("gcmBuf", mGcmBean.getOutBuf());
                values.put("gcmBufLength", mGcmBean.getOutBufLenA()[0]);
                values.put("p2pType", device.getP2PType());
				// SQLiteDatabase.insert returns -1 on failure instead of throwing, so that result
				// is checked apart from the catch blocks.
				if (DBHelper.instance().getDatabase().insert("devices", "", values) == -1) {
					return false;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// Reached only when the row was inserted. A type 1 device must be a DoorDevice, or the
			// cast fails.
			if (device.getType() == 1) {
				// The door detail is keyed by the value getSequence("devices") gives right after
				// the insert. It is read while still holding the lock, so no other insert through
				// this class can run in between.
				int id = DBHelper.instance().getSequence("devices");
                DoorDevice doorDevice = (DoorDevice) device;
                DoorDetail detail = new DoorDetail(id, doorDevice.getSubscribe(),
                        doorDevice.getSoundOnly(), doorDevice.getmRoomNo());
				// The result of addDetail is not checked; true is returned even if the detail row
				// is not written.
				DoorDetailManager.instance().addDetail(detail);
			}
			return true;
		}
	}

	/**
	 * Deletes the device row, then its channels, then its door detail, all under one lock but not
	 * in one transaction. Always returns true, even when no row had that id.
	 */
	public boolean delDeviceById(int the_id) {
		synchronized (DBHelper.instance()) {
			String where = "id=?";
			DBHelper.instance().getDatabase()
					.delete("devices", where, new String[]{String.valueOf(the_id)});
            ChannelManager.instance().deleteChannelsByDid(the_id);
            DoorDetailManager.instance().delDetailByDeviceId(the_id);
			return true;
		}
	}
	
	/**
	 * Only the channelcount column changes, and the count is passed as a string value. Nothing is
	 * returned, so an unknown id goes unnoticed.
	 */
	public void updateChnCountById(int id, int channelCount) {
        synchronized (DBHelper.instance()) {
			ContentValues cv = new ContentValues();
			cv.put("channelcount", String.valueOf(channelCount));
			String whereClause = "id = ?";
			String[] whereArgs = new String[]{String.valueOf(id)};
			DBHelper.instance().getDatabase().update("devices", cv, whereClause, whereArgs);
        }
	}

	/**
	 * Rewrites every stored field of the row matching device.getId() except type, which keeps its
	 * inserted value. Returns false if encryption or the update throws.
	 */
	public boolean updateDevice(Device device) {
		synchronized (DBHelper.instance()) {
			try {
				ContentValues values = new ContentValues();
				values.put("ip", device.getIp());
				values.put("port", device.getPort());
				values.put("username", device.getuName());
                String aesPwd = AesUtiles.encrypt("LOCAL_KEY_PLACEHOLDER", device.getPwd());
                values.put("password", aesPwd);
				values.put("devicename", device.getDeviceName());
				values.put("channelcount", device.getChannelCount());
				values.put("devicetype", device.getDeviceType());
				values.put("isSupportPreview", device.isSupportPreview() ? 1 : 0);
				values.put("previewType", device.getPreviewType());
				values.put("playbackType", device.getPlaybackType());
				values.put("uid", device.getUid());
				
                GCMBean mGcmBean = GCMUtiles.gcmEncrypt("LOCAL_KEY_PLACEHOLDER", device.getPwd());
                values.put("gcmBuf", mGcmBean.getOutBuf());
                values.put("gcmBufLength", mGcmBean.getOutBufLenA()[0]);
			    values.put("p2pType", device.getP2PType());
			    
			    // The affected-row count from update is ignored, so a device id with no row still
			    // leads to true.
			    DBHelper.instance()
						.getDatabase()
						.update("devices", values, "id=?",
								new String[]{String.valueOf(device.getId())});
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// Reached only when the device row update did not throw. A type 1 device must be a
			// DoorDevice.
			if (device.getType() == 1) {
				// The detail is updated by the device's own id, not by a fresh getSequence read as
				// in addDevice.
				DoorDevice doorDevice = (DoorDevice) device;
				DoorDetail detail = new DoorDetail(doorDevice.getId(), doorDevice.getSubscribe(), doorDevice.getSoundOnly(), doorDevice.getmRoomNo());
				DoorDetailManager.instance().updateDetail(detail);
			}
			return true;
		}
	}

    /**
     * 更新设备类型，类型未变时不做处理
     */
    public boolean upDateDeviceType(int deviceTypeOld, int deviceType, int devId) {
        // Example: old 3 and new 3 returns true with no database access. Old 3 and new 5 loads the
        // device, sets devicetype to 5 and saves it through updateDevice. This changes the
        // devicetype column, not the type column that selects DoorDevice.
        if(deviceTypeOld != deviceType) {
			Device device = instance().getDeviceByID(devId);
			// If no device has devId, nothing is written and the method still returns true.
			if(device != null) {
				device.setDeviceType(deviceType);
			    return updateDevice(device);
			}
        }
        return true;
    }

    /**
     * 更新设备是否有VTO标识
     * @param hasVTO VTO标识
     * @param did 设备ID
     */
	public boolean updateDeviceAboutVTO(int hasVTO, int did) {
		// hasVTO is written as given and true is always returned. Only the getters by id, uid and
		// channel read it back, and they treat only 1 as true.
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
			values.put("hasVTO", hasVTO);
            DBHelper.instance().getDatabase().update("devices", values, "id=?", new String[]{String.valueOf(did)});
			return true;
		}
	}
	
    /**
     * Replaces only the GCM blob and its length, leaving the AES password column as it was; the
     * bean must carry a length array, since element 0 is read.
     */
    public void updateDeviceGCMPwd(GCMBean mGcmBean, int deviceId) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("gcmBuf", mGcmBean.getOutBuf());
            values.put("gcmBufLength", mGcmBean.getOutBufLenA()[0]);
            DBHelper.instance().getDatabase().update("devices", values, "id=?", new String[]{String.valueOf(deviceId)});
        }
    }
    
    public Device getDeviceByID(int id) {
        Device device = null;
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            // Each matching row overwrites device, so the last row read wins; with no match the
            // method returns null.
            cursor = DBHelper.instance().getDatabase().query("devices", null, "id = ?", new String[] { String.valueOf(id) }, null, null, null);
            while (cursor.moveToNext()) {
                // The row's own type column chooses between DoorDevice and Device here, since no
                // type argument is given.
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                if (type == 1) {
                    device = new DoorDevice();
                    DoorDetail detail = DoorDetailManager.instance().getDetailByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                    if (detail != null) {
                        ((DoorDevice) device).setSoundOnly(detail.getSoundonly());
                        ((DoorDevice) device).setSubscribe(detail.getSubscribe());
                        ((DoorDevice) device).setmRoomNo(detail.getRoomno());
                    }
                } else {
                    device = new Device();
                }
                device.setType(type);
                device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                device.setuName(cursor.getString(cursor.getColumnIndex("username")));
                
                GCMBean mGcmBean = new GCMBean();
                mGcmBean.setOutBuf(cursor.getBlob(cursor.getColumnIndex("gcmBuf")));
                mGcmBean.setOutBufLenA(new int[]{cursor.getInt(cursor.getColumnIndex("gcmBufLength")), 0});
                String pwd = GCMUtiles.gcmDecrypt("LOCAL_KEY_PLACEHOLDER", mGcmBean);
                device.setPwd(pwd);
                
                device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
                // isSupportPreview and hasVTO are true only when the stored value is exactly 1.
                device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1);
                device.setHasVTO(cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1);
                device.setP2PType(cursor.getInt(cursor.getColumnIndex("p2pType")));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return device;
    }

    /**
     * Same mapping as getDeviceByID but matched on the uid column; if several rows share a uid,
     * the one read last is returned.
     */
    public Device getDeviceByUID(String uID) {
        Device device = null;
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            // String.valueOf turns a null uID into the text "null". The query then looks for a uid
            // equal to that text instead of throwing.
            cursor = DBHelper.instance().getDatabase().query("devices", null, "uid = ?", new String[] { String.valueOf(uID) }, null, null, null);
            while (cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                if (type == 1) {
                    device = new DoorDevice();
                    DoorDetail detail = DoorDetailManager.instance().getDetailByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                    if (detail != null) {
                        ((DoorDevice) device).setSoundOnly(detail.getSoundonly());
                        ((DoorDevice) device).setSubscribe(detail.getSubscribe());
                        ((DoorDevice) device).setmRoomNo(detail.getRoomno());
                    }
                } else {
                    device = new Device();
                }
                device.setType(type);
                device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                device.setuName(cursor.getString(cursor.getColumnIndex("username")));
                
                GCMBean mGcmBean = new GCMBean();
                mGcmBean.setOutBuf(cursor.getBlob(cursor.getColumnIndex("gcmBuf")));
                mGcmBean.setOutBufLenA(new int[]{cursor.getInt(cursor.getColumnIndex("gcmBufLength")), 0});
                String pwd = GCMUtiles.gcmDecrypt("LOCAL_KEY_PLACEHOLDER", mGcmBean);
                device.setPwd(pwd);
                
                device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
                device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1);
                device.setHasVTO(cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1);
                device.setP2PType(cursor.getInt(cursor.getColumnIndex("p2pType")));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return device;
    }

    /**
     * Works in two steps: it first reads the did column of the channel with the given id, then
     * loads that device row. Returns null when the channel or its device is missing.
     */
    public Device getDeviceByChannelID(int channelId) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            Device device = null;
            cursor = DBHelper.instance().getDatabase().query("channels", new String[] { "did" }, "id = ? ", new String[] { String.valueOf(channelId) }, null, null, null);
            Cursor cursorDevice = null;
            while(cursor.moveToNext()) {
                int did = cursor.getInt(0);
                // The inner cursor is closed after each channel row; if several channel rows
                // match, the device from the last one is returned.
                cursorDevice = DBHelper.instance().getDatabase().query("devices", null, "id = ?", new String[] {String.valueOf(did)}, null, null, null);
                if(cursorDevice.moveToNext()) {
                    int type = cursorDevice.getInt(cursorDevice.getColumnIndex("type"));
                    if (type == 1) {
                        device = new DoorDevice();
                        DoorDetail detail = DoorDetailManager.instance().getDetailByDeviceId(cursorDevice.getInt(cursorDevice.getColumnIndex("id")));
                        if (detail != null) {
                            ((DoorDevice) device).setSoundOnly(detail.getSoundonly());
                            ((DoorDevice) device).setSubscribe(detail.getSubscribe());
                            ((DoorDevice) device).setmRoomNo(detail.getRoomno());
                        }
                    } else {
                        device = new Device();
                    }
                    device.setType(type);
                    device.setId(cursorDevice.getInt(cursorDevice.getColumnIndex("id")));
                    device.setIp(cursorDevice.getString(cursorDevice.getColumnIndex("ip")));
                    device.setPort(cursorDevice.getString(cursorDevice.getColumnIndex("port")));
                    device.setuName(cursorDevice.getString(cursorDevice.getColumnIndex("username")));
                    
                    GCMBean mGcmBean = new GCMBean();
                    mGcmBean.setOutBuf(cursorDevice.getBlob(cursorDevice.getColumnIndex("gcmBuf")));
                    mGcmBean.setOutBufLenA(new int[]{cursorDevice.getInt(cursorDevice.getColumnIndex("gcmBufLength")), 0});
                    String pwd = GCMUtiles.gcmDecrypt("LOCAL_KEY_PLACEHOLDER", mGcmBean);
                    device.setPwd(pwd);
                    
                    device.setDeviceName(cursorDevice.getString(cursorDevice.getColumnIndex("devicename")));
                    device.setChannelCount(cursorDevice.getInt(cursorDevice.getColumnIndex("channelcount")));
                    device.setPreviewType(cursorDevice.getInt(cursorDevice.getColumnIndex("previewType")));
                    device.setPlaybackType(cursorDevice.getInt(cursorDevice.getColumnIndex("playbackType")));
                    device.setUid(cursorDevice.getString(cursorDevice.getColumnIndex("uid")));
                    device.setDeviceType(cursorDevice.getInt(cursorDevice.getColumnIndex("devicetype")));
                    device.setSupportPreview(cursorDevice.getInt(cursorDevice.getColumnIndex("isSupportPreview")) == 1);
                    device.setHasVTO(cursorDevice.getInt(cursorDevice.getColumnIndex("hasVTO")) == 1);
                    device.setP2PType(cursorDevice.getInt(cursorDevice.getColumnIndex("p2pType")));
                }
                cursorDevice.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            return device;
        }
    }
	
    /**
     * count(*) always yields exactly one row, so the loop body runs once. The result is true when
     * at least one device of this type has exactly this name.
     */
    public boolean isNameExist(String name, int type) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            cursor = DBHelper.instance().getDatabase().query("devices", new String[] { "count(*)" }, "devicename = ? and type = ?", new String[] { name, String.valueOf(type) }, null, null, null);
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    cursor.close();
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }
	
	/**
	 * True when a device of the given type has the same name, or the same ip and port pair.
	 * Example: with a stored row named "A" at ip X, port P, asking for name "B" at ip X, port P
	 * returns true through the address branch.
	 */
	public boolean isDevExist(String devName, String devIP, String devPort, int type) {
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			cursor = DBHelper.instance()
					.getDatabase()
					.query("devices", new String[] { "count(*)" },
							"(devicename = ? or (ip = ? and port = ?)) and type = ?",
							new String[] { devName, devIP, devPort, String.valueOf(type) },
							null, null, null);
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) > 0) {
					cursor.close();
					return true;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return false;
		}
	}
	
    /**
     * Stricter than isDevExist: name, ip and port must all match in the same row of that type.
     */
    public boolean isDevExistDevNameAndIP(String devName, String devIP, String devPort, int type) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            cursor = DBHelper.instance().getDatabase().query("devices", new String[] { "count(*)" }, "(devicename = ? and (ip = ? and port = ?)) and type = ?", new String[] { devName, devIP, devPort, String.valueOf(type) }, null, null, null);
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    cursor.close();
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }
	
    /**
     * Ignores the name and checks only the ip and port pair within the type.
     */
    public boolean isDevExistDevIP(String devIP, String devPort, int type) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            cursor = DBHelper.instance().getDatabase().query("devices", new String[] { "count(*)" }, "((ip = ? and port = ?)) and type = ?", new String[] { devIP, devPort, String.valueOf(type) }, null, null, null);
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    cursor.close();
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }
	
	/**
	 * 添加云设备，并为其插入一个通道和报警通道
	 */
	public boolean insertCloudDevice(Device cloudDevice, String channelName, String alarmChannelName) {
		// The fields set below overwrite whatever the caller put in cloudDevice, and the caller's
		// object is changed in place.
		synchronized (DBHelper.instance()) {
			try {
				UUID uuid = UUID.randomUUID();
				cloudDevice.setChannelCount(1);
				// A new random UUID string becomes the uid, so each call gets a distinct uid.
				cloudDevice.setUid(uuid.toString().trim());
				cloudDevice.setPreviewType(1);
				cloudDevice.setPlaybackType(2);
				// If addDevice fails, no channels are created and false is returned.
				if (!instance().addDevice(cloudDevice)) {
					return false;
				}

				// getSequence("devices") is read after addDevice, and -1 skips channel creation.
				// Any exception in this block gives false.
				int did = DBHelper.instance().getSequence("devices");
				if (did != -1) {
					// Locale.US keeps the digits ASCII, and %02d pads to two places, so
					// channelName "Camera" gives "Camera 01".
					String cStr = String.format(Locale.US, "%s %02d",
							channelName, 1);
					ChannelManager.instance().insertChannelsByDid(did,
							new String[] { cStr });

					// One alarm channel is created for the new device, passing 20 and the given
					// name.
					AlarmChannelManager.instance().insertAlarmChannelByDev(did,
							20, alarmChannelName);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
    
    /**
     * 对设备名称提供默认值
     * @param defaultName 设备默认名称
     * @param deviceType  设备类型
     * @return 设备名称+数字
     */
    public String getDefaultDevName(String defaultName, int deviceType) {
        // Unlike most methods here, this one does not lock DBHelper.instance(). If the query
        // throws, newName stays null and null is returned.
        String newName = null;
        boolean findname = false;
        List<String> nameList = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // LIKE with a trailing % fetches every name of this type that begins with defaultName,
            // which limits the list the loop below scans.
            cursor = DBHelper.instance().getDatabase().query("devices", new String[]{"devicename"}, "type = ? and devicename like ?", new String[]{String.valueOf(deviceType), defaultName + "%"}, null, null, null);
            while(cursor.moveToNext()) {
                String devName = cursor.getString(cursor.getColumnIndex("devicename"));
                nameList.add(devName);
            }
            // Counts up from 1 and returns the first defaultName plus number that is not already
            // taken. Example: "Cam" with stored "Cam1", "Cam2" and "Cam10" tries Cam1 (taken),
            // Cam2 (taken), then Cam3 (free), and returns "Cam3". With no stored names it returns
            // "Cam1".
            int maxInt = 1;
            while(true) {
                newName = defaultName + maxInt;
                for (String name : nameList) {
                    newName = defaultName + maxInt;
                    if(name.equals(newName)){
                        findname = true;
                        break;
                    }
                }
                // findname is cleared before retrying, so the scan for the next number starts with
                // a fresh flag.
                if(findname){
                    maxInt ++;
                    findname = false;
                    continue;
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor != null) {
                cursor.close();
            }
        }
        return newName;
    }

    /**
     * Loads the device whose id equals DBHelper's sequence value for "devices", or null when no
     * row has that id. This method takes no lock itself, but getDeviceByID does.
     */
    public Device getLastDevice() {
    	int id = DBHelper.instance().getSequence("devices");
    	return getDeviceByID(id);
	}

    /**
     * Writes pwd into the password column exactly as given, without AES, and leaves gcmBuf
     * unchanged. Getters that rebuild the password from gcmBuf therefore still return the earlier
     * value. Always returns true.
     */
    public boolean updateDevicePwd(String pwd, int id) {
		synchronized (DBHelper.instance()) {
			ContentValues values = new ContentValues();
		    values.put("password", pwd);
		    
		    DBHelper.instance()
					.getDatabase()
					.update("devices", values, "id=?",
							new String[]{String.valueOf(id)});
			
			return true;
		}      
    }

    /**
     * Counts every row in devices regardless of type; if anything throws, the exception is printed
     * and 0 is returned.
     */
    public int getAllDeviceCount() {
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			int count = 0;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.query("devices", new String[]{"count(*)"}, null, null,
								null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return count;
		}
	}
}
