/*
 * Stores and reads the channel rows of each device in the SQLite "channels" table, through a
 * singleton created on first use. Every data method except getZeroChannelsByCid holds the lock of
 * the DBHelper instance while it runs, so its calls are serialized with any other code that locks
 * that object. Java monitors are reentrant, so methods such as updateChannelNames can call other
 * locked methods here without blocking. Rows whose previewno is -1 are ordinary channels numbered
 * from 0, while rows written by insertZeroChannel carry a previewno group size and a negative num.
 * Most methods catch and print exceptions rather than throw them, so callers see null, empty lists
 * or unchanged rows.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.mm.buss.oem.OEMMoudle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelManager {

    /**
     * Lazily created shared instance, read and written only inside the synchronized instance().
     */
    private static ChannelManager channelManager;

    /**
     * Synchronized on the class, so two threads that call it first at the same moment cannot
     * create two instances.
     */
    public static synchronized ChannelManager instance(){
        if(channelManager ==null){
            channelManager = new ChannelManager();
        }
        return channelManager;
    }
    /**
     * Counts only ordinary rows (previewno -1) for the device. The count(*) query yields one row,
     * so the loop reads it once, and count stays 0 if no row comes back. There is no try block
     * here, so a query failure reaches the caller.
     */
    public int getChannelCountByDid(int did){
        synchronized (DBHelper.instance()){
            SQLiteDatabase db = DBHelper.instance().getDatabase();
            Cursor cursor = db.query("channels",new String[]{"count(*)"},"did = ? and previewno = -1",new String[]{String.valueOf(did)},null,null,null);
            int count = 0;
            while (cursor.moveToNext()){
                count = cursor.getInt(0);
            }
            cursor.close();
            return count;
        }

    }

    /**
     * Returns the row with this id, or null when none matches. When an exception occurs, it is
     * printed and the method returns whatever channel had been built before the failure.
     */
    public Channel getChannelByID(int channelID){
        synchronized (DBHelper.instance()){
            Channel channel = null;
            Cursor cursor = null;
            try {
                cursor =  DBHelper.instance().getDatabase().query("channels",null,"id = ?", new String[]{String.valueOf(channelID)},null,null,null);
                while (cursor.moveToNext()){
                    channel = new Channel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
                    channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                    channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
                    channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                    channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
                    // isVTO is stored as an integer, and only the value 1 maps to true, so 0, 2 or
                    // any other value reads as false.
                    channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO")) == 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
         return channel;
        }
    }

    /**
     * Keyed by device id and channel number. If several rows match, each one overwrites the
     * previous Channel, so the last row the cursor returns wins. Null means no match or an error
     * that was caught.
     */
    public Channel getChannelByDIDAndNum(int deviceId,int num){
        synchronized (DBHelper.instance()){
            Channel channel = null;
            Cursor cursor = null;
            try {
                cursor =  DBHelper.instance().getDatabase().query("channels",null,"did = ? and num = ?", new String[]{String.valueOf(deviceId),String.valueOf(num)},null,null,null);
                while (cursor.moveToNext()){
                    channel = new Channel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
                    channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                    channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
                    channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                    channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
                    channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO")) == 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return channel;
        }
    }


    /**
     * Bulk insert in a single transaction, where each name's array index becomes its num. For
     * example, {"A","B"} gives rows (did,0,"A") and (did,1,"B"). Only did, num and name are set,
     * so the other columns take the table defaults. A null array throws at length before the
     * transaction starts, and a null element makes bindString throw, which leaves the transaction
     * unmarked so no rows are kept.
     */
    public void insertChannelsByDid(int did ,String[] channelnames){
        synchronized (DBHelper.instance()){
            String sql = "INSERT INTO channels(did,num,name) VALUES(?,?,?)";
            int size = channelnames.length;
            DBHelper.instance().getDatabase().beginTransaction();
            try {
                // The statement is compiled once and rebound for each row, which replaces the
                // previous bindings.
                SQLiteStatement statement = DBHelper.instance().getDatabase().compileStatement(sql);
                for(int i=0 ;i<size;i++){
                    statement.bindLong(1,did);
                    statement.bindLong(2,i);
                    statement.bindString(3,channelnames[i]);
                    statement.executeInsert();
                }

                statement.close();
                // Reached only after every row has been inserted. endTransaction in the finally
                // block then commits, while any earlier exception leads to a rollback.
                DBHelper.instance().getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.instance().getDatabase().endTransaction();
            }
        }
    }

    /**
     * Builds one-based names from the default text, while num stays zero-based. For example, "CH"
     * with count 3 gives "CH 01", "CH 02" and "CH 03" at num 0, 1 and 2. A negative count throws
     * when the array is created.
     */
    public void insertChannelsByDid(int did ,int count,String defaultChnName){
        synchronized (DBHelper.instance()){
            String[] channelNames = new String[count];
            for(int i =0 ;i<count;i++){
                channelNames[i] = String.format(Locale.US,"%s %02d",defaultChnName,i+1);
            }
            insertChannelsByDid(did,channelNames);
        }
    }

    /**
     * Always clears the device's existing preview rows first, so calling it again replaces them
     * instead of adding more. Devices without preview support end with no preview rows at all.
     */
    public void insertZeroChannel(Device devInfo, int channelNum){
        synchronized (DBHelper.instance()){
            deleteZeroChannelByDid(devInfo.getId());
            if(!devInfo.isSupportPreview()){
                deleteZeroChannelByDid(devInfo.getId());
                return;
            }else {
                int itemCount = 0;
                int previewNo = 0 ;
                // Groups of 4 are used for 8 or fewer channels and groups of 16 above that, using
                // integer division. So 8 gives 2 rows, 6 gives 1, 3 gives 0, 32 gives 2 and 12
                // gives 0.
                if(channelNum <=8){
                    itemCount = channelNum/4;
                    previewNo = 4;
                }else {
                    itemCount = channelNum/16;
                    previewNo =16;
                }
                String sql = "INSERT INTO channels(did,num,name,previewNo) VALUES(?,?,?,?)";

                DBHelper.instance().getDatabase().beginTransaction();
                try {
                    SQLiteStatement statement = DBHelper.instance().getDatabase().compileStatement(sql);
                    for(int i=0 ;i<itemCount;i++) {
                        statement.bindLong(1,devInfo.getId());
                        // Preview rows take num -1, -2 and so on, so they never clash with the
                        // ordinary numbers from 0 upward. This also keeps them out of
                        // deleteNotExsitChannelsByDid, whose num >= count filter never matches a
                        // negative value.
                        statement.bindLong(2,-i-1);
                        // The suffix is zero-based, giving "0Channel-0", "0Channel-1" and so on,
                        // while num counts down from -1.
                        statement.bindString(3, "0Channel-" + i);
                        statement.bindLong(4, previewNo);
                        statement.executeInsert();
                    }
                    statement.close();
                    DBHelper.instance().getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.instance().getDatabase().endTransaction();
                }
            }
        }
    }
    /**
     * Removes every row of the device, both ordinary and preview rows.
     */
    public void deleteChannelsByDid(int deviceId){
        synchronized (DBHelper.instance()){
            DBHelper.instance().getDatabase().delete("channels","did=?",new String[]{String.valueOf(deviceId)});

        }
    }

    /**
     * Drops ordinary channels whose number is at or above the new count. For example, a count of 4
     * removes num 4, 5 and above but keeps 0 to 3. Preview rows survive because their num is
     * negative.
     */
    public void deleteNotExsitChannelsByDid(int deviceId,int channelcount){
        synchronized (DBHelper.instance()){
            DBHelper.instance().getDatabase().delete("channels","did=? and num >=?",new String[]{String.valueOf(deviceId),String.valueOf(channelcount)});
        }
    }
    /**
     * Removes only rows whose previewno is not -1, leaving ordinary channels in place.
     */
    public void deleteZeroChannelByDid(int deviceId){
        synchronized (DBHelper.instance()){
            DBHelper.instance().getDatabase().delete("channels","did=? and previewno != -1",new String[]{String.valueOf(deviceId)});
        }
    }

    /**
     * Brings the stored names in line with a new list. It counts the existing ordinary rows, trims
     * the extras, renames the indexes that already exist and inserts the rest. For example, with 4
     * stored rows and 2 names, num 2 and 3 are deleted and 0 and 1 renamed. With 2 stored rows and
     * 4 names, 0 and 1 are renamed and 2 and 3 inserted. This relies on the ordinary rows being
     * numbered 0 to pre-1. The steps are not in one transaction, so writes made before a caught
     * exception stay.
     */
    public void updateChannelNames(int deviceId,String[] channelNames){
        synchronized (DBHelper.instance()){
            try {
                // A null array changes nothing, not even the device's channel count.
                if (channelNames!=null) {
                    int num = channelNames.length;
                    int pre = getChannelCountByDid(deviceId);
                    if(num < pre){
                        deleteNotExsitChannelsByDid(deviceId,num);
                    }
                    for(int i=0; i<num; i++){
                        if(i < pre){
                            // A null name leaves the row unchanged, and an empty name gets the
                            // default name.
                            updateChannelName(channelNames[i],deviceId,i);
                        }else{
                            // A null name is replaced with the default name for this number.
                            insertChannel(channelNames[i],deviceId,i);
                        }
                    }
                    // Gives DeviceManager the new length so the count it stores for the device
                    // matches the rows just written.
                    DeviceManager.instance().updateChnCountById(deviceId,channelNames.length);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns every row for the device, including preview rows, in whatever order the query gives,
     * since it has no ORDER BY. On error it returns the rows read so far.
     */
    public List<Channel> getChannelsByDid(int deviceId){
        synchronized (DBHelper.instance()){
            List<Channel> data =new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor =  DBHelper.instance().getDatabase().query("channels",null,"did = ?", new String[]{String.valueOf(deviceId)},null,null,null);
                while (cursor.moveToNext()){
                    Channel channel = new Channel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
                    channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                    channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
                    channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                    channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
                    channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO")) == 1);
                    data.add(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return data;
        }
    }

    /**
     * Reads all rows of the device and keeps in Java only those whose previewno is not -1.
     */
    public List<Channel> getZeroChannelsByDid(int deviceId){
        synchronized (DBHelper.instance()){
            List<Channel> data =new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor =  DBHelper.instance().getDatabase().query("channels",null,"did = ?", new String[]{String.valueOf(deviceId)},null,null,null);
                while (cursor.moveToNext()){
                    Channel channel = new Channel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
                    channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                    channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
                    channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                    channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
                    channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO")) == 1);
                    if(channel.getPreviewNo()!=-1){
                        data.add(channel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return data;
        }
    }

    /**
     * The opposite filter to getZeroChannelsByDid: it keeps only rows whose previewno is -1.
     */
    public List<Channel> getNormalChannelsByDid(int deviceId){
        synchronized (DBHelper.instance()){
            List<Channel> data =new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor =  DBHelper.instance().getDatabase().query("channels",null,"did = ?", new String[]{String.valueOf(deviceId)},null,null,null);
                while (cursor.moveToNext()){
                    Channel channel = new Channel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
                    channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                    channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
                    channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                    channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
                    channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO")) == 1);
                    if(channel.getPreviewNo()==-1){
                        data.add(channel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return data;
        }
    }

    /**
     * Includes the names of preview rows such as "0Channel-0", so the list can be longer than the
     * device's channel count.
     */
    public List<String> getAllChannelNamesByDid(int deviceId){
        synchronized (DBHelper.instance()){
            List<String> data =new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor =  DBHelper.instance().getDatabase().query("channels",null,"did = ?", new String[]{String.valueOf(deviceId)},null,null,null);
                 while (cursor.moveToNext()){
                    data.add(cursor.getString(cursor.getColumnIndex("name")));
                 }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return data;

        }
    }
    /**
     * Filters for ordinary channels in SQL instead of in Java.
     */
    public List<String> getNormalChannelNamesByDid(int deviceId){
        synchronized (DBHelper.instance()){
            List<String> data =new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor =  DBHelper.instance().getDatabase().query("channels",null,"did = ? and previewno = -1", new String[]{String.valueOf(deviceId)},null,null,null);
                while (cursor.moveToNext()){
                    data.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return data;
        }
    }

    /**
     * A null name is ignored. An empty name becomes the default name with the one-based number, so
     * num 0 becomes "<default> 01". Every row matching both did and num is updated.
     */
    public void updateChannelName(String channelname,int did,int num){
        synchronized (DBHelper.instance()){
            if(channelname!=null){
                if(TextUtils.isEmpty(channelname)){
                    channelname = String.format(Locale.US,"%s %02d", OEMMoudle.instance().getDefaultChnName(),num+1);
                }
                ContentValues values = new ContentValues();
                values.put("name",channelname);
                DBHelper.instance().getDatabase().update("channels",values,"did = ? and num = ?",new String[]{String.valueOf(did),String.valueOf(num)});
            }
        }
    }

    /**
     * Writes the given integer as it is. Readers treat only 1 as a VTO channel.
     */
    public void updateChannelVTO(int isVTO,int did,int num){
        synchronized (DBHelper.instance()){
            ContentValues values = new ContentValues();
            values.put("isVTO",isVTO);
            DBHelper.instance().getDatabase().update("channels",values,"did = ? and num = ?",new String[]{String.valueOf(did),String.valueOf(num)});
        }
    }


    /**
     * Only a null name gets the default. An empty string is stored unchanged, unlike in
     * updateChannelName. The row id returned by insert is not used.
     */
    public void insertChannel(String channelName,int did,int num){
        synchronized (DBHelper.instance()){
            if(channelName==null){
                channelName = String.format(Locale.US,"%s %02d", OEMMoudle.instance().getDefaultChnName(),num+1);
            }
            ContentValues values = new ContentValues();
            values.put("did",did);
            values.put("num",num);
            values.put("name",channelName);
            DBHelper.instance().getDatabase().insert("channels","",values);
        }

    }

    /**
     * Takes no lock itself. The call to getZeroChannelsByDid locks on its own, and the result is
     * an empty list when no device owns the channel id.
     */
    public List<Channel> getZeroChannelsByCid(int channelid) {
        List<Channel> zeroChannel = new ArrayList<>();
        Device devInfo = DeviceManager.instance().getDeviceByChannelID(channelid);
        if(devInfo!=null){
            zeroChannel = getZeroChannelsByDid(devInfo.getId());
        }
        return zeroChannel;
    }

}
