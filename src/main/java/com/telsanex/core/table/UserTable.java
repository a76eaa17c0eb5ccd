/*
 * Defines the User table: account, password, contact and family details, notification and lock
 * flags, and an access token column, with a projection array and create and drop statements built
 * from the constants. Only the account and password are required, and the remaining columns may be
 * null.
 */
package com.telsanex.core.table;

/**
 * android数据库User表定义类
 *
 */

public class UserTable{
	public final static String TAG = "UserTable";
	public final static String TABLE_NAME = "User"; 
	
	public final static String FIELD_USER_ACCOUNT = "FUserAccount";
	public final static String FIELD_PASSWORD = "FPassword";
	public final static String FIELD_NAME = "FName";
	public final static String FIELD_MAIL = "FMail";
	public final static String FIELD_EDITABLE = "FIsEditable";
	public final static String FIELD_INTERVAL_TIME = "FIntervalTime";
	public final static String FIELD_APP_NOTIFY = "FIsAppNotify";
	public final static String FIELD_SMS_NOTIFY = "FIsSmsNotify";
	public final static String FIELD_MAIL_NOTIFY = "FIsMailNotify";
	public final static String FIELD_FAMILY_NAME = "FFamilyName";
	public final static String FIELD_FTEL = "FTel";
	public final static String FIELD_FAMILY_IMAGE = "FFamilyImage";
	public final static String FIELD_IS_CUSTOM_IMAGE = "FIsCustomImage";
	/**
	 * Declared char(10), but SQLite neither pads nor cuts the value, so the stored string keeps
	 * whatever length was written.
	 */
	public final static String PASSWORD_LOCK = "FPassWordLock";
	public final static String IS_USER_LOCK = "FIsUseLock";
	public final static String IS_LOCK_SCREEN  ="FIsLockScreen";
	public final static String IS_LOCK_SETTING ="FIsLockSetting";
	public final static String IS_LOCK_SINGLE ="FIsLockSingle";
	public final static String IS_SORTING_CHANGE="FIsSortingChange";
	/**
	 * Declared char(100) with text affinity, so SQLite stores a token longer than 100 characters
	 * in full.
	 */
	public final static String ACCESS_TOKEN="FAccessToken";
	public final static String _ID = "_id";
	
	public final static String[] TABLE_COLUMNS = {_ID,
		    FIELD_USER_ACCOUNT,
		    FIELD_PASSWORD,
		    FIELD_NAME,
		    FIELD_MAIL,
		    FIELD_EDITABLE,
		    FIELD_INTERVAL_TIME,
		    FIELD_APP_NOTIFY,
		    FIELD_SMS_NOTIFY,
		    FIELD_MAIL_NOTIFY,
		    FIELD_FAMILY_NAME,
		    FIELD_FTEL,
		    FIELD_FAMILY_IMAGE,
		    FIELD_IS_CUSTOM_IMAGE,
		    PASSWORD_LOCK,
		    IS_USER_LOCK,
		    IS_LOCK_SCREEN,
		    IS_LOCK_SETTING,
		    IS_LOCK_SINGLE,
		    IS_SORTING_CHANGE,
		    ACCESS_TOKEN};
	
    /**
     * _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so a deleted highest id can be reused.
     * FUserAccount and FPassword are not null. The missing spaces after some commas still form
     * valid SQL.
     */
    public static String getCreateSQL() {
		return 
				"CREATE TABLE "+ TABLE_NAME + " ("
		        +_ID + " INTEGER PRIMARY KEY, "
				+FIELD_USER_ACCOUNT+" nvarchar(100) not null, "
				+FIELD_PASSWORD+" nvarchar(100) not null, "
				+FIELD_NAME+" nvarchar(80), "
				+FIELD_MAIL+" nvarchar(100), "
				+FIELD_EDITABLE+" char(1), "
				+FIELD_INTERVAL_TIME+" nvarchar(10), "
				+FIELD_APP_NOTIFY+" char(1), "
				+FIELD_SMS_NOTIFY+" char(1), "
				+FIELD_MAIL_NOTIFY+" char(1), "
				+FIELD_FAMILY_NAME+" nvarchar(100), "
				+FIELD_FTEL+" nvarchar(100), "
				+FIELD_FAMILY_IMAGE+" text,"
				+FIELD_IS_CUSTOM_IMAGE+" char(1), "
				+PASSWORD_LOCK+" char(10), "
				+IS_USER_LOCK+" char(1),"
				+IS_LOCK_SCREEN+" char(1), "
				+IS_LOCK_SETTING+" char(1), "
				+IS_LOCK_SINGLE+" char(1),"
				+IS_SORTING_CHANGE+" char(1), "
				+ACCESS_TOKEN+" char(100)"
		        +");";
    }    
    /**
     * Plain DROP TABLE, which fails with an SQL error when the User table has not been created.
     */
    public static String getDropSQL() {
		return "DROP TABLE " + TABLE_NAME;
    }
}
