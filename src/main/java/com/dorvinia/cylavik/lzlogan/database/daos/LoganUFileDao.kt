/*
 * Keeps one lazily created, process-wide SQLite helper that stores one row per log file, keyed by
 * name and path, with an upload status and a failure count. Tasks call insertNew and then
 * queryUploadFilter, so every file handed to RealSendRunnable has a row. RealSendRunnable reports
 * each outcome through updateUploadResult. queryRetryItems reads back the rows that failed at
 * least once and are still waiting.
 */
package com.dorvinia.cylavik.lzlogan.database.daos

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.util.Pair

/**
 * 日志文件上传记录：每个文件（名称 + 路径）是否已上传、重试了几次
 */
class LoganUFileDao private constructor(context: Context) :
    SQLiteOpenHelper(context, "logz_ufile.db", null, 1) {

    companion object {
        private const val TABLE = "logan_ufile"

        /** 未上传 */
        const val STATUS_WAIT = 0

        /** 已上传 */
        const val STATUS_UPLOADED = 1

        /** 没有该文件的记录 */
        const val STATUS_NONE = -1

        @Volatile
        private var instance: LoganUFileDao? = null

        @JvmStatic
        fun getInstance(context: Context?): LoganUFileDao = instance ?: synchronized(this) {
            // On the first call a null context makes requireNotNull throw
            // IllegalArgumentException. Once the instance exists, the context argument is ignored.
            instance ?: LoganUFileDao(requireNotNull(context).applicationContext ?: context).also { instance = it }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        // With a composite key, the same name under a different path is a separate row. New rows
        // start as STATUS_WAIT with retry 0 through the column defaults.
        db.execSQL(
            "CREATE TABLE $TABLE (name TEXT NOT NULL, path TEXT NOT NULL, status INTEGER NOT NULL DEFAULT 0, " +
                "retry INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (name, path))"
        )
    }

    /**
     * The schema is still at version 1, so no migration steps exist.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** 记录新文件，已有记录的保持不变 */
    fun insertNew(files: Map<Uri, String>) {
        val db = writableDatabase
        for ((uri, name) in files) {
            val values = ContentValues().apply {
                put("name", name)
                put("path", uri.toString())
            }
            // CONFLICT_IGNORE leaves the status and retry of a known file untouched, so recording
            // an uploaded file again does not reset it to waiting.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    /** 需要上传的文件：强制时全部，否则仅未上传的 */
    fun queryUploadFilter(files: Map<Uri, String>, force: Boolean): Map<Uri, String> {
        if (force) return files
        // A file passes when it has no row (STATUS_NONE) or is waiting. The path is compared as
        // uri.toString(), the same form insertNew stores.
        return files.filter { (uri, name) -> queryUploadStatus(name, uri.toString()) != STATUS_UPLOADED }
    }

    fun queryUploadStatus(name: String, path: String): Int = queryInt("status", name, path, STATUS_NONE)

    fun queryRetryColumn(name: String, path: String): Int = queryInt("retry", name, path, 0)

    /** 上传失败过、仍未上传的文件，每项为（文件路径，文件名） */
    fun queryRetryItems(): List<Pair<String, String>> {
        val items = ArrayList<Pair<String, String>>()
        // Waiting files with retry 0 are excluded. Each pair holds the path first and the name
        // second.
        readableDatabase.query(TABLE, arrayOf("path", "name"), "status = ? AND retry > 0", arrayOf(STATUS_WAIT.toString()),
            null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                items.add(Pair(cursor.getString(0), cursor.getString(1)))
            }
        }
        return items
    }

    /** 记录一次上传结果：成功标为已上传，失败时重试次数加一 */
    fun updateUploadResult(name: String, path: String, success: Boolean) {
        if (success) {
            writableDatabase.execSQL(
                "UPDATE $TABLE SET status = ? WHERE name = ? AND path = ?", arrayOf<Any>(STATUS_UPLOADED, name, path)
            )
        } else {
            // A failure leaves the status as it is, so a forced re-upload of an uploaded file that
            // fails keeps it uploaded but raises retry. Neither update touches anything when no
            // row matches.
            writableDatabase.execSQL(
                "UPDATE $TABLE SET retry = retry + 1 WHERE name = ? AND path = ?", arrayOf<Any>(name, path)
            )
        }
    }

    fun syncDelete(fn: String, path: String) {
        writableDatabase.delete(TABLE, "name = ? AND path = ?", arrayOf(fn, path))
    }

    fun syncDeleteOnlyPath(path: String) {
        writableDatabase.delete(TABLE, "path = ?", arrayOf(path))
    }

    fun deleteAll() {
        writableDatabase.delete(TABLE, null, null)
    }

    private fun queryInt(column: String, name: String, path: String, absent: Int): Int {
        // The caller's default is returned when no row matches: STATUS_NONE for status and 0 for
        // retry.
        return readableDatabase.query(TABLE, arrayOf(column), "name = ? AND path = ?", arrayOf(name, path), null, null, null)
            .use { cursor -> if (cursor.moveToFirst()) cursor.getInt(0) else absent }
    }
}
