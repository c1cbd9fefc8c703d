/*
 * Keeps records of a NUMBER string and a TIME value in one SQLite table through a process-wide
 * singleton helper. Each write opens the database, runs one parameterised statement inside a
 * transaction, ends the transaction and closes the database. All public data methods are
 * synchronized on the instance, so these open and close cycles never overlap between threads.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.ArrayList;
import java.util.List;

public class RecordDatabase extends BaseSqliteHelper {
    private static final String tableName = SdkNames.getTableName();
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built helper to
     * other threads.
     */
    private static volatile RecordDatabase instance;

    private RecordDatabase(Context context) {
        super(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static RecordDatabase getInstance(Context context) {
        BlockTracer2.enter(72014);
        try {
            if (instance == null) {
                synchronized(RecordDatabase.class) {
                    if (instance == null) {
                        instance = new RecordDatabase(context);
                    }
                }
            }

            return instance;
        } finally {
            BlockTracer2.exit(72014);
        }
    }

    @Override
    public void createTable(SQLiteDatabase sqLiteDatabase) {
        BlockTracer2.enter(72015);
        // The column order ID, NUMBER, TIME is what queryAll reads by index 0, 1 and 2.
        String cmd = "CREATE TABLE IF NOT EXISTS " + tableName + "(" + "ID     INTEGER PRIMARY KEY AUTOINCREMENT," + "NUMBER VARCHAR(256)," + "TIME   INTEGER" + ")";
        sqLiteDatabase.execSQL(cmd);
        BlockTracer2.exit(72015);
    }

    @Override
    public void upgradeTable(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row's ID, or -1 if the insert or the ID lookup fails.
     */
    public synchronized long insert(String number, long time) {
        BlockTracer2.enter(72016);
        SQLiteDatabase sqLiteDatabase = openDatabase();
        sqLiteDatabase.beginTransaction();
        boolean success = true;
        try {
            StringBuilder cmd = new StringBuilder();
            cmd.append("INSERT INTO ").append(tableName);
            cmd.append("(NUMBER, TIME) VALUES(?,?)");
            sqLiteDatabase.execSQL(cmd.toString(), new Object[]{number, time});
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
        }

        // endTransaction commits only if setTransactionSuccessful ran; otherwise it rolls back.
        sqLiteDatabase.endTransaction();
        long id = -1L;
        if (success) {
            try {
                // last_insert_rowid is per connection, so it is read on the same handle before
                // closeDatabase.
                Cursor cursor = sqLiteDatabase.rawQuery("SELECT last_insert_rowid()", null);
                try {
                    cursor.moveToFirst();
                    id = cursor.getLong(0);
                } finally {
                    cursor.close();
                }
            } catch (Exception e) {
                id = -1L;
            }
        }

        closeDatabase();
        BlockTracer2.exit(72016);
        return id;
    }

    public synchronized boolean updateTime(long id, long time) {
        BlockTracer2.enter(72017);
        SQLiteDatabase sqLiteDatabase = openDatabase();
        sqLiteDatabase.beginTransaction();
        boolean success = true;

        try {
            String cmd = "UPDATE " + tableName + " SET " + "TIME=?" + " WHERE " + "ID=?";
            // Returns true even when no row has that ID, since execSQL reports no row count.
            sqLiteDatabase.execSQL(cmd, new Object[]{time, id});
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
        }

        sqLiteDatabase.endTransaction();
        closeDatabase();
        BlockTracer2.exit(72017);
        return success;
    }

    public synchronized boolean deleteOldest(int count) {
        BlockTracer2.enter(72019);
        SQLiteDatabase sqLiteDatabase = openDatabase();
        sqLiteDatabase.beginTransaction();
        boolean success = true;

        try {
            // Example: with TIME values 5, 1 and 3 and a count of 2, the subquery picks the rows
            // timed 1 and 3, leaving only the row timed 5.
            String cmd = "DELETE FROM " + tableName + " WHERE " + "ID" + " IN " + "(SELECT " + "ID" + " FROM " + tableName + " ORDER BY " + "TIME" + " ASC" + " LIMIT ?)";
            sqLiteDatabase.execSQL(cmd, new Object[]{count});
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
        }

        sqLiteDatabase.endTransaction();
        closeDatabase();
        BlockTracer2.exit(72019);
        return success;
    }

    public synchronized int count() {
        BlockTracer2.enter(72020);
        int rows = this.countRows(tableName, null);
        BlockTracer2.exit(72020);
        return rows;
    }

    public synchronized List<NumberBean> queryAll() {
        BlockTracer2.enter(72021);
        List<NumberBean> beanList = new ArrayList<>();
        // TIME DESC puts the most recent record first.
        String cmd = "SELECT * FROM " + tableName + " ORDER BY " + "TIME" + " DESC";
        Cursor cursor = this.query(cmd, null);
        // A null cursor gives an empty list, but a query with no rows gives null, so callers must
        // handle both.
        if (cursor == null) {
            BlockTracer2.exit(72021);
            return beanList;
        }

        cursor.moveToFirst();

        while(!cursor.isAfterLast()) {
            long id = cursor.getLong(0);
            String number = cursor.getString(1);
            long time = cursor.getLong(2);
            NumberBean bean = new NumberBean(id, number, time);
            beanList.add(bean);
            cursor.moveToNext();
        }

        cursor.close();
        closeDatabase();
        if (beanList.isEmpty()) {
            BlockTracer2.exit(72021);
            return null;
        }
        BlockTracer2.exit(72021);
        return beanList;
    }

    public synchronized boolean clearAll() {
        BlockTracer2.enter(72018);
        SQLiteDatabase sqLiteDatabase = openDatabase();
        sqLiteDatabase.beginTransaction();
        boolean success = false;

        try {
            String cmd = "DELETE FROM " + tableName;
            sqLiteDatabase.execSQL(cmd, new Object[0]);
            sqLiteDatabase.setTransactionSuccessful();
            // success becomes true only after the transaction is marked, so any failure leaves it
            // false.
            success = true;
        } catch (Exception e) {
            success = false;
        }

        sqLiteDatabase.endTransaction();
        closeDatabase();
        BlockTracer2.exit(72018);
        return success;
    }
}
