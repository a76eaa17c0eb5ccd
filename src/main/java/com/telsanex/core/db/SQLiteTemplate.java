package com.telsanex.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the DAOs' queries on the helper's database (TelsaNexDatabase's) and maps each row of the
 * result through a RowMapper. Values always go in as selection arguments, never into the SQL text.
 */
public class SQLiteTemplate {

    /**
     * Turns the cursor's current row (number rowNum, from 0) into an object.
     */
    public interface RowMapper<T> {
        T mapRow(Cursor cursor, int rowNum);
    }

    private final SQLiteOpenHelper mOpenHelper;

    public SQLiteTemplate(SQLiteOpenHelper openHelper) {
        mOpenHelper = openHelper;
    }

    /**
     * @param writeable true returns a writable database, otherwise a readable database.
     */
    public SQLiteDatabase getDb(boolean writeable) {
        return writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper.getReadableDatabase();
    }

    /**
     * The first row of the query, mapped; null when the query gives no row.
     */
    public <T> T queryForObject(RowMapper<T> rowMapper, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit) {
        Cursor cursor = getDb(false).query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
        try {
            return cursor.moveToFirst() ? rowMapper.mapRow(cursor, 0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Every row of the query, mapped, in the query's order; an empty list when there is none.
     */
    public <T> List<T> queryForList(RowMapper<T> rowMapper, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = getDb(false).query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Runs a count query (SELECT COUNT(*) ...) with its arguments: true when the count is above 0.
     */
    public boolean isExistsBySQL(String sql, String[] selectionArgs) {
        Cursor cursor = getDb(false).rawQuery(sql, selectionArgs);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
