package com.dorvinia.cylavik.lzlogan.utils

import android.content.Context
import android.net.Uri
import android.os.StatFs
import java.io.File

/**
 * Log directories, free space, and the crash and sync times kept in the "logz_file_dispose"
 * preferences.
 */
object FileDisposeUtils {
    private const val PREFS = "logz_file_dispose"
    private const val KEY_CRASH_TIME = "crash_time"
    private const val KEY_SYNC_TIME = "sync_time"

    @JvmStatic
    fun checkPathFileExist(vararg paths: String) {
        for (path in paths) {
            val dir = File(path)
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
    }

    @JvmStatic
    fun getDefaultInternalZipPath(context: Context): String {
        return File(context.filesDir, "logz_zip").absolutePath
    }

    /** True when the path's volume has at least minFreeBytes free. */
    @JvmStatic
    fun isCanWriteSDCard(path: String, minFreeBytes: Long): Boolean {
        return try {
            val dir = File(path)
            dir.mkdirs()
            StatFs(dir.path).availableBytes >= minFreeBytes
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun isContentUriAccessible(context: Context, uri: Uri): Boolean {
        return try {
            context.contentResolver.openInputStream(uri)?.use { true } ?: false
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun saveCrashTime(context: Context, time: Long) {
        prefs(context).edit().putLong(KEY_CRASH_TIME, time).commit()
    }

    /** The time of the last crash not yet uploaded, or null. */
    @JvmStatic
    fun getLastCrashTime(context: Context): Long? {
        val prefs = prefs(context)
        return if (prefs.contains(KEY_CRASH_TIME)) prefs.getLong(KEY_CRASH_TIME, 0L) else null
    }

    @JvmStatic
    fun removeCrashTime(context: Context) {
        prefs(context).edit().remove(KEY_CRASH_TIME).apply()
    }

    /** The time up to which offline logs were synced; 0 before the first sync. */
    @JvmStatic
    fun getLastSyncTimeStamp(context: Context): Long {
        return prefs(context).getLong(KEY_SYNC_TIME, 0L)
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
