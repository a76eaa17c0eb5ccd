/*
 * Stores Device rows and reads them back, with lookups and deletions keyed by _id, device number,
 * room, coordinator sequence or device class. Objects go to the table through
 * deviceToContentValues and come back through the static mRowMapper, so a column added to one must
 * be added to the other under the same name. Each list query has a fixed order: FDSeq, FCSeq or
 * FKSeq, then FResourceNo. Every call uses the SQLiteTemplate created in the constructor.
 */
package com.telsanex.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telsanex.core.db.SQLiteTemplate;
import com.telsanex.core.db.TelsaNexDatabase;
import com.telsanex.core.model.Device;

import java.util.List;

public class DeviceDao {
    private static final String TAG = "DeviceDao";

    /**
     * Reads _id, FResourceNo, FDSeq, FCSeq and FKSeq as ints and every other column, Cost and
     * Currency included, as strings, creating a fresh Device per row.
     */
    private static final SQLiteTemplate.RowMapper<Device> mRowMapper = new SQLiteTemplate.RowMapper<Device>() {
        @Override
        public Device mapRow(Cursor cursor, int rowNum) {
            Device device = new Device();
            device.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            device.setFDeviceNo(cursor.getString(cursor.getColumnIndex("FDeviceNo")));
            device.setFName(cursor.getString(cursor.getColumnIndex("FName")));
            device.setFRoomNo(cursor.getString(cursor.getColumnIndex("FRoomNo")));
            device.setFRoomName(cursor.getString(cursor.getColumnIndex("FRoomName")));
            device.setFProductModel(cursor.getString(cursor.getColumnIndex("FProductModel")));
            device.setFCoordSequence(cursor.getString(cursor.getColumnIndex("FCoordSequence")));
            device.setFResourceNo(cursor.getInt(cursor.getColumnIndex("FResourceNo")));
            device.setFResTypeCode(cursor.getString(cursor.getColumnIndex("FResTypeCode")));
            device.setFViewType(cursor.getString(cursor.getColumnIndex("FViewType")));
            device.setFIsCustomImage(cursor.getString(cursor.getColumnIndex("FIsCustomImage")));
            device.setFImage(cursor.getString(cursor.getColumnIndex("FImage")));
            device.setFLocation(cursor.getString(cursor.getColumnIndex("FLocation")));
            device.setFDeviceClass(cursor.getString(cursor.getColumnIndex("FDeviceClass")));
            device.setFIsViewEditable(cursor.getString(cursor.getColumnIndex("FIsViewEditable")));
            device.setFState(cursor.getString(cursor.getColumnIndex("FState")));
            device.setFValue(cursor.getString(cursor.getColumnIndex("FValue")));
            device.setFIsFavorties(cursor.getString(cursor.getColumnIndex("FIsFavorties")));
            device.setFIsTimeSetting(cursor.getString(cursor.getColumnIndex("FIsTimeSetting")));
            device.setFIsDelaySetting(cursor.getString(cursor.getColumnIndex("FIsDelaySetting")));
            device.setFIsSwitchBind(cursor.getString(cursor.getColumnIndex("FIsSwitchBind")));
            device.setFIsLinkageTrigger(cursor.getString(cursor.getColumnIndex("FIsLinkageTrigger")));
            device.setFIsEditVisible(cursor.getString(cursor.getColumnIndex("FIsEditVisible")));
            device.setFIsOnline(cursor.getString(cursor.getColumnIndex("FIsOnline")));
            device.setFDSeq(cursor.getInt(cursor.getColumnIndex("FDSeq")));
            device.setFCSeq(cursor.getInt(cursor.getColumnIndex("FCSeq")));
            device.setFKSeq(cursor.getInt(cursor.getColumnIndex("FKSeq")));
            device.setFIsPassWordLock(cursor.getString(cursor.getColumnIndex("FIsPassWordLock")));
            device.setCost(cursor.getString(cursor.getColumnIndex("Cost")));
            device.setCurrency(cursor.getString(cursor.getColumnIndex("Currency")));
            device.setFSelUICustomKey(cursor.getString(cursor.getColumnIndex("FSelUICustomKey")));
            device.setFIsMuti(cursor.getString(cursor.getColumnIndex("FIsMuti")));
            return device;
        }
    };
    /**
     * Assigned only in the constructor; all reads and writes of this class pass through it.
     */
    private SQLiteTemplate mSqlTemplate;

    /**
     * Each DeviceDao builds its own SQLiteTemplate around the open helper handed out by
     * TelsaNexDatabase for this context.
     */
    public DeviceDao(Context context) {
        super();
        mSqlTemplate = new SQLiteTemplate(TelsaNexDatabase.getInstance(context).getSQLiteOpenHelper());
    }

    /**
     * 插入Device
     * @param device
     * @return the row ID of the last row inserted, if this insert is successful. -1 otherwise.
     */
    public long addDevice(Device device) {
        // Returns the new row id, or -1 when the insert fails; _id is never part of the values.
        return mSqlTemplate.getDb(true).insert("Device", null,
                deviceToContentValues(device));
    }

    /**
     * 批量插入Device
     * 不考虑错误，忽略错误插入
     */
    public int addDevices(List<Device> list) {
        int result = 0;
        // Null or empty input returns 0 without touching the database.
        if (null == list || 0 == list.size())
            return result;

        long id;
        SQLiteDatabase db = mSqlTemplate.getDb(true);
        try {
            db.beginTransaction();
            Device obj;
            // Iterates from the end, so the last list element is inserted first; with three
            // devices the write order is index 2, 1, 0.
            for (int i = list.size() - 1; i >= 0; i--) {
                obj = (Device) list.get(i);
                // A constraint conflict skips only that device and yields -1. It is logged and not
                // counted, and the rest of the batch goes on.
                id = db.insertWithOnConflict("Device", null,
                        deviceToContentValues(obj), SQLiteDatabase.CONFLICT_IGNORE);
                if (-1 == id) {
                    Log.e(TAG, "cann't insert the device : " + obj.toString());
                } else {
                    result++;
                    Log.v(TAG,
                            String.format("Insert a device into database : %s", obj.toString()));
                }

            }
            // Commit happens only when the loop completes. An exception thrown before this line
            // makes endTransaction discard every device inserted so far in the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * 是否存在相同的房间编号和设备View类型
     * @param roomNo
     * @param value
     * @return
     */
    public boolean isExistsViewTypeForRoom(String roomNo, String value) {
        // Builds SELECT COUNT(*) FROM Device WHERE FRoomNo =? and FViewType =? with both values
        // bound as arguments rather than joined into the text. Turning the count into the boolean
        // is left to isExistsBySQL.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) FROM ").append("Device")
                .append(" WHERE ").append("FRoomNo").append(" =? and ")
                .append("FViewType").append(" =?");
        return mSqlTemplate.isExistsBySQL(sql.toString(), new String[] {roomNo,value});
    }

    /**
     * 删除
     * @param id
     * @return the number of rows affected
     */
    public int deleteByDeviceId(String id) {
        // The id arrives as a string and is bound as the _id argument; 0 is returned when no row
        // has it.
        String where = "_id =? ";
        return mSqlTemplate.getDb(true).delete("Device",
                where, new String[] {id});
    }

    /**
     * 根据设备编号删除设备
     * @param FDeviceNo
     * @return the number of rows affected
     */
    public int deleteByDeviceNo(String FDeviceNo) {
        // Deletes every device with that number, not only the first.
        String where = "FDeviceNo =? ";
        return mSqlTemplate.getDb(true).delete("Device",
                where, new String[] {FDeviceNo});
    }

    /**
     * 根据产品校验码删除设备
     * @param FCoordSequence
     * @return
     */
    public int deleteByCoordSequence(String FCoordSequence) {
        // Removes all devices linked to one coordinator sequence in a single statement and returns
        // how many went.
        String where = "FCoordSequence =? ";
        return mSqlTemplate.getDb(true).delete("Device",
                where, new String[] {FCoordSequence});
    }

    /**
     * 根据房间编号删除设备
     * @param FRoomNo
     * @return
     */
    public int deleteByRoomNo(String FRoomNo) {
        // Removes all devices whose FRoomNo equals the argument; Pattern rows for the room are
        // handled separately by PatternDao.deleteByRoomNo.
        String where = "FRoomNo =? ";
        return mSqlTemplate.getDb(true).delete("Device",
                where, new String[] {FRoomNo});
    }

    /**
     * 删除所有
     * @return
     */
    public int clearAllDevice() {
        // A null where clause empties the Device table and returns the count removed.
        return mSqlTemplate.getDb(true).delete("Device", null, null);
    }

    /**
     * 更新
     * @param device
     * @return the number of rows affected
     */
    public int updateDevice(Device device) {
        // Unlike updateCoord, rows are matched on _id, so an update may change FDeviceNo or
        // FCoordSequence too. The int id becomes text for the argument, so 12 becomes "12".
        String where = "_id =? ";
        return mSqlTemplate.getDb(true).update("Device",
                deviceToContentValues(device), where,
                new String[] {String.valueOf(device.getId())});
    }
    /**
     * 根据ID，查找唯一Device
     * @param id
     * @return
     */
    public Device queryDeviceById(String id) {
        String where = "_id =?";
        // The limit of 1 reads at most one matching row.
        return mSqlTemplate.queryForObject(mRowMapper, "Device",
                null, where, new String[] {id}, null, null, null, "1");
    }
    /**
     * 根据设备编号查询唯一设备
     * @param FDeviceNo
     * @return
     */
    public Device queryDeviceByDeviceNo(String FDeviceNo) {
        String where = "FDeviceNo =?";
        // No order is given, so if several devices share the number, the row returned is whichever
        // SQLite yields first.
        return mSqlTemplate.queryForObject(mRowMapper, "Device",
                null, where, new String[] { FDeviceNo }, null, null, null, "1");
    }

    /**
     * 根据房间NO，查找该房间所有Device, 按照FDSeq,FResourceNo ASC 排序
     * @param FRoomNo
     * @return
     */
    public List<Device> queryDevicesByRoomNo(String FRoomNo) {
        String where = "FRoomNo=?";
        // Sorted by FDSeq, then by FResourceNo between devices with the same FDSeq. For example,
        // (FDSeq 2, res 5), (1, 9) and (1, 3) come out as (1, 3), (1, 9), (2, 5).
        return mSqlTemplate.queryForList(mRowMapper, "Device",
                null, where, new String[] {FRoomNo}, null, null, "FDSeq ASC, FResourceNo ASC ", null);
    }
    /**
     * 根据navClass，查找所有Device, 按照FCSeq,FResourceNo ASC 排序
     * @param FNavClass
     * @return
     */
    public List<Device> queryDevicesByNavClass(String FNavClass) {
        String where = "FDeviceClass=?";
        // Filters the FDeviceClass column with the nav class value and orders by FCSeq, then
        // FResourceNo.
        return mSqlTemplate.queryForList(mRowMapper, "Device",
                null, where, new String[] {FNavClass}, null, null, "FCSeq ASC, FResourceNo ASC ", null);
    }

    /**
     * 根据产品校验码查找产品的所有设备信息 根据KSEQ 及resourceno正序排列
     * @param FCoordSequence
     * @return
     */
    public List<Device> queryDevicesByCoordSequence(String FCoordSequence) {
        String where = "FCoordSequence=?";
        // Orders by FKSeq, then FResourceNo, so a coordinator's devices follow their FKSeq values
        // rather than FDSeq or FCSeq.
        return mSqlTemplate.queryForList(mRowMapper, "Device", null,
                where, new String[] { FCoordSequence }, null, null, "FKSeq ASC, FResourceNo ASC ", null);
    }

    /**
     * 查找所有设备,按FDSeq,FResourceNo 排序
     * @return
     */
    public List<Device> fetchAllDevice() {
        // FDSeq has no direction keyword and so sorts ascending by SQL default. This gives the
        // same order as queryDevicesByRoomNo, but across all rooms.
        return mSqlTemplate.queryForList(mRowMapper, "Device", null, null, null,
                null, null, "FDSeq,FResourceNo ASC ", null);
    }

    /**
     * 从对象中转换值
     * @param device
     * @return
     */
    private ContentValues deviceToContentValues(Device device) {
        // Writes every mapped column except _id; any column added here needs a matching read in
        // mRowMapper for its value to come back.
        ContentValues v = new ContentValues();
        v.put("FDeviceNo", device.getFDeviceNo());
        v.put("FName", device.getFName());
        v.put("FRoomNo", device.getFRoomNo());
        v.put("FRoomName", device.getFRoomName());
        v.put("FProductModel", device.getFProductModel());
        v.put("FCoordSequence", device.getFCoordSequence());
        v.put("FResourceNo", device.getFResourceNo());
        v.put("FResTypeCode", device.getFResTypeCode());
        v.put("FViewType", device.getFViewType());
        v.put("FIsCustomImage", device.getFIsCustomImage());
        v.put("FImage", device.getFImage());
        v.put("FLocation", device.getFLocation());
        v.put("FDeviceClass", device.getFDeviceClass());
        v.put("FIsViewEditable", device.getFIsViewEditable());
        v.put("FState", device.getFState());
        v.put("FValue", device.getFValue());
        v.put("FIsFavorties", device.getFIsFavorties());
        v.put("FIsTimeSetting", device.getFIsTimeSetting());
        v.put("FIsDelaySetting", device.getFIsDelaySetting());
        v.put("FIsSwitchBind", device.getFIsSwitchBind());
        v.put("FIsLinkageTrigger", device.getFIsLinkageTrigger());
        v.put("FIsEditVisible", device.getFIsEditVisible());
        v.put("FIsOnline", device.getFIsOnline());
        v.put("FDSeq", device.getFDSeq());
        v.put("FCSeq", device.getFCSeq());
        v.put("FKSeq", device.getFKSeq());
        v.put("FIsPassWordLock", device.getFIsPassWordLock());
        v.put("Cost", device.getCost());
        v.put("Currency", device.getCurrency());
        v.put("FSelUICustomKey", device.getFSelUICustomKey());
        v.put("FIsMuti", device.getFIsMuti());
        return v;
    }
}
