/*
 * Gives subclasses SQLite access through a DatabaseManager built around an open helper that
 * receives this instance. Raw queries run on the writable handle, and any exception turns into a
 * null cursor. countRows reads one COUNT value and then closes the manager and calls
 * DatabaseManager.release through closeDatabase.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class BaseSqliteHelper implements SqliteHelperApi {
    protected DatabaseManager databaseManager;

    public BaseSqliteHelper(Context context) {
        databaseManager = DatabaseManager.create(new DatabaseOpenHelper(context, this));
    }

    /**
     * Every exception, including a failure to open the database, becomes null, so each caller has
     * to check for null before using the cursor.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        Cursor cursor;
        BlockTracer2.enter(67718);
        try {
            cursor = this.getWritableDatabase().rawQuery(sql, selectionArgs);
        } catch (Exception exception) {
            BlockTracer2.exit(67718);
            return null;
        }
        BlockTracer2.exit(67718);
        return cursor;
    }

    public SQLiteDatabase getWritableDatabase() {
        BlockTracer2.enter(67717);
        SQLiteDatabase sQLiteDatabase = databaseManager.getWritable();
        BlockTracer2.exit(67717);
        return sQLiteDatabase;
    }

    public SQLiteDatabase getReadableDatabase() {
        BlockTracer2.enter(67716);
        SQLiteDatabase sQLiteDatabase = databaseManager.getReadable();
        BlockTracer2.exit(67716);
        return sQLiteDatabase;
    }

    public synchronized void closeDatabase() {
        BlockTracer2.enter(67720);
        databaseManager.close();
        DatabaseManager.release();
        BlockTracer2.exit(67720);
    }

    public int countRows(String tableName, String[] args) {
        BlockTracer2.enter(67719);
        // COUNT(ID) skips rows whose ID is null. The args bind only to placeholders, while
        // tableName is concatenated into the SQL as is.
        Cursor cursor = query("SELECT COUNT(ID) FROM " + tableName, args);
        int rowCount = 0;
        // A failed query returns 0 without calling closeDatabase, so only the success path closes
        // and releases the database.
        if (cursor == null) {
            BlockTracer2.exit(67719);
            return 0;
        } else {
            // A COUNT query yields exactly one row, so moveToFirst lands on it; the cursor is
            // closed before closeDatabase shuts the database it reads from.
            cursor.moveToFirst();
            if (!cursor.isNull(0))
                rowCount = cursor.getInt(0);
            cursor.close();
            closeDatabase();
            BlockTracer2.exit(67719);
            return rowCount;
        }
    }
}
