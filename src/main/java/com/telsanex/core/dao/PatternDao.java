/*
 * Keeps Pattern rows in the Pattern table: single and batch inserts, deletions, an update keyed by
 * FPatternNo, and queries ordered by FSeq. The owner of each pattern is stored in FBelongNo, and
 * the room-based and nav-class-based methods both filter on that one column, so the same string
 * passed to either gives the same rows. patternToContentValues and mRowMapper carry the same
 * columns, with _id only ever read.
 */
package com.telsanex.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telsanex.core.db.SQLiteTemplate;
import com.telsanex.core.db.TelsaNexDatabase;
import com.telsanex.core.model.Pattern;

import java.util.List;

public class PatternDao {

	private static final String TAG = "PatternDao";
	/**
	 * Reads _id and FSeq as ints and the remaining fourteen columns as strings, one new Pattern
	 * per row.
	 */
	private static final SQLiteTemplate.RowMapper<Pattern> mRowMapper = new SQLiteTemplate.RowMapper<Pattern>() {
		@Override
		public Pattern mapRow(Cursor cursor, int rowNum) {
			Pattern pattern = new Pattern();
			pattern.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			pattern.setFPatternNo(cursor.getString(cursor.getColumnIndex("FPatternNo")));
			pattern.setFType(cursor.getString(cursor.getColumnIndex("FType")));
			pattern.setFBelongNo(cursor.getString(cursor.getColumnIndex("FBelongNo")));
			pattern.setFName(cursor.getString(cursor.getColumnIndex("FName")));
			pattern.setFIdentifyIcon(cursor.getString(cursor.getColumnIndex("FIdentifyIcon")));
			pattern.setFIsCustomImage(cursor.getString(cursor.getColumnIndex("FIsCustomImage")));
			pattern.setFImage(cursor.getString(cursor.getColumnIndex("FImage")));
			pattern.setFIsFavorties(cursor.getString(cursor.getColumnIndex("FIsFavorties")));
			pattern.setFIsTimeSetting(cursor.getString(cursor.getColumnIndex("FIsTimeSetting")));
			pattern.setFIsDelaySetting(cursor.getString(cursor.getColumnIndex("FIsDelaySetting")));
			pattern.setFIsSwitchBind(cursor.getString(cursor.getColumnIndex("FIsSwitchBind")));
			pattern.setFIsEditVisible(cursor.getString(cursor.getColumnIndex("FIsEditVisible")));
			pattern.setFHasItem(cursor.getString(cursor.getColumnIndex("FHasItem")));
			pattern.setFSeq(cursor.getInt(cursor.getColumnIndex("FSeq")));
			pattern.setFIsPassWordLock(cursor.getString(cursor.getColumnIndex("FIsPassWordLock")));
			return pattern;
		}
	};
	private SQLiteTemplate mSqlTemplate;
	
	/**
	 * Builds a SQLiteTemplate of its own over the open helper that TelsaNexDatabase gives for this
	 * context.
	 */
	public PatternDao(Context context) {
		super();
		mSqlTemplate = new SQLiteTemplate(TelsaNexDatabase.getInstance(context).getSQLiteOpenHelper());
	}
	
	 /**
	 * 插入Pattern 
	 * @param pattern
	 * @return the row ID of the last row inserted, if this insert is successful. -1 otherwise.
	 */
	public long addPattern(Pattern pattern){
		// Returns the new row id or -1 on failure; _id is left for the database to assign.
		return mSqlTemplate.getDb(true).insert("Pattern", null, patternToContentValues(pattern));
	}
	
	 /**
	 * 批量插入Pattern
	 * 不考虑错误，忽略错误插入
	 */
	public int addPatterns(List<Pattern> list) {
		int result = 0;
		// Returns 0 for a null or empty list without opening the database.
		if (null == list || 0 == list.size())
			return result;
		long id;

		SQLiteDatabase db = mSqlTemplate.getDb(true);
		try {
			db.beginTransaction();
			Pattern obj;
			// Last element first: a list of n patterns is written from index n-1 down to 0.
			for (int i = list.size() - 1; i >= 0; i--) {
				obj = (Pattern) list.get(i);
				// With CONFLICT_IGNORE a colliding pattern is skipped and returns -1, so the count
				// covers only rows actually written; 4 patterns with 1 conflict gives 3.
				id = db.insertWithOnConflict("Pattern", null,
						patternToContentValues(obj), SQLiteDatabase.CONFLICT_IGNORE);
				if (-1 == id) {
					Log.e(TAG, "cann't insert the pattern : " + obj.toString());
				} else {
					result++;
					Log.v(TAG,
							String.format("Insert a pattern into database : %s",
									obj.toString()));
				}

			}
			// The batch is marked for commit only after the loop. The finally block always ends
			// the transaction, committing here or rolling back if an exception escaped.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return result;
	}
	 
	/**
	 * 删除情景 
	 * @param id
	 * @return the number of rows affected 
	 */
    public int deleteByPatternId(String id) {
        // Deletes by _id passed as text; returns 0 when no row matches.
        String where = "_id =? ";
        return mSqlTemplate.getDb(true).delete("Pattern",
                where, new String[] {id});
    }
    
    /**删除情景
     * @param FPatternNo
     * @return the number of rows affected 
     */
    public int deleteByPatternNo(String FPatternNo) {
        String where = "FPatternNo =? ";
        return mSqlTemplate.getDb(true).delete("Pattern",
                where, new String[] {FPatternNo});
    }
    
    /**
     * 删除房间情景
     * @param FRoomNo
     * @return the number of rows affected 
     */
    public int deleteByRoomNo(String FRoomNo) {
        // Matches FBelongNo, the same column deleteByNavClass uses, so both remove any pattern
        // whose FBelongNo equals the argument.
        String where = "FBelongNo =? ";
        return mSqlTemplate.getDb(true).delete("Pattern",
                where, new String[] {FRoomNo});
    }
    
    /**
     * 删除导航分类情景
     * @param FNavClass
     * @return the number of rows affected 
     */
    public int deleteByNavClass(String FNavClass) {
        // Runs the same statement as deleteByRoomNo; only the parameter name differs.
        String where = "FBelongNo =? ";
        return mSqlTemplate.getDb(true).delete("Pattern",
                where, new String[] {FNavClass});
    }
    
    /**
     * 全部删除
     * @return
     */
	public int clearAllPattern(){
        // Clears the whole table and returns the number of rows removed.
        return mSqlTemplate.getDb(true).delete("Pattern", null, null);       
    }
    /**
	 * 更新
	 * @param pattern
	 * @return the number of rows affected
	 */
    public int updatePattern(Pattern pattern) {
        // Matched by the FPatternNo taken from the object itself, which is rewritten with the same
        // value. When no row has that number, 0 is returned and nothing is inserted.
        String where = "FPatternNo =? ";
        return mSqlTemplate.getDb(true).update("Pattern",
                patternToContentValues(pattern), where, new String[] {pattern.getFPatternNo()});
    }
    /**
     * 根据情景PatternNo，查找唯一情景 
     * @param FPatternNo
     * @return
     */
	public Pattern queryObjectByPatternNo(String FPatternNo){
	    String where = "FPatternNo =?";
	    // The limit of 1 means at most one row is mapped, even if several rows share the pattern
	    // number.
	    return mSqlTemplate.queryForObject(mRowMapper, "Pattern", null,
	            where, new String[]{FPatternNo}, null, null, null, "1");
	}

	 /**
     * 根据RoomNo，查找对应的Pattern，正序排序
     * @param FRoomNo
     * @return
     */
	public List<Pattern> queryPatternsByRoomNo(String FRoomNo){
		String where = "FBelongNo=?";
		// Sorted by FSeq only, so patterns with equal FSeq come back in no set order.
		return mSqlTemplate.queryForList(mRowMapper, "Pattern", null, 
				where, new String[]{FRoomNo}, null, null, "FSeq ASC ", null);
	}
	
	/**
     * 根据NavClass，查找对应的Pattern，正序排序
     * @param navClass
     * @return
     */
    public List<Pattern> queryPatternsByNavClass(String navClass){
        String where = "FBelongNo=?";
        // Same query and ordering as queryPatternsByRoomNo, applied to a nav class value.
        return mSqlTemplate.queryForList(mRowMapper, "Pattern", null, 
                where, new String[]{navClass}, null, null, "FSeq ASC ", null);
    }
	/**
     * 返回所有情景，正序排序
     * @return
     */
    public List<Pattern> fetchAllPattern(){
        // Returns all patterns regardless of FBelongNo, ordered by FSeq ascending.
        return mSqlTemplate.queryForList(mRowMapper, "Pattern", 
                null, null, null, null, null, "FSeq ASC ", null);
    }
 
    /**
     * 从对象中转换值
     * @param pattern
     * @return
     */
    private ContentValues patternToContentValues(Pattern pattern){
    	// Column names here must match those in mRowMapper. _id is left out, so an insert never
    	// sets it and an update never changes it.
    	ContentValues v = new ContentValues();
        v.put("FPatternNo", pattern.getFPatternNo());
        v.put("FType", pattern.getFType());
        v.put("FBelongNo", pattern.getFBelongNo());
        v.put("FName", pattern.getFName());
        v.put("FIdentifyIcon", pattern.getFIdentifyIcon());
        v.put("FIsCustomImage", pattern.getFIsCustomImage());
        v.put("FImage", pattern.getFImage());
        v.put("FIsFavorties", pattern.getFIsFavorties());
        v.put("FIsTimeSetting", pattern.getFIsTimeSetting());
        v.put("FIsDelaySetting", pattern.getFIsDelaySetting());
        v.put("FIsSwitchBind", pattern.getFIsSwitchBind());
        v.put("FIsEditVisible", pattern.getFIsEditVisible());
        v.put("FHasItem", pattern.getFHasItem());
        v.put("FSeq", pattern.getFSeq());
        v.put("FIsPassWordLock", pattern.getFIsPassWordLock());
    	return v;
    }

}
