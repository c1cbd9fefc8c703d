/*
 * Table-level query, update, insert and delete calls shaped like SQLiteDatabase's. The table name
 * comes first, and where clauses take positional arguments. Cursors from query belong to the
 * caller to close.
 */
package com.zentezo.component.quasafen.upload.storage;

import android.content.ContentValues;
import android.database.Cursor;

public interface StorageOperations {

    Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String sortBy);

    int update(String tableName, ContentValues values, String whereClause, String[] whereArgs);

    long insert(String tableName, String nullColumnHack, ContentValues values);

    int delete(String tableName, String whereClause, String[] whereArg);

}
