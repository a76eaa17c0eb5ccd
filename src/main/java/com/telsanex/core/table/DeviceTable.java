/*
 * Defines the Device table of the local Android database: one string constant per column, a
 * projection array built from them, and create and drop statements assembled from the same
 * constants. Seven columns are declared not null: the device number, name, product model,
 * coordinator sequence, resource number, resource type code and view type. Most flag columns are
 * stored as char(1) text, and the three sequence columns plus the resource number are integers.
 */
package com.telsanex.core.table;

/**
 * android数据库Device表定义类
 *
 */

public class DeviceTable{
	public final static String TAG = "DeviceTable";
	public final static String TABLE_NAME = "Device"; 
	
	public final static String FIELD_DEVICE_NO = "FDeviceNo";
	/**
	 * The stored column is FName, the same string the Pattern, Room, Coordinator, UICustom and
	 * User tables use for their name column. Hand-written SQL must therefore say FName, not a name
	 * built from the constant.
	 */
	public final static String FIELD_DEVICE_NAME = "FName";
	public final static String FIELD_ROOM_NO = "FRoomNo";
	public final static String FIELD_ROOM_NAME = "FRoomName";
	public final static String FIELD_PRODUCT_MODEL = "FProductModel";
	public final static String FIELD_COORD_SEQUENCE = "FCoordSequence";
	public final static String FIELD_RESOURCE_NO = "FResourceNo";
	public final static String FIELD_RESOURCE_TYPE_CODE = "FResTypeCode";
	public final static String FIELD_LOCATION = "FLocation";
	public final static String FIELD_VIEW_TYPE = "FViewType";
	public final static String FIELD_DEVICE_CLASS = "FDeviceClass";
	public final static String FIELD_IS_CUSTOME_IMAGE = "FIsCustomImage";
	public final static String FIELD_IMAGE = "FImage";
	public final static String FIELD_VIEW_EDITABLE = "FIsViewEditable";
	public final static String FIELD_EDIT_VISIBLE = "FIsEditVisible";
	public final static String FIELD_STATE = "FState";
	public final static String FIELD_VALUE = "FValue";
	public final static String FIELD_FAVORTIES = "FIsFavorties";
	public final static String FIELD_ONLINE = "FIsOnline";
	public final static String FIELD_TIME_SETTING = "FIsTimeSetting";
	public final static String FIELD_DELAY_SETTING = "FIsDelaySetting";
	public final static String FIELD_SWITCH_BIND = "FIsSwitchBind";
	public final static String FIELD_IS_MULTIPLY="FIsMuti";
	public final static String FIELD_LINKAGE_TRIGGER = "FIsLinkageTrigger";
	public final static String FIELD_IS_PASSWORD_LOCK = "FIsPassWordLock";
	public final static String FIELD_DSEQ = "FDSeq";
	public final static String FIELD_CSEQ = "FCSeq";
	public final static String FIELD_KSEQ = "FKSeq";
	public final static String FIELD_SELECTED_KEY = "FSelUICustomKey";
	/**
	 * These have no FIELD_ prefix but are ordinary columns, both stored as nvarchar(10) text, so
	 * any cost value comes back as a string.
	 */
	public final static String  CURRENCY = "Currency";
	public final static String  COST = "Cost";
	public final static String _ID = "_id";
	
	/**
	 * The order here differs from getCreateSQL, and query results follow this array's order. Look
	 * up cursor indexes by column name rather than assuming a position.
	 */
	public final static String[] TABLE_COLUMNS = {_ID,
		    FIELD_DEVICE_NO,
		    FIELD_DEVICE_NAME,
		    FIELD_ROOM_NO,
		    FIELD_ROOM_NAME,
		    FIELD_PRODUCT_MODEL,
		    FIELD_COORD_SEQUENCE,
		    FIELD_RESOURCE_NO,
		    FIELD_RESOURCE_TYPE_CODE,
		    FIELD_VIEW_TYPE,
		    FIELD_IS_CUSTOME_IMAGE,
		    FIELD_IMAGE,
		    FIELD_LOCATION,
		    FIELD_DEVICE_CLASS,
		    FIELD_VIEW_EDITABLE,
		    FIELD_STATE,
		    FIELD_VALUE,
		    FIELD_FAVORTIES,
		    FIELD_TIME_SETTING,
		    FIELD_DELAY_SETTING,
		    FIELD_SWITCH_BIND,
		    FIELD_LINKAGE_TRIGGER,
		    FIELD_EDIT_VISIBLE,
		    FIELD_ONLINE,
		    FIELD_DSEQ,
		    FIELD_CSEQ,
		    FIELD_KSEQ,
		    FIELD_IS_PASSWORD_LOCK,
		    COST,
		    CURRENCY,
		    FIELD_ONLINE,
		    FIELD_DSEQ,
		    FIELD_CSEQ,
		    FIELD_KSEQ,
		    FIELD_IS_PASSWORD_LOCK,
		    FIELD_SELECTED_KEY,
		    FIELD_IS_MULTIPLY
			    };
	
    /**
     * Inserts that leave out any of the seven not-null columns fail with a constraint error.
     * FResourceNo, FDSeq, FCSeq and FKSeq have integer affinity. The other columns take text
     * affinity, and SQLite does not enforce their declared lengths, so nvarchar(50) accepts longer
     * strings.
     */
    public static String getCreateSQL() {//schema
		return 
				"CREATE TABLE "+ TABLE_NAME + " ("
		        +_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
				+FIELD_DEVICE_NO+" nvarchar(50) not null, "
				+FIELD_DEVICE_NAME+" nvarchar(50) not null, "
				+FIELD_ROOM_NO+" nvarchar(50), "
				+FIELD_ROOM_NAME+" nvarchar(50), "
				+FIELD_PRODUCT_MODEL+" nvarchar(50) not null, "
				+FIELD_COORD_SEQUENCE+" nvarchar(50) not null, "
				+FIELD_RESOURCE_NO+" integer not null, "
				+FIELD_RESOURCE_TYPE_CODE+" nvarchar(10) not null, "
				+FIELD_VIEW_TYPE+" nvarchar(10) not null, "
				+FIELD_IS_CUSTOME_IMAGE+" char(1), "
				+FIELD_IMAGE+" text, "
				+FIELD_LOCATION+" nvarchar(50), "
				+FIELD_DEVICE_CLASS+" nvarchar(10), "
				+FIELD_VIEW_EDITABLE+" char(1), "
				+FIELD_STATE+" char(1), "
				+FIELD_VALUE+" nvarchar(200), "
				+FIELD_FAVORTIES+" char(1), "
				+FIELD_TIME_SETTING+" char(1), "
				+FIELD_DELAY_SETTING+" char(1), "
				+FIELD_SWITCH_BIND+" char(1), "
				+FIELD_LINKAGE_TRIGGER+" char(1), "
				+FIELD_EDIT_VISIBLE+" char(1), "
				+FIELD_ONLINE+" char(1), "
				+FIELD_DSEQ+" integer, "
				+FIELD_IS_PASSWORD_LOCK+" char(1), "
				+COST+" nvarchar(10), "
				+CURRENCY+" nvarchar(10), "
				+FIELD_SELECTED_KEY+" nvarchar(10), "
				+FIELD_IS_MULTIPLY+" nvarchar(10), "
				+FIELD_CSEQ+" integer, "
				+FIELD_KSEQ+" integer "
		        +");";
		
    }    
  /**
   * Fails with an SQL error if the Device table does not exist, because no IF EXISTS clause is
   * given.
   */
  public static String getDropSQL() {
		return "DROP TABLE " + TABLE_NAME;
   }
}
