/*
 * Builds the Room database file.db on first use and hands out its two DAOs, each cached in its own
 * lazy value that reads the shared database. Creation first makes sure the database directory
 * exists, then registers the schema migrations from version 1 to 2 and from 2 to 3. getDao,
 * getTrimDao, trimDao and getFileDao all return the same extractionFileDao instance, while
 * getClipDao returns trimmedVideoDao.
 */
package app.files

import android.content.Context
import android.util.Log
import androidx.room.Room
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.timbre.repo.PendingFileDao
import app.timbre.repo.TimbreRepository
import com.ralrotec.ivoice.files.R
import com.ralrotec.ivoice.files.database.FileDataBase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * 文件数据库脚手架。
 *
 * 负责创建 [FileDataBase] 实例、管理数据库迁移并提供 DAO，
 * 通过 [FileDatabaseManager.getDao] 或 [FileDatabaseManager.getClipDao] 获取 DAO。
 */
object FileDatabaseManager {

    /**
     * Adds the trimmed_video table keyed by clientTaskId; IF NOT EXISTS makes it harmless when the
     * table is already present.
     */
    private class Migration1To2 : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(
                """CREATE TABLE IF NOT EXISTS trimmed_video (
    clientTaskId TEXT NOT NULL PRIMARY KEY,
    videoRelativePath TEXT NOT NULL,
    status INTEGER NOT NULL
)""",
            )
        }
    }

    /**
     * Rows that exist before the upgrade get clipStartMs and clipEndMs of 0, because NOT NULL
     * columns added by ALTER TABLE need a default.
     */
    private class Migration2To3 : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(
                """ALTER TABLE trimmed_video
ADD COLUMN clipStartMs INTEGER NOT NULL DEFAULT 0""",
            )
            db.execSQL(
                """ALTER TABLE trimmed_video
ADD COLUMN clipEndMs INTEGER NOT NULL DEFAULT 0""",
            )
        }
    }

    val migration1To2: Migration = Migration1To2()
    val migration2To3: Migration = Migration2To3()

    // ==================== DAO 提供 ====================

    private val databaseLazy: Lazy<FileDataBase> = lazy { createDatabase() }
    /**
     * Both DAO lazies read database, so the first DAO request also opens the database.
     */
    private val trimDaoLazy: Lazy<TimbreRepository> = lazy { provideTrimDao() }
    private val clipDaoLazy: Lazy<PendingFileDao> = lazy { provideClipDao() }

    // ==================== 数据库创建 ====================

    private fun createDatabase(): FileDataBase {
        val context = AppContextHolder.getAppContext()
        // Runs before Room builds so that the parent directory of file.db exists; a failure here
        // is only logged, and the build continues.
        ensureDatabaseDir(context)
        // allowMainThreadQueries lets DAO calls run on the main thread without Room's thread check
        // throwing.
        return Room.databaseBuilder(context, FileDataBase::class.java, "file.db")
            .addMigrations(migration1To2, migration2To3)
            .allowMainThreadQueries()
            .build()
    }

    val database: FileDataBase get() = databaseLazy.value

    private fun provideTrimDao(): TimbreRepository {
        val db = database
        return db.extractionFileDao()
    }

    private fun provideClipDao(): PendingFileDao {
        val db = database
        return db.trimmedVideoDao()
    }

    /**
     * 确保数据库目录存在，不存在则创建。
     */
    fun ensureDatabaseDir(context: Context) {
        try {
            val dbPath = context.getDatabasePath("file.db")
            val parentDir = dbPath.parentFile
            if (parentDir != null && !parentDir.exists()) {
                val success = parentDir.mkdirs()
                if (!success || !parentDir.exists()) {
                    throw IllegalStateException(
                        ResourceUtils.getString(
                            R.string.text_files_filedatabasemanager_text_001, parentDir.absolutePath
                        )
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("FileDatabaseManager", "确保数据库目录失败: " + e.message, e)
        }
    }

    // ==================== 公共 DAO 获取 ====================

    /**
     * 获取 [TimbreRepository] 实例。
     */
    fun getDao(): TimbreRepository = trimDaoLazy.value

    /**
     * 获取 [PendingFileDao] 实例。
     */
    fun getClipDao(): PendingFileDao = clipDaoLazy.value

    /** The extraction-file DAO under the names its callers use (getTrimDao(), trimDao, getFileDao()). */
    fun getTrimDao(): TimbreRepository = trimDaoLazy.value

    /**
     * Without this rename, the property getter would compile to getTrimDao(), which clashes with
     * the function of the same JVM signature above.
     */
    @get:JvmName("trimDaoValue")
    val trimDao: TimbreRepository get() = trimDaoLazy.value

    fun getFileDao(): TimbreRepository = trimDaoLazy.value
}
