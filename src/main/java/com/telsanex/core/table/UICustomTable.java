/*
 * Defines the UICustom table, which holds per-device key entries. FDeviceNo, FViewType and FKey
 * are required. No unique constraint is declared, so the same device and key pair can be inserted
 * more than once unless callers check first.
 */
package com.telsanex.core.table;

/**
 * android数据库UICustom表定义类
 *
 */

public class UICustomTable{	
	public final static String TABLE_NAME = "UICustom"; 
	
	public final static String FIELD_DEVICE_NO = "FDeviceNo";
	public final static String FIELD_VIEW_TYPE = "FViewType";
	public final static String FIELD_KEY = "FKey";
	public final static String FIELD_NAME = "FName";
	public final static String FIELD_IMAGE = "FImage";
	public final static String FIELD_ACTION = "FAction";
	public final static String FIELD_KEY_NUMBER = "FKeyNum";
	public final static String FIELD_VALUE = "FValue";
	public final static String FIELD_HIDDEN = "FIsHidden";
	public final static String _ID = "_id";
	
	public final static String[] TABLE_COLUMNS = {_ID, 
			FIELD_DEVICE_NO,
			FIELD_VIEW_TYPE,
			FIELD_KEY,
			FIELD_NAME,
			FIELD_IMAGE,
			FIELD_ACTION,
			FIELD_KEY_NUMBER,
			FIELD_VALUE,
			FIELD_HIDDEN
			};
	
    /**
     * FImage is nvarchar(50) here rather than text as in the other tables. SQLite gives both text
     * affinity and enforces no length.
     */
    public static String getCreateSQL() {//schema
		return 
				"CREATE TABLE "+ TABLE_NAME + " ("
		        +_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+FIELD_DEVICE_NO+" varchar(50) not null, "
				+FIELD_VIEW_TYPE+" nvarchar(10) not null, "
				+FIELD_KEY+" nvarchar(10) not null, "
				+FIELD_NAME+" nvarchar(50), "
				+FIELD_IMAGE+" nvarchar(50), "
				+FIELD_ACTION+" nvarchar(50), "
				+FIELD_KEY_NUMBER+" nvarchar(50), "
				+FIELD_VALUE+" nvarchar(50), "
				+FIELD_HIDDEN+" char(1) "
		        +");";
    }    
  /**
   * Errors when the UICustom table does not exist, because no IF EXISTS clause is used.
   */
  public static String getDropSQL() {
		return "DROP TABLE " + TABLE_NAME;
   }
}
