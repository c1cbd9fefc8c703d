/*
 * Hooks named after SQLiteOpenHelper's lifecycle steps. onConfigure receives the UploadDbHelper;
 * the others receive the SQLiteDatabase, plus the old and new versions when the version changes.
 */
package com.zentezo.component.quasafen.upload.storage;

import android.database.sqlite.SQLiteDatabase;

public interface StorageHelperCallback {
    void onConfigure(UploadDbHelper helper);

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
