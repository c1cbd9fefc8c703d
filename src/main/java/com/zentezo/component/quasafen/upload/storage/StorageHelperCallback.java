package com.zentezo.component.quasafen.upload.storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * onConfigure receives the helper itself, while the other three callbacks receive the
 * SQLiteDatabase.
 */
public interface StorageHelperCallback {
    void onConfigure(UploadDbHelper helper);

    void onCreate(SQLiteDatabase db);

    void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion);

    void onDowngrade2(SQLiteDatabase db, int oldVersion, int newVersion);
}
