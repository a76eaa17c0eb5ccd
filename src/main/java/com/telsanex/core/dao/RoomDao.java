/*
 * Maps Room objects to and from rows of the Room table in the app's SQLite database. Every write
 * builds its ContentValues through roomToContentValues, and every read turns cursor rows into Room
 * objects through mRowMapper, so both must name the same columns. Deletes select rows either by
 * _id or by FRoomNo, while updates and single lookups select by FRoomNo. The DAO keeps no state
 * beyond its SQLiteTemplate and asks it for the database on each call.
 */
package com.telsanex.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telsanex.core.db.SQLiteTemplate;
import com.telsanex.core.db.TelsaNexDatabase;
import com.telsanex.core.model.Room;

import java.util.List;

/**
 * 数据库中Room表的DAO 类，封装Room表的增删改查（CRUD）操作
 * 
 */
public class RoomDao {
	private static final String TAG = "RoomDAO";

	private SQLiteTemplate mSqlTemplate;

	public RoomDao(Context context) {
		// Each instance wraps the open helper that TelsaNexDatabase returns for this context.
		mSqlTemplate = new SQLiteTemplate(TelsaNexDatabase.getInstance(context).getSQLiteOpenHelper());
	}

	/**
	 * Reads every column by name, so the cursor must contain all of them; the queries here pass
	 * null for the columns, which selects all of them.
	 */
	private static final SQLiteTemplate.RowMapper<Room> mRowMapper = new SQLiteTemplate.RowMapper<Room>() {
		@Override
		public Room mapRow(Cursor cursor, int rowNum) {
			Room room = new Room();
			room.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			room.setFRoomNo(cursor.getString(cursor.getColumnIndex("FRoomNo")));
			room.setFName(cursor.getString(cursor.getColumnIndex("FName")));
			room.setFFloor(cursor.getString(cursor.getColumnIndex("FFloor")));
			room.setFImage(cursor.getString(cursor.getColumnIndex("FImage")));
			room.setFIsCustomImage(cursor.getString(cursor.getColumnIndex("FIsCustomImage")));
			room.setFIdentifyIcon(cursor.getString(cursor.getColumnIndex("FIdentifyIcon")));
			room.setFIdentifyColor(cursor.getString(cursor.getColumnIndex("FIdentifyColor")));
			room.setFViewPriority(cursor.getString(cursor.getColumnIndex("FViewPriority")));
			room.setFIsFavorties(cursor.getString(cursor.getColumnIndex("FIsFavorties")));
			room.setFIsOverall(cursor.getString(cursor.getColumnIndex("FIsOverall")));
			room.setFSeq(cursor.getInt(cursor.getColumnIndex("FSeq")));
			return room;
		}// mapRow
	};

	/**
	 * 向数据库中Room 表添加一条记录
	 * 
	 * @param room
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */
	public long addRoom(Room room) {
		// A Room is written without _id, so the table supplies it; the result is the new row ID,
		// or -1 on failure.
		return mSqlTemplate.getDb(true).insert("Room", null, roomToContentValues(room));
	}

	/**
	 * 向数据库中Room 表添加一组记录
	 * 
	 * @param rooms
	 * @return returns the number of inserted rooms in database
	 */
	public int addRooms(List<Room> rooms) {
		int rows = 0;
		if (rooms == null || rooms.size() == 0)
			return rows;
		SQLiteDatabase db = mSqlTemplate.getDb(true);
		try {
			db.beginTransaction();
			// Walks the list from last to first, so rows go in in reverse list order.
			for (int i = rooms.size() - 1; i >= 0; i--) {
				Room room = rooms.get(i);
				// With CONFLICT_IGNORE, a row that breaks a constraint returns -1 and is skipped
				// instead of ending the batch.
				long ret = db.insertWithOnConflict("Room", null, roomToContentValues(room),
						SQLiteDatabase.CONFLICT_IGNORE);
				if (-1 == ret) {
					Log.e(TAG, "cann't insert the room : " + room.toString());
				} else {
					// Counts only inserted rows; with three rooms and one conflict the method
					// returns 2.
					rows++;
					Log.v(TAG, String.format("Insert a room into database : %s", room.toString()));
				}
			}
			// Reached only when no exception was thrown, so endTransaction commits; otherwise it
			// rolls back all inserts and the exception propagates.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return rows;
	}

	/**
	 * 依据 Room 的ID 删除一条记录
	 * 
	 * @param roomId
	 * @return return the number of rows affected
	 */
	public int deleteByRoomId(String roomId) {
		final String whereClause = "_id =? ";
		// The id is bound as a string argument against _id.
		String[] whereArgs = new String[] { roomId };

		SQLiteDatabase database = mSqlTemplate.getDb(true);

		return database.delete("Room", whereClause, whereArgs);
	}

	/**
	 * 依据 Room 的RoomNo 删除一条记录
	 * 
	 * @param FRoomNo
	 * @return return the number of rows affected
	 */
	public int deleteByRoomNo(String FRoomNo) {
		final String whereClause = "FRoomNo =? ";
		String[] whereArgs = new String[] { FRoomNo };

		SQLiteDatabase database = mSqlTemplate.getDb(true);

		return database.delete("Room", whereClause, whereArgs);
	}

	/**
	 * 删除Room 表中的所有记录
	 * 
	 * @return return the number of all rows affected
	 */
	public int clearAllRoom() {
		SQLiteDatabase database = mSqlTemplate.getDb(true);
		return database.delete("Room", null, null);
	}

	/**
	 * 更新对应该RoomNo 的room ， 更新内容依据 room
	 * 
	 * @param room
	 * @return return the number of updated rows.
	 */
	public int updateRoom(Room room) {
		final String whereClause = "FRoomNo =? ";
		// The key comes from the room itself, so this cannot change a room's FRoomNo; if no row
		// has that number, nothing is written and 0 is returned.
		final String[] whereArgs = new String[] { room.getFRoomNo() };

		SQLiteDatabase database = mSqlTemplate.getDb(true);
		return database.update("Room", roomToContentValues(room), whereClause, whereArgs);
	}

	/**
	 * 依据 roomNo 查找对应的 Room
	 * 
	 * @param FRoomNo
	 * @return
	 */
	public Room queryObjectByRoomNo(String FRoomNo) {
		// The limit "1" returns a single row even if several share the number, with no ordering to
		// pick which.
		return mSqlTemplate.queryForObject(mRowMapper, "Room", null, "FRoomNo"
				+ " =?", new String[] { FRoomNo }, null, null, null, "1");
	}

	/**
	 * 获得Room 表中的所有记录
	 * 
	 * @return
	 */
	public List<Room> fetchAllRooms() {
		// Sorts by FSeq ascending; rooms with equal FSeq come back in no set order.
		return mSqlTemplate.queryForList(mRowMapper, "Room", null, null, null, null, null,
				"FSeq" + " ASC " , null);
	}

	private ContentValues roomToContentValues(Room room) {
		// _id is left out, so an update never changes a row's ID.
		ContentValues values = new ContentValues();

		values.put("FRoomNo", room.getFRoomNo());
		values.put("FName", room.getFName());
		values.put("FFloor", room.getFFloor());
		values.put("FImage", room.getFImage());
		values.put("FIsCustomImage", room.getFIsCustomImage());
		values.put("FIdentifyIcon", room.getFIdentifyIcon());
		values.put("FIdentifyColor", room.getFIdentifyColor());
		values.put("FViewPriority", room.getFViewPriority());
		values.put("FIsFavorties", room.getFIsFavorties());
		values.put("FIsOverall", room.getFIsOverall());
		values.put("FSeq", room.getFSeq());
		return values;
	}
}
