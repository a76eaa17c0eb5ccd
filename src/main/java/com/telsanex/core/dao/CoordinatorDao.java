/*
 * Maps rows of the Coordinator table to Coordinator objects and back, and runs the inserts,
 * deletes, updates and lookups on that table. Writes turn an object into values through
 * coordToContentValues. Reads turn each cursor row into a new object through the shared static
 * mRowMapper, so the two lists of column names must be kept in step. Every call goes through the
 * SQLiteTemplate built in the constructor, and rows are matched either by _id or by
 * FCoordSequence.
 */
package com.telsanex.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telsanex.core.db.SQLiteTemplate;
import com.telsanex.core.db.TelsaNexDatabase;
import com.telsanex.core.model.Coordinator;

import java.util.List;

public class CoordinatorDao {
	private static final String TAG = "CoorinatorDao";
	/**
	 * Shared by every query in this class, it builds one new Coordinator per cursor row. It reads
	 * _id and FSeq as ints and every other column as a string.
	 */
	private static final SQLiteTemplate.RowMapper<Coordinator> mRowMapper = new SQLiteTemplate.RowMapper<Coordinator>() {
		@Override
		public Coordinator mapRow(Cursor cursor, int rowNum) {
			Coordinator coord = new Coordinator();
			coord.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			coord.setFMappingType(cursor.getString(cursor.getColumnIndex("FMappingType")));
			coord.setFMappingValue(cursor.getString(cursor.getColumnIndex("FMappingValue")));
			coord.setFProductLogoscsNew(cursor.getString(cursor.getColumnIndex("FProductLogoscsNew")));
			coord.setFCoordSequence(cursor.getString(cursor.getColumnIndex("FCoordSequence")));
			coord.setFTerminalSequence(cursor.getString(cursor.getColumnIndex("FTerminalSequence")));
			coord.setFName(cursor.getString(cursor.getColumnIndex("FName")));
			coord.setFPrefix(cursor.getString(cursor.getColumnIndex("FPrefix")));
			coord.setFLocation(cursor.getString(cursor.getColumnIndex("FLocation")));
            coord.setFProductModel(cursor.getString(cursor.getColumnIndex("FProductModel")));
            coord.setFProductNo(cursor.getString(cursor.getColumnIndex("FProductNo")));
            coord.setFImageFrom(cursor.getString(cursor.getColumnIndex("FImageFrom")));
            coord.setFProductType(cursor.getString(cursor.getColumnIndex("FProductType")));
            coord.setFProductLogo(cursor.getString(cursor.getColumnIndex("FProductLogo")));
            coord.setFProductSelLogo(cursor.getString(cursor.getColumnIndex("FProductSelLogo")));
            coord.setFProductImg(cursor.getString(cursor.getColumnIndex("FProductImg")));
            coord.setFPercent(cursor.getString(cursor.getColumnIndex("FPercent")));
            coord.setFSeq(cursor.getInt(cursor.getColumnIndex("FSeq")));
            coord.setFProductImgNew(cursor.getString(cursor.getColumnIndex("FProductImgNew")));
            coord.setFProductLogoNew(cursor.getString(cursor.getColumnIndex("FProductLogoNew")));
			return coord;
		}
	};
	/**
	 * Set once in the constructor and used by every method; it wraps the open helper that
	 * TelsaNexDatabase returns for the given context.
	 */
	private SQLiteTemplate mSqlTemplate;

	public CoordinatorDao(Context context) {
		super();
		mSqlTemplate = new SQLiteTemplate(TelsaNexDatabase.getInstance(context).getSQLiteOpenHelper());
	}
	 /**
	 * 插入Coordinator
	 * @param coord
	 * @return the row ID of the last row inserted, if this insert is successful. -1 otherwise.
	 */
	public long addCoord(Coordinator coord){
		// Single insert with no conflict clause. The values never hold _id, so the database fills
		// that column.
		return mSqlTemplate.getDb(true).insert("Coordinator", null, coordToContentValues(coord));
	}
	 /**
	 * 批量插入Coordinator
	 * 不考虑错误，忽略错误插入
	 */
	public int addCoords(List<Coordinator> list){
		int result = 0;
		// A null or empty list returns 0 before any database handle is requested.
		if (null == list || 0 == list.size()) return result;
		long id;
		
		SQLiteDatabase db = mSqlTemplate.getDb(true);
		try {	
			db.beginTransaction();
			Coordinator obj;
			// Walks the list from its last element to its first, so for [a, b, c] the rows are
			// written in the order c, b, a.
			for (int i = list.size()-1; i >= 0; i--) {
				obj = (Coordinator) list.get(i);
				// CONFLICT_IGNORE skips a row that breaks a table constraint and reports it as -1
				// instead of aborting the batch. For [a, b, c] where b collides, two rows are
				// written and 2 is returned.
				id = db.insertWithOnConflict("Coordinator", null, coordToContentValues(obj), SQLiteDatabase.CONFLICT_IGNORE);
				if(-1 == id){
					Log.e(TAG, "cann't insert the coord : " + obj.toString());
				}else{
					result++;
					Log.v(TAG, String.format("Insert a coord into database : %s", obj.toString()));
				}
			}
			// The batch is marked successful only after the whole loop finishes; if an exception
			// leaves the loop, endTransaction in the finally block rolls back every insert of this
			// batch.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return result;
	}
	/**
	 * 删除
	 * @param FCoordSequence
	 * @return the number of rows affected
	 */
    public int deleteByCoordSequence(String FCoordSequence) {
        String where = "FCoordSequence =? ";
        // Removes every row with that sequence, not just one, and returns how many went, or 0 when
        // none match.
        return mSqlTemplate.getDb(true).delete("Coordinator",
                where, new String[] {FCoordSequence});
    }
    
    /**
     * 删除所有Coordinator
     * @return
     */
	public int clearAllCoord(){
		// A null where clause deletes all rows; the returned count is the number removed.
		return mSqlTemplate.getDb(true).delete("Coordinator", null, null);       
    }
    
	/**
	 * 更新
	 * @param coord
	 * @return the number of rows affected
	 */
    public int updateCoord(Coordinator coord) {
        // Rows are matched by the object's own FCoordSequence, which is also written back
        // unchanged, while _id is not in the values and stays as it is. When no row has that
        // sequence, 0 is returned and nothing is inserted.
        String where = "FCoordSequence =? ";
        return mSqlTemplate.getDb(true).update("Coordinator",
                coordToContentValues(coord), where, new String[] {coord.getFCoordSequence()});
    }
   
	/**
	 * 根据ID，查找唯一Coordinator
	 * @param id
	 * @return
	 */
	public Coordinator queryCoordById(String id){
	    String where = "_id =?";
	    // The trailing limit of 1 means at most one row is read even if several share the value,
	    // and since no order is given, which one comes first is not fixed.
	    return mSqlTemplate.queryForObject(mRowMapper, "Coordinator", null,
	            where, new String[]{id}, null, null, null, "1");
	}
	
	/**
     * 根据校验码，查找唯一Coordinator
     * @param FCoordSequence
     * @return
     */
    public Coordinator queryCoordBySequence(String FCoordSequence){
        String where = "FCoordSequence =?";
        return mSqlTemplate.queryForObject(mRowMapper, "Coordinator", null,
                where, new String[]{FCoordSequence}, null, null, null, "1");
    }
	/**
	 * 查找所有Coordinator，按FSeq ASC, FPrefix ASC 排序
	 * @return
	 */
	public List<Coordinator> fetchAllCoord(){
		// Sorted by FSeq first and by FPrefix only among equal FSeq values. For example, two FSeq
		// 1 rows with prefixes B and A list A before B, and both come before any FSeq 2 row.
		return mSqlTemplate.queryForList(mRowMapper, "Coordinator", null, 
				null, null, null, null, "FSeq ASC, FPrefix ASC ", null);
	}
	  /**
     * 从对象中转换值
     * @param coord
     * @return
     */
    private ContentValues coordToContentValues(Coordinator coord){
    	// Holds every mapped column except _id, so neither an insert nor an update ever sets the
    	// row id from the object.
    	ContentValues v = new ContentValues();
    	v.put("FMappingType", coord.getFMappingType());
    	v.put("FMappingValue", coord.getFMappingValue());
    	v.put("FProductLogoscsNew", coord.getFProductLogoscsNew());
    	v.put("FCoordSequence", coord.getFCoordSequence());
    	v.put("FTerminalSequence", coord.getFTerminalSequence());
    	v.put("FName", coord.getFName());
    	v.put("FPrefix", coord.getFPrefix());
    	v.put("FLocation", coord.getFLocation());
        v.put("FProductModel", coord.getFProductModel());
        v.put("FProductNo", coord.getFProductNo());
        v.put("FImageFrom", coord.getFImageFrom());
        v.put("FProductType", coord.getFProductType());
        v.put("FProductLogo", coord.getFProductLogo());
        v.put("FProductSelLogo", coord.getFProductSelLogo());
        v.put("FProductImg", coord.getFProductImg());
        v.put("FPercent", coord.getFPercent());
    	v.put("FSeq", coord.getFSeq());
        v.put("FProductImgNew", coord.getFProductImgNew());
        v.put("FProductLogoNew", coord.getFProductLogoNew());
        return v;
    }
}
