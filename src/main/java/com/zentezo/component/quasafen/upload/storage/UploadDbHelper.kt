/*
 * Stores upload data in a SQLite file, one file per non-empty appId, and uses a shared list of
 * StorageHelperCallback objects to set up and migrate the schema. The constructor resolves the
 * file path, calls onConfigure on every callback, then opens the writable database. Opening the
 * database runs onCreate, onUpgrade or onDowngrade against schema version 2, and each of these
 * hands the database to every callback in list order. The update, delete, insert and query methods
 * pass straight through to the open database and return 0 or an EmptyCursor when it is null or
 * closed.
 */
package com.zentezo.component.quasafen.upload.storage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import quasafen.report.QuasaFenLogger
import com.zentezo.component.quasafen.upload.common.getModuleName
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.io.File

/**
 * IO 文件写入DB,和更新的管理
 */
class UploadDbHelper(context: Context, appId: String) :
    SQLiteOpenHelper(context, buildDbPath(context, appId), null, 2),
    StorageOperations {
    /**
     * Stays null until openDatabase runs in init, which is why every operation checks it first.
     */
    private var database: SQLiteDatabase? = null

    companion object {

        val TAG = getModuleName() + ".UploadDBHelper"
        private const val DB_NAME = "romeupload.db"

        fun getDbName() = DB_NAME
        fun getTag() = TAG

        /**
         * Lives in the companion object, so every UploadDbHelper instance shares this one list and
         * sends its lifecycle calls to the same objects.
         */
        var storages: MutableList<StorageHelperCallback> =
            mutableListOf<StorageHelperCallback>().apply {
                add(UploadStorage())
            }

        /**
         * @param context 上下文
         * @param appId 为空时返回默认名称
         * @return 数据库全路径名
         */
        fun buildDbPath(context: Context?, appId: String): String {
            BlockTracer2.enter(23665)
            // A bare file name with no directory is resolved by SQLiteOpenHelper inside the app's
            // default databases folder.
            if (appId.isEmpty()) {
                val dbName = getDbName()
                BlockTracer2.exit(23665)
                return dbName
            }

            // For example, data dir /data/data/pkg and appId a1 give
            // /data/data/pkg/databases/a1/romeupload.db.
            val dbs = File(getDatabasesDir(context), appId)
            // The per-appId folder must exist before SQLite can create the file inside it.
            if (!dbs.exists()) {
                dbs.mkdirs()
            }
            val dbPath = dbs.path + "/" + getDbName()

            QuasaFenLogger.logInfo(getTag(), "getDBName() dbPath=$dbPath")
            BlockTracer2.exit(23665)
            return dbPath
        }

        /**
         * @param context 上下文
         * @return 数据库文件夹
         */
        fun getDatabasesDir(context: Context?): String {
            BlockTracer2.enter(23666)
            val dir =
                File(getDataDir(context), "databases")
            // If getDataDir returned null, the File has no parent and its path is just
            // "databases", so /data/system is used in its place.
            val databases = if (dir.path == "databases") {
                File("/data/system")
            } else {
                dir
            }.path
            BlockTracer2.exit(23666)
            return databases
        }

        /**
         * @return 应用数据文件夹
         */
        fun getDataDir(context: Context?): File? {
            BlockTracer2.enter(23667)
            // A non-empty appId always reaches this point through getDatabasesDir, so a null
            // context ends construction with this exception.
            if (context == null) {
                val runtimeException = RuntimeException("Not supported in system context")
                BlockTracer2.exit(23667)
                throw runtimeException
            }
            val dataDir: File? =
                context.applicationInfo.dataDir?.let {
                    File(it)
                }
            BlockTracer2.exit(23667)
            return dataDir
        }

    }

    /**
     * Callbacks are configured before the database opens, because opening it can run onCreate,
     * onUpgrade or onDowngrade, and those calls go to these callbacks.
     */
    init {
        storages.forEach { storage ->
            storage.onConfigure(this)
        }
        openDatabase()
    }

    /**
     * Matches by simple class name rather than by identity or subtype, so the first entry whose
     * class shares the simple name is returned, whatever its package.
     */
    fun findStorage(storageClass: Class<out StorageHelperCallback>): StorageHelperCallback? {
        BlockTracer2.enter(23786)
        storages.forEach { storage ->
            val name = storageClass.simpleName
            val storageName = storage.javaClass.simpleName
            if (name == storageName) {
                BlockTracer2.exit(23786)
                return storage
            }
        }
        BlockTracer2.exit(23786)
        return null
    }

    fun openDatabase() {
        BlockTracer2.enter(23785)
        // Opens or creates the file and compares its stored version with 2. That comparison
        // decides which lifecycle method runs.
        database = this.writableDatabase
        QuasaFenLogger.logInfo(TAG, "openDB() open dataBase ")
        BlockTracer2.exit(23785)
    }

    /**
     * 修改
     */
    override fun update(
        table: String,
        values: ContentValues,
        whereClause: String?,
        whereArgs: Array<String>?
    ): Int {
        BlockTracer2.enter(23790)
        // A missing or closed database gives 0 rows changed instead of an exception.
        return if (database == null || database?.isOpen == false) {
            BlockTracer2.exit(23790)
            0
        } else {
            val update = database?.update(table, values, whereClause, whereArgs) ?: 0
            BlockTracer2.exit(23790)
            update
        }
    }

    /**
     * 删除
     */
     override fun delete(table: String, whereClause: String?, whereArgs: Array<String>?): Int {
        BlockTracer2.enter(23791)
        return if (database == null || database?.isOpen == false) {
            BlockTracer2.exit(23791)
            0
        } else {
            val delete = database?.delete(table, whereClause, whereArgs) ?: 0
            BlockTracer2.exit(23791)
            delete
        }
    }

    /**
     * 插入
     */
     override fun insert(table: String, nullColumnHack: String?, values: ContentValues): Long {
        BlockTracer2.enter(23792)
        // Returns 0 when the database is unavailable, while SQLiteDatabase.insert itself returns
        // -1 on failure, so callers can tell these two cases apart.
        return if (database == null || database?.isOpen == false) {
            BlockTracer2.exit(23792)
            0
        } else {
            val insert = database?.insert(table, nullColumnHack, values) ?: 0
            BlockTracer2.exit(23792)
            insert
        }
    }

    /**
     * 查询
     */
     override fun query(
        table: String,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        orderBy: String?
    ): Cursor {
        BlockTracer2.enter(23794)
        return if (database == null || database?.isOpen == false) {
            val emptyCursor = EmptyCursor()
            BlockTracer2.exit(23794)
            emptyCursor
        } else {
            // groupBy and having are always passed as null, so callers can only filter and sort.
            val query = database?.query(
                table,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                orderBy
            ) as Cursor
            BlockTracer2.exit(23794)
            query
        }
    }

    /**
     * Runs only when the file has just been created, and each callback creates its own tables on
     * the same database.
     */
    override fun onCreate(database: SQLiteDatabase) {
        BlockTracer2.enter(23787)
        QuasaFenLogger.logDebug(TAG, "onCreate() ~~~")
        storages.forEach { callback ->
            callback.onCreate(database)
        }
        BlockTracer2.exit(23787)
    }

    /**
     * For example, a file stored at version 1 gives oldVersion 1 and newVersion 2 to each
     * callback, and each one migrates its own tables.
     */
    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        BlockTracer2.enter(23788)
        QuasaFenLogger.logDebug(
            TAG,
            "onUpgrade() from version $oldVersion to version $newVersion"
        )
        storages.forEach { callback ->
            callback.onUpgrade(database, oldVersion, newVersion)
        }
        BlockTracer2.exit(23788)
    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade, so the
     * callbacks alone decide how a newer file is handled.
     */
    override fun onDowngrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        BlockTracer2.enter(23789)
        QuasaFenLogger.logDebug(
            TAG,
            "onDowngrade() from version $oldVersion to version $newVersion"
        )
        storages.forEach { callback ->
            callback.onDowngrade(database, oldVersion, newVersion)
        }
        BlockTracer2.exit(23789)
    }
}
