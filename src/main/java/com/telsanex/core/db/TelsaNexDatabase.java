/*
 * Provides one process-wide handle on the TelsaNex SQLite database and builds or rebuilds its
 * schema. getInstance creates the object lazily and wraps a SQLiteOpenHelper subclass, and callers
 * get connections through getDb. The helper runs onCreate on a new database file, or onUpgrade
 * when the stored version is below DATABASE_VERSION. An upgrade drops every table and creates it
 * again, so stored rows do not survive a version change. close releases the helper and clears the
 * singleton, so the next getInstance builds a new one.
 */
package com.telsanex.core.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telsanex.core.table.CoordinatorTable;
import com.telsanex.core.table.DeviceTable;
import com.telsanex.core.table.PatternTable;
import com.telsanex.core.table.RoomTable;
import com.telsanex.core.table.UICustomTable;
import com.telsanex.core.table.UserTable;

public class TelsaNexDatabase {
	private static final String TAG 			= TelsaNexDatabase.class.getSimpleName();
	private static TelsaNexDatabase sInstance 	= null;

	private static final String DATABASE_NAME 	= "TelsaNex.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops and recreates all
	 * six tables and discards their rows.
	 */
	public static final int DATABASE_VERSION 	= 11; // The database version.

	private DatabaseHelper mOpenHelper 			= null;

	private TelsaNexDatabase(Context context) {
		mOpenHelper 							= new DatabaseHelper(context);
	}

	/**
	 * Get the TelsaNex Database object
	 */
	public synchronized static TelsaNexDatabase getInstance(Context context) {
		// The context is used only when the instance is first built, and later calls ignore their
		// argument; synchronized keeps two threads from each building a helper.
		if (sInstance == null) {
			sInstance 							= new TelsaNexDatabase(context);
		}
		return sInstance;
	}

	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return mOpenHelper;
	}
	
	/**
	 * Get the SQLiteDatabase object.
	 * @param writeable true returns a writable database, otherwise a readable database.
	 * @return The SQLiteDatabase object.
	 */
	public SQLiteDatabase getDb(boolean writeable) {
		// The open helper opens the file lazily, so the first call here may run onCreate or
		// onUpgrade before it returns.
		return writeable ? 
				mOpenHelper.getWritableDatabase() : mOpenHelper.getReadableDatabase();
	}

	public void close() {
		// Clearing sInstance lets a later getInstance build a fresh helper on a new connection.
		if (sInstance != null) {
			mOpenHelper.close();
			sInstance 							= null;
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		// Constructor
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		// Called only once, the first time the database is created
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "Create Database.");
			// Tables are created before indexes, since an index needs its table to exist.
			createAllTables(db);
			createAllIndexes(db);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "Upgrade Database.");
			resetAllTables(db, oldVersion, newVersion);
		}

	}

	private static void createAllTables(SQLiteDatabase db) {
		db.execSQL(UserTable.getCreateSQL());
		db.execSQL(RoomTable.getCreateSQL());
		db.execSQL(DeviceTable.getCreateSQL());
		db.execSQL(PatternTable.getCreateSQL());
		db.execSQL(UICustomTable.getCreateSQL());
		db.execSQL(CoordinatorTable.getCreateSQL());
	}

	private static void dropAllTables(SQLiteDatabase db) {
		db.execSQL(UserTable.getDropSQL());
		db.execSQL(RoomTable.getDropSQL());
		db.execSQL(DeviceTable.getDropSQL());
		db.execSQL(PatternTable.getDropSQL());
		db.execSQL(UICustomTable.getDropSQL());
		db.execSQL(CoordinatorTable.getDropSQL());
	}

	/**
	 * Both version numbers are ignored, so every upgrade resets all tables whatever the gap. A
	 * SQLException while dropping is logged and swallowed, the drops after the failing one are
	 * skipped, and creation still runs.
	 */
	private static void resetAllTables(SQLiteDatabase db, 
			int oldVersion, int newVersion) {
		// Drop the old tables without saving any data.
		try {
			dropAllTables(db);
		} catch (SQLException e) {
			Log.e(TAG, "resetAllTables ERROR!");
		}

		// Create a new set of tables
		createAllTables(db);
	}

	// No indexes are defined.
	private static void createAllIndexes(SQLiteDatabase db) {
	}

}
