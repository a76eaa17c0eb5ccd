package com.telsanex.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telsanex.core.db.SQLiteTemplate;
import com.telsanex.core.db.TelsaNexDatabase;
import com.telsanex.core.model.UICustom;

import java.util.List;

public class UICustomDao {
	private static final String TAG = "UICustomDao";

	private SQLiteTemplate mSqlTemplate;

	public UICustomDao(Context context) {
		mSqlTemplate = new SQLiteTemplate(TelsaNexDatabase.getInstance(context).getSQLiteOpenHelper());
	}

	private static final SQLiteTemplate.RowMapper<UICustom> mRowMapper = new SQLiteTemplate.RowMapper<UICustom>() {
		@Override
		public UICustom mapRow(Cursor cursor, int rowNum) {
			UICustom conn = new UICustom();
			conn.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			conn.setFDeviceNo(cursor.getString(cursor.getColumnIndex("FDeviceNo")));
			conn.setFViewType(cursor.getString(cursor.getColumnIndex("FViewType")));
			conn.setFKey(cursor.getString(cursor.getColumnIndex("FKey")));
			conn.setFName(cursor.getString(cursor.getColumnIndex("FName")));
			conn.setFImage(cursor.getString(cursor.getColumnIndex("FImage")));
			conn.setFAction(cursor.getString(cursor.getColumnIndex("FAction")));
			conn.setFKeyNum(cursor.getString(cursor.getColumnIndex("FKeyNum")));
			conn.setFValue(cursor.getString(cursor.getColumnIndex("FValue")));
			conn.setFIsHidden(cursor.getString(cursor.getColumnIndex("FIsHidden")));
			return conn;
		}// mapRow
	};

	/**
	 * 向数据库中UICustom 表添加一条记录
	 * 
	 * @param uiCustom
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */
	public long addUICustom(UICustom uiCustom) {
		return mSqlTemplate.getDb(true).insert("UICustom", null, uicustomToContentValues(uiCustom));
	}

	/**
	 * 依据ID 删除数据库中UICustom 表的一条记录
	 * 
	 * @param uiCustomId
	 * @return return the number of rows affected
	 */
	public int delUICustom(int uiCustomId) {
		final String whereClause = "_id =? ";
		// The int id is turned into text because whereArgs only take strings.
		final String[] whereArgs = new String[] { String.valueOf(uiCustomId)};

		return mSqlTemplate.getDb(true).delete("UICustom", whereClause, whereArgs);
	}
	
	/**
	 * 向数据库中UICustom 表添加一组记录
	 * 
	 * @param uiCustoms
	 * @return returns the number of inserted uiCustoms in database
	 */
	public int addUICustoms(List<UICustom> uiCustoms) {
		int rows = 0;
		// A null or empty list returns 0 without opening the database.
		if (uiCustoms == null || uiCustoms.size() == 0)
			return rows;
		SQLiteDatabase db = mSqlTemplate.getDb(true);
		try {
			db.beginTransaction();
			// Walks the list from last to first, so the rows go into the table in reverse list
			// order.
			for (int i = uiCustoms.size() - 1; i >= 0; i--) {
				UICustom uiCustom = uiCustoms.get(i);
				long ret = db.insertWithOnConflict("UICustom", null,
						uicustomToContentValues(uiCustom), SQLiteDatabase.CONFLICT_IGNORE);
				// A row the insert rejects comes back as -1. It is logged and left out of the
				// count, and the loop goes on with the next one.
				if (-1 == ret) {
					Log.e(TAG, "cann't insert the ui custom : " + uiCustom.toString());
				} else {
					rows++;
					Log.v(TAG, String.format("Insert a ui custom into database : %s", uiCustom.toString()));
				}
			}
			// This is only reached if no insert threw. Otherwise endTransaction discards the whole
			// batch.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return rows;
	}

	/**
	 * 依据 DeviceNo 删除对应的记录
	 * 
	 * @param deviceNo
	 * @return return the number of rows affected
	 */
	public int deleteByDeviceNo(String deviceNo) {
		final String whereClause = "FDeviceNo =? ";
		String[] whereArgs = new String[] { deviceNo };

		SQLiteDatabase database = mSqlTemplate.getDb(true);

		return database.delete("UICustom", whereClause, whereArgs);
	}

	/**
	 * 删除UICustom 表中的所有记录
	 * 
	 * @return return the number of all rows affected
	 */
	public int clearAllUICustom() {
		SQLiteDatabase database = mSqlTemplate.getDb(true);
		return database.delete("UICustom", null, null);
	}

	/**
	 * 更新对应该 UICustom 的信息 ， 更新内容依据 uiCustom
	 * 
	 * @param uiCustom
	 * @return return the number of updated rows.
	 */
	public int updateUICustom(UICustom uiCustom) {
		// A row is selected when its device, view type and key equal the values held in uiCustom.
		// A column holding SQL NULL never matches "=?".
		final String whereClause = "FDeviceNo =? and " + "FViewType"
				+ " =? and " + "FKey =? ";

		final String[] whereArgs = new String[] { uiCustom.getFDeviceNo(), uiCustom.getFViewType(), uiCustom.getFKey() };

		SQLiteDatabase database = mSqlTemplate.getDb(true);
		// The same nine values are then written to every selected row. The result is the number of
		// rows selected.
		return database.update("UICustom", uicustomToContentValues(uiCustom), whereClause, whereArgs);
	}

	/**
	 * 依据DeviceNo，ViewType,Key 查找对应的UICustom
	 * 
	 * @param FDeviceNo
	 * @param FViewType
	 * @param FKey
	 * @return
	 */
	public UICustom queryUICustomObject(String FDeviceNo, String FViewType, String FKey) {
		// Limit "1": if several rows share this device, view type and key, only one is mapped.
		return mSqlTemplate
				.queryForObject(mRowMapper, "UICustom", null, "FDeviceNo"
						+ " =? and " + "FViewType" + " =? and " + "FKey" + " =?",
						new String[] { FDeviceNo, FViewType, FKey }, null, null, null, "1");
	}

	/**
	 * 通过Ｄevice，ViewType　查找对应的各key值list
	 * 
	 * @param FDeviceNo
	 * @param FViewType
	 * @return
	 */
	public List<UICustom> fetchDeviceViewTypeKeys(String FDeviceNo, String FViewType) {
		// Returns every key of one device and view type, ordered by FKey ascending.
		return mSqlTemplate.queryForList(mRowMapper, "UICustom", null, "FDeviceNo"
				+ " =? and " + "FViewType" + " =? ", new String[] { FDeviceNo, FViewType }, null, null, "FKey"
				+ " ASC ", null);
	}

	/**
	 * Convert UICustom to ContentValues
	 * 
	 * @param uiCustom
	 * @return
	 */
	private ContentValues uicustomToContentValues(UICustom uiCustom) {
		// _id is left out, so inserts get a SQLite-assigned id and updates keep the existing one.
		ContentValues values = new ContentValues();
		values.put("FDeviceNo", uiCustom.getFDeviceNo());
		values.put("FViewType", uiCustom.getFViewType());
		values.put("FKey", uiCustom.getFKey());
		values.put("FName", uiCustom.getFName());
		values.put("FImage", uiCustom.getFImage());
		values.put("FAction", uiCustom.getFAction());
		values.put("FKeyNum", uiCustom.getFKeyNum());
		values.put("FValue", uiCustom.getFValue());
		values.put("FIsHidden", uiCustom.getFIsHidden());
		return values;
	}
}
