/*
 * Reads and writes the User table through an SQLiteTemplate, selecting rows by FUserAccount for
 * updates and lookups. Two static fields are shared by every instance: sContext, saved by the
 * one-argument constructor and reused by the no-argument one, and sUser, set by addUser and
 * updateUser and read by the no-argument queryUserByAccount. A no-argument UserDao therefore works
 * only after some one-argument constructor has run in the process. fetchAllUser returns all users
 * in ascending _id order.
 */
package com.telsanex.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telsanex.core.db.SQLiteTemplate;
import com.telsanex.core.db.TelsaNexDatabase;
import com.telsanex.core.model.User;

import java.util.List;

/**
 * 作用：用户Ｄao
 * 功能：用户的增删改查（CRUD）功能实现
 */

public class UserDao {
	private final static String TAG = "UserDao";
	/**
	 * Stays null when the no-argument constructor runs before any context was saved.
	 */
	private SQLiteTemplate mSqlTemplate;
	/**
	 * This is static, so every UserDao shares the application Context of the Context passed to the
	 * most recent one-argument constructor.
	 */
	private static Context sContext;
	/**
	 * Holds a reference to the object last passed to addUser or updateUser, not a copy, so later
	 * changes to that object change which account queryUserByAccount() looks up.
	 */
	private static User sUser;

	public UserDao(Context context) {
		// Overwrites the shared context on every call.
		sContext = context.getApplicationContext();
		mSqlTemplate = new SQLiteTemplate(TelsaNexDatabase.getInstance(context).getSQLiteOpenHelper());
	}

	// 使用之前保存的Context 构造
	public UserDao() {
		// Without a saved context this instance has no template, and any method called on it
		// throws NullPointerException.
		if (sContext != null) {
			mSqlTemplate = new SQLiteTemplate(TelsaNexDatabase.getInstance(sContext).getSQLiteOpenHelper());
		}
	}

	// User Row Mapper
	private static final SQLiteTemplate.RowMapper<User> mRowMapper = new SQLiteTemplate.RowMapper<User>() {
		@Override
		public User mapRow(Cursor cursor, int rowNum) {
			// Every column is read by name, so a cursor lacking one of them makes this mapping
			// fail.
			User conn = new User();
			conn.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			conn.setFUserAccount(cursor.getString(cursor.getColumnIndex("FUserAccount")));
			conn.setFPassword(cursor.getString(cursor.getColumnIndex("FPassword")));
			conn.setFName(cursor.getString(cursor.getColumnIndex("FName")));
			conn.setFMail(cursor.getString(cursor.getColumnIndex("FMail")));
			conn.setFIsEditable(cursor.getString(cursor.getColumnIndex("FIsEditable")));
			conn.setFIntervalTime(cursor.getString(cursor.getColumnIndex("FIntervalTime")));
			conn.setFIsAppNotify(cursor.getString(cursor.getColumnIndex("FIsAppNotify")));
			conn.setFIsSmsNotify(cursor.getString(cursor.getColumnIndex("FIsSmsNotify")));
			conn.setFIsMailNotify(cursor.getString(cursor.getColumnIndex("FIsMailNotify")));
			conn.setFFamilyName(cursor.getString(cursor.getColumnIndex("FFamilyName")));
			conn.setFTel(cursor.getString(cursor.getColumnIndex("FTel")));
			conn.setFFamilyImage(cursor.getString(cursor.getColumnIndex("FFamilyImage")));
			conn.setFIsCustomImage(cursor.getString(cursor.getColumnIndex("FIsCustomImage")));
			conn.setFPassWordLock(cursor.getString(cursor.getColumnIndex("FPassWordLock")));
			conn.setFIsUseLock(cursor.getString(cursor.getColumnIndex("FIsUseLock")));
			conn.setFIsLockScreen(cursor.getString(cursor.getColumnIndex("FIsLockScreen")));
			conn.setFIsLockSetting(cursor.getString(cursor.getColumnIndex("FIsLockSetting")));
			conn.setFIsLockSingle(cursor.getString(cursor.getColumnIndex("FIsLockSingle")));
			conn.setFIsSortingChange(cursor.getString(cursor.getColumnIndex("FIsSortingChange")));
			conn.setFAccessToken(cursor.getString(cursor.getColumnIndex("FAccessToken")));
			return conn;
		}// mapRow
	};

	/**
	 * 向数据库中User 表添加一条记录
	 * 
	 * @param user
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */
	public long addUser(User user) {
		// Set before the insert runs, so sUser points at this user even when the insert fails and
		// returns -1.
		sUser = user;
		return mSqlTemplate.getDb(true).insert("User", null, userToContentValues(user));
	}

	/**
	 * 删除数据库中User 表的所有元素
	 * 
	 * @return return the number of all rows affected
	 */
	public int clearAllUser() {
		// Does not clear sUser, so queryUserByAccount() afterwards searches for an account that is
		// no longer stored.
		return mSqlTemplate.getDb(true).delete("User", null, null);
	}

	/**
	 * 获取数据库中User 表的所有元素
	 * 
	 * @return returns the list User
	 */
	public List<User> fetchAllUser() {
		// Orders by _id ascending, the order in which rows were inserted when IDs grow with each
		// insert.
		return mSqlTemplate.queryForList(mRowMapper, "User", null, null, null, null, null,
				"_id" + " ASC ", null);
	}

	/**
	 * 更新对应该Account 的user，更新的内容依据user对象
	 * 
	 * @param user
	 * @return return the number of updated rows.
	 */
	public int updateUser(User user) {
		// Set even when no row matches and 0 is returned.
		sUser = user;
		final String whereClause = "FUserAccount =? ";
		final String[] whereArgs = new String[] { user.getFUserAccount() };
		// Every column, FUserAccount included, is rewritten from user; the account itself only
		// selects the row.
		return mSqlTemplate.getDb(true).update("User", userToContentValues(user), whereClause, whereArgs);
	}

	/**
	 * 依据Account 查找对应的User
	 * 
	 * @param FUserAccount
	 * @return
	 */
	public User queryUserByAccount(String FUserAccount) {
		// The limit "1" yields one row even if several rows share the account.
		return mSqlTemplate.queryForObject(mRowMapper, "User", null, "FUserAccount"
				+ " = ?", new String[] { FUserAccount }, null, null, null, "1");
	}

	/**
	 * 依据最后一次添加或更新的User 的Account 查找对应的User
	 * 
	 * @return
	 */
	public User queryUserByAccount() {
		// Returns null until addUser or updateUser has run in this process, since sUser is static
		// and starts out null.
		if (sUser != null) {
			// Looks up the account held in sUser now, which may differ from the one it had when it
			// was saved.
			return mSqlTemplate.queryForObject(mRowMapper, "User", null,
					"FUserAccount = ?", new String[] { sUser.getFUserAccount() }, null, null, null, "1");
		} else {
			return null;
		}
	}

	/**
	 * user ----> ContentValues
	 * 
	 * @param user
	 * @return
	 */
	private ContentValues userToContentValues(User user) {
		// _id is left out, so inserts let the table assign it and updates never change it.
		ContentValues values = new ContentValues();
		values.put("FUserAccount", user.getFUserAccount());
		values.put("FPassword", user.getFPassword());
		values.put("FName", user.getFName());
		values.put("FMail", user.getFMail());
		values.put("FIsEditable", user.getFIsEditable());
		values.put("FIntervalTime", user.getFIntervalTime());
		values.put("FIsAppNotify", user.getFIsAppNotify());
		values.put("FIsSmsNotify", user.getFIsSmsNotify());
		values.put("FIsMailNotify", user.getFIsMailNotify());
		values.put("FFamilyName", user.getFFamilyName());
		values.put("FTel", user.getFTel());
		values.put("FFamilyImage", user.getFFamilyImage());
		values.put("FIsCustomImage", user.getFIsCustomImage());
		values.put("FPassWordLock", user.getFPassWordLock());
		values.put("FIsUseLock", user.getFIsUseLock());
		values.put("FIsLockScreen", user.getFIsLockScreen());
		values.put("FIsLockSetting", user.getFIsLockSetting());
		values.put("FIsLockSingle", user.getFIsLockSingle());
		values.put("FIsSortingChange", user.getFIsSortingChange());
		values.put("FAccessToken", user.getFAccessToken());
		return values;
	}
}
