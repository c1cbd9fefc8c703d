/*
 * Builds the Room database for file.db once, on first access, after making sure its directory
 * exists, and exposes its DAO.
 */
package com.ralrotec.ivoice.files.database

import android.content.Context
import android.util.Log
import androidx.room.Room
import app.common.AppContextHolder
import wc.FileDao

object FileDatabaseManager {
    val db: FileDataBase by lazy {
        val context = AppContextHolder.getContext()
        // 确保数据库目录存在
        ensureDatabaseDirectory(context)
        Room.databaseBuilder(context, FileDataBase::class.java, "file.db").b().a()
    }

    /**
     * Set when the object initialises, so touching the object builds db straight away.
     */
    val dbSubscription: FileDao = db.fileDao()

    private fun ensureDatabaseDirectory(context: Context) {
        try {
            val dbPath = context.getDatabasePath("file.db")
            val dbDir = dbPath.parentFile
            if (dbDir != null && !dbDir.exists()) {
                val created = dbDir.mkdirs()
                if (!created || !dbDir.exists()) {
                    // This is caught just below, so a directory that cannot be created is only
                    // logged and building the database still goes on.
                    throw IllegalStateException("无法创建数据库目录: ${dbDir.absolutePath}")
                }
            }
        } catch (e: Exception) {
            Log.e("FileDatabaseManager", "确保数据库目录失败: ${e.message}", e)
        }
    }
}
