/*
 * Defines the Room table: column name constants, a projection array and the create and drop
 * statements. Rooms are required to have a number and a name, and everything else is optional text
 * or flags.
 */
package com.telsanex.core.table;

/**
 * android数据库Room表定义类
 *
 */

public class RoomTable{	
	public final static String TAG = "RoomTable";
	public final static String TABLE_NAME = "Room";
	
	public final static String FIELD_ROOM_NO = "FRoomNo";
	public final static String FIELD_ROOM_NAME = "FName";
	public final static String FIELD_ROOM_FLOOR = "FFloor";
	public final static String FIELD_ROOM_IMAGE = "FImage";
	public final static String FIELD_ROOM_IS_CUSTOM_IMAGE = "FIsCustomImage";
	public final static String FIELD_ROOM_ICON = "FIdentifyIcon";
	public final static String FIELD_ROOM_COLOR = "FIdentifyColor";
	public final static String FIELD_ROOM_PRIORITY = "FViewPriority";
	public final static String FIELD_ROOM_FAVORTIES = "FIsFavorties";
	public final static String FIELD_ROOM_OVERALL = "FIsOverall";
	public final static String FIELD_ROOM_SEQ = "FSeq";
	public final static String _ID = "_id";
	
	public final static String[] TABLE_COLUMNS = {_ID,
			FIELD_ROOM_NO,
			FIELD_ROOM_NAME,
			FIELD_ROOM_FLOOR,
			FIELD_ROOM_IMAGE,
			FIELD_ROOM_IS_CUSTOM_IMAGE,
			FIELD_ROOM_ICON,
			FIELD_ROOM_COLOR,
			FIELD_ROOM_PRIORITY,
			FIELD_ROOM_FAVORTIES,
			FIELD_ROOM_OVERALL,
			FIELD_ROOM_SEQ
			};
	
    /**
     * _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of the highest
     * deleted row, unlike the Device and Pattern tables. FRoomNo and FName are text not null.
     */
    public static String getCreateSQL() {//schema
		return 
				"CREATE TABLE "+ TABLE_NAME + " ("
		        +_ID+" INTEGER PRIMARY KEY, "
				+FIELD_ROOM_NO+" text not null, "
				+FIELD_ROOM_NAME+" text not null, "
				+FIELD_ROOM_FLOOR+" nvarchar(10), "
				+FIELD_ROOM_IMAGE+" text, "
				+FIELD_ROOM_IS_CUSTOM_IMAGE+" char(1), "
				+FIELD_ROOM_ICON+" nvarchar(10), "
				+FIELD_ROOM_COLOR+" nvarchar(10), "
				+FIELD_ROOM_PRIORITY+" char(1), "
				+FIELD_ROOM_FAVORTIES+" char(1), "
				+FIELD_ROOM_OVERALL+" char(1), "
				+FIELD_ROOM_SEQ+" INTEGER "
		        +");";
    }    
  /**
   * Raises an SQL error if the Room table is absent, since there is no IF EXISTS.
   */
  public static String getDropSQL() {
		return "DROP TABLE " + TABLE_NAME;
   }
}
