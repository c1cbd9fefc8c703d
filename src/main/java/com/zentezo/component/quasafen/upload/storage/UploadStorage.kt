/*
 * Persists upload tasks in a single SQLite table named upload, one row per taskId, and rebuilds
 * UploadTask objects from those rows. The helper arrives through onConfigure and is kept in
 * dbHelper. Every read and write goes through it with safe calls, so before onConfigure runs,
 * writes return 0 and reads return null. Nested objects are stored as JSON text: FileInfo and the
 * voucher's address fields through JSONObject with the key fields below, and credentials, file
 * names and part lists through a shared Gson. A task is inserted once, later updates fill the
 * voucher, upload id and part columns, and cursorToTask, buildVoucher and parseFileInfo reverse
 * those encodings on read.
 */
package com.zentezo.component.quasafen.upload.storage

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import quasafen.report.QuasaFenLogger
import com.zentezo.component.quasafen.upload.common.getModuleName
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.model.Credentials
import com.zentezo.component.quasafen.upload.model.FileInfo
import com.zentezo.component.quasafen.upload.model.FileNames
import com.zentezo.component.quasafen.upload.model.PartInfo
import com.zentezo.component.quasafen.upload.model.SessionVoucher
import com.zentezo.component.quasafen.upload.model.UploadAccessControl
import com.zentezo.component.quasafen.upload.model.UploadStatus
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * Receives database lifecycle callbacks as a StorageHelperCallback and owns the mapping between
 * the upload table's columns and UploadTask fields.
 */
class UploadStorage : StorageHelperCallback {
    companion object {
        @JvmField
        val TAG = getModuleName() + ".UploadStorage"
    }
    /**
     * Null until onConfigure assigns it; every method checks it with a safe call instead of
     * failing.
     */
    var dbHelper: StorageOperations? = null

    /**
     * Built on the first getGson call and then reused by every Gson conversion in this class.
     */
    private val gsonLazy: Lazy<Gson> = lazy { Gson() }

    fun getGson(): Gson {
        return gsonLazy.value
    }

    /**
     * JSON keys for the fileInfo column; fileInfoToJson writes and parseFileInfo reads with the
     * same names, so renaming one stops rows already stored from parsing.
     */
    val accessModeKey = "accessMode"
    val fileNameKey = "fileName"
    val filePathKey = "filePath"
    val uriKey = "uri"
    val fileSizeKey = "fileSize"
    val contentTypeKey = "contentType"
    /**
     * Also used as column names in insertTask and cursorToTask, matching app_id and host_app in
     * the table definition.
     */
    val appIdKey = "app_id"
    val hostAppKey = "host_app"

    /**
     * JSON keys for the sessionVoucher column, shared by voucherToJson and buildVoucher; the last
     * three are var, so reassigning them changes which keys later writes and reads use.
     */
    val bucketKey = "bucket"
    var regionKey = "region"
    var fileSystemKey = "fileSystem"
    var hostKey = "host"

    override fun onConfigure(helper: UploadDbHelper) {
        dbHelper = helper
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // Every column except taskId has a default, so a row from insertTask, which sets only some
        // columns, reads back with empty strings or 0 in the voucher, upload id and part columns
        // until later updates fill them.
        val str = ("CREATE TABLE IF NOT EXISTS upload " +
            "(taskId TEXT PRIMARY KEY, "
            + "app_id TEXT DEFAULT '', "
            + "host_app TEXT DEFAULT '', "
            + "accessControl TEXT DEFAULT '', "
            + "createTime INTEGER DEFAULT '0', "
            + "status TEXT DEFAULT '', "
            + "targetDir TEXT DEFAULT '', "
            + "customFileName TEXT DEFAULT '', "
            + "fileInfo TEXT DEFAULT '', "
            + "sessionVoucher TEXT DEFAULT '', "
            + "credentials TEXT DEFAULT '', "
            + "uploadPath TEXT DEFAULT '', "
            + "fileNames TEXT DEFAULT '', "
            + "uploadSize TEXT DEFAULT '', "
            + "uploadId TEXT DEFAULT '', "
            + "uploadCost INTEGER DEFAULT '0', "
            + "totalPart INTEGER DEFAULT '0', "
            + "partInfos TEXT DEFAULT ''" +
            ");")
        QuasaFenLogger.logDebug(TAG, "createTable() str=$str")
        db?.execSQL(str)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Only the step from version 1 to 2 is handled, adding the three columns that onCreate
        // already includes; any other version pair leaves the table as it is.
        if (oldVersion == 1 && newVersion == 2) {
            db?.execSQL("ALTER TABLE upload ADD COLUMN customFileName TEXT DEFAULT ''")
            db?.execSQL("ALTER TABLE upload ADD COLUMN app_id TEXT DEFAULT ''")
            db?.execSQL("ALTER TABLE upload ADD COLUMN host_app TEXT DEFAULT ''")
            QuasaFenLogger.logDebug(TAG, "onUpgrade() from version $oldVersion to version $newVersion")
        }
    }

    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // No schema change is made on downgrade; the added columns stay in place and the step is
        // only logged.
        if (oldVersion == 2 && newVersion == 1) {
            QuasaFenLogger.logDebug(TAG, "onDowngrade() from version $oldVersion to version $newVersion")
        }
    }

    /**
     * 删除指定 taskId 的数据
     */
    fun countTask(taskId: String): Int {
        // Removes the row whose taskId matches and returns the number of rows the helper reports
        // deleted, 0 when nothing matches or no helper is set.
        return dbHelper?.delete("upload", "taskId=?", arrayOf(taskId)) ?: 0
    }

    /**
     * 插入一行数据
     */
    fun insertTask(
        taskId: String,
        appId: String,
        hostApp: String?,
        createTime: Long,
        fileInfo: FileInfo,
        status: UploadStatus,
        targetDir: String?,
        customFileName: String?,
        accessControl: UploadAccessControl,
    ): Long {
        // Columns not put here take their table defaults; hostApp and customFileName fall back to
        // an empty string so they are not stored as null.
        val values = ContentValues()
        values.put(appIdKey, appId)
        values.put(hostAppKey, hostApp ?: "")
        values.put("taskId", taskId)
        values.put("createTime", createTime)
        values.put("status", status.name)
        values.put("fileInfo", fileInfoToJson(fileInfo))
        values.put("targetDir", targetDir)
        values.put("customFileName", customFileName?: "")
        values.put("accessControl", accessControl.name)
        // Returns whatever the helper's insert returns, or 0 when no helper is set.
        val result = dbHelper?.insert("upload", null, values) ?: 0L
        QuasaFenLogger.logDebug(TAG, "insertFileInfo() result=$result")
        return result
    }

    fun fileInfoToJson(fileInfo: FileInfo): String {
        val jsonObject = JSONObject()
        jsonObject.put(accessModeKey, fileInfo.accessMode.name)
        jsonObject.put(fileNameKey, fileInfo.fileName)
        jsonObject.put(filePathKey, fileInfo.absolutePath)
        // When the uri is null, JSONObject.put leaves the key out, so parseFileInfo later reads an
        // empty string for it.
        jsonObject.put(uriKey, fileInfo.uri?.toString())
        jsonObject.put(fileSizeKey, fileInfo.fileSize)
        jsonObject.put(contentTypeKey, fileInfo.contentType)
        return jsonObject.toString()
    }

    fun voucherToJson(sessionVoucher: SessionVoucher): String {
        val jsonObject = JSONObject()
        jsonObject.put(bucketKey, sessionVoucher.bucket)
        jsonObject.put(regionKey, sessionVoucher.region)
        jsonObject.put(fileSystemKey, sessionVoucher.fileSystem)
        jsonObject.put(hostKey, sessionVoucher.host)
        return jsonObject.toString()
    }

    /**
     * 获取上传组件的所有数据
     */
    fun queryAllTasks(): List<UploadTask?>? {
        val result: MutableList<UploadTask?> = ArrayList()
        var cursor: Cursor? = null
        try {
            // Reads every row with no filter or order.
            cursor = dbHelper?.query("upload", null, null, null, null)
            while (cursor != null && cursor.moveToNext()) {
                val task: UploadTask? = cursorToTask(cursor)
                result.add(task)
            }
            // An empty table yields null rather than an empty list, and so does any exception,
            // including one from a single bad row, which discards the rows already read.
            if (result.size > 0) {
                return result
            }
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
        } finally {
            // Closed on every path, including the early return.
            cursor?.close()
        }
        return null
    }

    fun cursorToTask(cursor: Cursor): UploadTask {
        val task = UploadTask()
        // Each column is looked up by name; a stored status or accessControl text that is not an
        // enum constant name makes valueOf throw, which the calling query catches and logs.
        val appId: String = cursor.getString(cursor.getColumnIndex(appIdKey))
        val hostApp: String? = cursor.getString(cursor.getColumnIndex(hostAppKey))
        val taskId: String = cursor.getString(cursor.getColumnIndex("taskId"))
        val accessControlString: String = cursor.getString(cursor.getColumnIndex("accessControl"))
        val createTime: Long = cursor.getLong(cursor.getColumnIndex("createTime"))
        val statusString: String = cursor.getString(cursor.getColumnIndex("status"))
        val targetDir: String? = cursor.getString(cursor.getColumnIndex("targetDir"))
        val customFileName: String? = cursor.getString(cursor.getColumnIndex("customFileName"))
        val fileInfoString: String? = cursor.getString(cursor.getColumnIndex("fileInfo"))
        val voucherString: String? = cursor.getString(cursor.getColumnIndex("sessionVoucher"))
        val credentialsString: String? = cursor.getString(cursor.getColumnIndex("credentials"))
        val uploadPath: String = cursor.getString(cursor.getColumnIndex("uploadPath"))
        val fileNameString: String? = cursor.getString(cursor.getColumnIndex("fileNames"))
        val uploadSize: Long = cursor.getLong(cursor.getColumnIndex("uploadSize"))
        val uploadId: String? = cursor.getString(cursor.getColumnIndex("uploadId"))
        val uploadCost: Long = cursor.getLong(cursor.getColumnIndex("uploadCost"))
        val totalPart: Int = cursor.getInt(cursor.getColumnIndex("totalPart"))
        val partInfoString: String? = cursor.getString(cursor.getColumnIndex("partInfos"))
        task.taskId = taskId
        task.appId = appId
        // Columns are copied onto task fields as mapped here: host_app to uploadKey, uploadPath to
        // tag, uploadId to errorReason, uploadCost to uploadedBytes and totalPart to attempts.
        task.uploadKey = hostApp
        task.startTime = createTime
        task.status = UploadStatus.valueOf(statusString)
        task.targetDir = targetDir
        task.fileName = customFileName
        task.fileInfo = parseFileInfo(fileInfoString)
        task.voucher = buildVoucher(voucherString, credentialsString, fileNameString)
        task.accessControl = UploadAccessControl.valueOf(accessControlString)
        task.tag = uploadPath
        task.totalBytes = uploadSize
        task.errorReason = uploadId
        task.uploadedBytes = uploadCost
        task.attempts = totalPart
        // partInfos holds the Gson JSON array written by updatePartInfos; a fresh row holds an
        // empty string there and leaves chunkQueue untouched.
        if (!partInfoString.isNullOrEmpty()) {
            val type: Type? = object : TypeToken<List<PartInfo?>?>() {}.type
            task.chunkQueue.addAll(getGson().fromJson(partInfoString, type))
        }
        return task
    }

    fun buildVoucher(
        voucherString: String?,
        credentialsString: String?,
        fileNameString: String?,
    ): SessionVoucher {
        val voucher = SessionVoucher()
        // Each of the three sources is optional; an empty column leaves the matching voucher
        // fields at whatever SessionVoucher sets by default.
        if (!voucherString.isNullOrEmpty()) {
            val voucherJson = JSONObject(voucherString)
            voucher.bucket = voucherJson.optString(bucketKey)
            voucher.host = voucherJson.optString(hostKey)
            voucher.fileSystem = voucherJson.optString(fileSystemKey)
            voucher.region = voucherJson.optString(regionKey)
        }
        if (!credentialsString.isNullOrEmpty()) {
            voucher.credentials = getGson().fromJson(credentialsString, Credentials::class.java)
        }
        // updateSessionVoucher stores the text null when fileNames was null; that text is not
        // empty, and Gson parses it back to a null list.
        if (!fileNameString.isNullOrEmpty()) {
            val listType: Type? = object : TypeToken<List<FileNames?>?>() {}.type
            voucher.fileNames = getGson().fromJson(fileNameString, listType)
        }
        return voucher
    }

    fun parseFileInfo(fileInfoString: String?): FileInfo? {
        // Empty or null text gives null instead of a FileInfo.
        if (fileInfoString.isNullOrEmpty()) return null
        val fileInfo = FileInfo()
        val jsonObject = JSONObject(fileInfoString)
        // A missing or unknown accessMode makes valueOf throw, since optString returns an empty
        // string for an absent key.
        fileInfo.accessMode = FileInfo.AccessMode.valueOf(jsonObject.optString(accessModeKey))
        fileInfo.fileName = jsonObject.optString(fileNameKey)
        fileInfo.fileSize = jsonObject.optLong(fileSizeKey)
        fileInfo.contentType = jsonObject.optString(contentTypeKey)
        fileInfo.absolutePath = jsonObject.optString(filePathKey)
        // An absent uri key parses to an empty Uri rather than null.
        fileInfo.uri = Uri.parse(jsonObject.optString(uriKey))
        return fileInfo
    }

    /**
     * 获取上传组件的单个数据
     */
    fun queryTask(taskId: String): UploadTask? {
        var cursor: Cursor? = null
        try {
            // taskId is the primary key, so at most one row matches and only the first is
            // converted.
            cursor = dbHelper?.query("upload", null, "taskId=?", arrayOf(taskId), null)
            if (cursor != null && cursor.moveToNext()) {
                return cursorToTask(cursor)
            }
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * 将等待中和上传中的任务置为暂停
     */
    fun suspendActiveTasks() {
        try {
            // Built from enum names as literal SQL with no bind arguments; after a successful run,
            // no row is left in WAITING or UPLOADING.
            val whereClause = "status='${UploadStatus.WAITING.name}' or status='${UploadStatus.UPLOADING.name}'"
            val contentValues = ContentValues()
            contentValues.put("status", UploadStatus.SUSPENDED.name)
            dbHelper?.update("upload", contentValues, whereClause, null)
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
        }
    }

    fun updateStatus(taskId: String, uploadStatus: UploadStatus): Int {
        try {
            val values = ContentValues()
            values.put("status", uploadStatus.name)
            // Returns the number of rows changed, 0 for an unknown taskId, a missing helper or an
            // exception.
            return dbHelper?.update("upload", values, "taskId=?", arrayOf(taskId)) ?: 0
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
        }
        return 0
    }

    fun updateSessionVoucher(taskId: String, sessionVoucher: SessionVoucher, uploadKey: String): Int {
        try {
            val values = ContentValues()
            // The voucher is split over three columns, with address fields as JSONObject text and
            // credentials and fileNames as Gson JSON, which buildVoucher joins back; uploadKey
            // goes to uploadPath, which cursorToTask puts into tag.
            values.put("sessionVoucher", voucherToJson(sessionVoucher))
            // Missing credentials become an empty string so buildVoucher skips them on read.
            val credentials = sessionVoucher.credentials?.let { getGson().toJson(it) } ?: ""
            values.put("credentials", credentials)
            val fileNames = getGson().toJson(sessionVoucher.fileNames)
            values.put("fileNames", fileNames ?: "")
            values.put("uploadPath", uploadKey)
            return dbHelper?.update("upload", values, "taskId=?", arrayOf(taskId)) ?: 0
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
        }
        return 0
    }

    fun updateUploadId(taskId: String, uploadId: String): Int {
        try {
            val contentValues = ContentValues()
            contentValues.put("uploadId", uploadId)
            // Only the uploadId column changes; cursorToTask later places this value in the task's
            // errorReason.
            return dbHelper?.update("upload", contentValues, "taskId=?", arrayOf(taskId)) ?: 0
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
        }
        return 0
    }

    fun updatePartInfos(taskId: String, partInfos: List<PartInfo?>, uploadSize: Long, uploadCost: Long, uploadPart: Int): Int {
        try {
            val values = ContentValues()
            // The byte counts, part count and part list are changed by a single update call rather
            // than separately.
            values.put("uploadSize", uploadSize)
            values.put("uploadCost", uploadCost)
            values.put("totalPart", uploadPart)
            // Serialized as a JSON array that cursorToTask reads back through a TypeToken into
            // chunkQueue.
            values.put("partInfos", getGson().toJson(partInfos))
            return dbHelper?.update("upload", values, "taskId=?", arrayOf(taskId)) ?: 0
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
        }
        return 0
    }

}
