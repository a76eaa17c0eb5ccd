/*
 * Defines the Pattern table: column name constants, a projection array and create and drop
 * statements built from them. FPatternNo, FName and FType are required on insert. The boolean-like
 * settings are held as char(1) text, and FSeq is an integer that can order the rows.
 */
package com.telsanex.core.table;

/**
 * android数据库Pattern表定义类
 *
 */

public class PatternTable{	
	public final static String TAG = "PatternTable";
	public final static String TABLE_NAME = "Pattern";
	
	public final static String FIELD_PATTERN_NO = "FPatternNo";
	public final static String FIELD_PATTERN_NAME = "FName";
	/**
	 * Declared char(1) not null, so every pattern row needs a type value; SQLite will still store
	 * a longer string without cutting it.
	 */
	public final static String FIELD_PATTERN_TYPE = "FType";
	public final static String FIELD_PATTERN_BELONG = "FBelongNo";
	public final static String FIELD_PATTERN_ICON = "FIdentifyIcon";
	public final static String FIELD_PATTERN_IS_CUSTOM_IMAGE = "FIsCustomImage";
	public final static String FIELD_PATTERN_IMAGE = "FImage";
	public final static String FIELD_PATTERN_FAVORTIES = "FIsFavorties";
	public final static String FIELD_PATTERN_TIME_SETTING = "FIsTimeSetting";
	public final static String FIELD_PATTERN_DELAY_SETTING = "FIsDelaySetting";
	public final static String FIELD_PATTERN_SWITCH_BIND = "FIsSwitchBind";
	public final static String FIELD_PATTERN_EDIT_VISIBLE = "FIsEditVisible";
	public final static String FIELD_PATTERN_HAS_ITEM = "FHasItem";
	public final static String FIELD_PATTERN_SEQ = "FSeq";
	public final static String FIELD_IS_PASSWORD_LOCK = "FIsPassWordLock";
			/**
			 * Matches the AUTOINCREMENT primary key in getCreateSQL, so ids of deleted patterns
			 * are not handed out again.
			 */
			public final static String _ID = "_id";
	
	/**
	 * FIsPassWordLock and FHasItem swap places compared with getCreateSQL; results follow this
	 * array, so read columns by name.
	 */
	public final static String[] TABLE_COLUMNS = {_ID,
			FIELD_PATTERN_NO,
			FIELD_PATTERN_NAME,
			FIELD_PATTERN_TYPE,
			FIELD_PATTERN_BELONG,
			FIELD_PATTERN_ICON,
			FIELD_PATTERN_IS_CUSTOM_IMAGE,
			FIELD_PATTERN_IMAGE,
			FIELD_PATTERN_FAVORTIES,
			FIELD_PATTERN_TIME_SETTING,
			FIELD_PATTERN_DELAY_SETTING,
			FIELD_PATTERN_SWITCH_BIND,
			FIELD_PATTERN_EDIT_VISIBLE,
			FIELD_PATTERN_HAS_ITEM,
			FIELD_PATTERN_SEQ,
			FIELD_IS_PASSWORD_LOCK
			};
	
    /**
     * The three not-null columns must be set on every insert, or SQLite rejects the row with a
     * constraint error.
     */
    public static String getCreateSQL() {//schema
		return 
				"CREATE TABLE "+ TABLE_NAME + " ("
		        +_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
				+FIELD_PATTERN_NO+" varchar(50) not null, "
				+FIELD_PATTERN_NAME+" nvarchar(50) not null, "
				+FIELD_PATTERN_TYPE+" char(1) not null, "
				+FIELD_PATTERN_BELONG+" nvarchar(50), "
				+FIELD_PATTERN_ICON+" nvarchar(10), "
				+FIELD_PATTERN_IS_CUSTOM_IMAGE+" char(1), "
				+FIELD_PATTERN_IMAGE+" text, "
				+FIELD_PATTERN_FAVORTIES+" char(1), "
				+FIELD_PATTERN_TIME_SETTING+" char(1), "
				+FIELD_PATTERN_DELAY_SETTING+" char(1), "
				+FIELD_PATTERN_SWITCH_BIND+" char(1), "
				+FIELD_PATTERN_EDIT_VISIBLE+" char(1), "
				+FIELD_IS_PASSWORD_LOCK+" char(1), "
				+FIELD_PATTERN_HAS_ITEM+" char(1), "
				+FIELD_PATTERN_SEQ+" INTEGER "
		        +");";
    }    
  /**
   * Plain DROP TABLE, which errors when the table is missing; call it only when the table exists.
   */
  public static String getDropSQL() {
		return "DROP TABLE " + TABLE_NAME;
   }
}
