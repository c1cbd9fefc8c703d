/*
 * Keeps each imported file's extraction record in step across the local database, the extraction
 * service and an in-memory set of file hashes that this process is still extracting. A submit
 * stores either the server's task id or failure status 3. A later poll or push message then sets
 * the status, and status 0 writes the extracted text to a temp file with a summary. The store,
 * update and delete helpers adjust runningTasks before writing, so resetUnfinishedRecords can tell
 * records a live extraction here owns from those an earlier process left behind. Database work
 * runs on Dispatchers.IO, so callers must be in coroutines.
 */
package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.dorvinia.cylavik.lzlogan.Logz
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.files.FileDatabaseManager
import fm.lizhi.ralrotec.content.idl.extract.request.GetExtractionRecordRequest
import fm.lizhi.ralrotec.content.idl.extract.request.SubmitExtractionRequest
import fm.lizhi.ralrotec.content.idl.extract.service.ExtractIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.media.task.ExtractionFileEntity
import org.json.JSONException
import org.json.JSONObject

/**
 * 提取文件相关共通方法
 */
object BaseExtractionFileHelper {

    /** File hashes of the extractions this process runs: added when a record is stored unfinished, dropped when it ends. */
    private val runningTasks: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /**
     * Statuses 1 and 2 count as in progress; any other value, including 0 and 3, counts as ended.
     */
    private fun ExtractionFileEntity.isUnfinished() = extractStatus == 1 || extractStatus == 2

    /**
     * 更新数据库
     */
    suspend fun ExtractionFileEntity.updateDb() {
        // An ended record gives up its hash; an unfinished one keeps whatever membership insertDb
        // gave it, since this method never adds.
        if (!isUnfinished()) runningTasks.remove(fileHash)
        withContext(Dispatchers.IO) {
            FileDatabaseManager.getTrimDao().update(this@updateDb)
        }
    }

    /**
     * 插入数据库
     */
    suspend fun ExtractionFileEntity.insertDb() {
        // Only insert adds a hash, so only records first stored unfinished by this process are
        // shielded from resetUnfinishedRecords.
        if (isUnfinished()) runningTasks.add(fileHash) else runningTasks.remove(fileHash)
        withContext(Dispatchers.IO) {
            FileDatabaseManager.getTrimDao().insert(this@insertDb)
        }
    }

    /**
     * 删除数据库
     */
    suspend fun ExtractionFileEntity.deleteDb() {
        // The hash is dropped whatever the status, so a later record with the same hash starts
        // untracked.
        runningTasks.remove(fileHash)
        withContext(Dispatchers.IO) {
            FileDatabaseManager.getTrimDao().delete(this@deleteDb)
        }
    }

    /**
     * 保存提取文本到文件
     */
    @JvmStatic
    suspend fun handleSaveTempFile(
        entity: ExtractionFileEntity,
        extractedText: String
    ): ExtractionFileEntity {
        // Any exception thrown while saving becomes an empty path, which the branch below treats
        // as failure.
        val tempFilePath = withContext(Dispatchers.IO) {
            kotlin.runCatching {
                FilePickerUtils.saveTextToTempFile(entity.fileName, extractedText)
            }.getOrNull() ?: ""
        }
        // On success only the summary and path are set; the status stays as the caller left it,
        // for example 0 from getExtractRecordService.
        if (tempFilePath.isNotEmpty()) {
            entity.simpleContent =
                if (tempFilePath.isNotEmpty()) FilePickerUtils.getSummary(extractedText) else ""
            entity.srcTempContentPath = tempFilePath
        } else {
            // 保存文件异常
            entity.extractStatus = 3
            // The log gets the detailed reason, while the record stores the generic import-failure
            // text.
            val reason = ResourceUtils.getString(R.string.选择文件_条件返回_导入文件读取异常)
            Logz.tag("BaseExtractionFileHelper").i(reason)
            entity.failReason = ResourceUtils.getString(R.string.file_import_fail)
        }
        // The record is stored in both branches, so a failed save with status 3 also drops the
        // hash from runningTasks.
        entity.updateDb()
        return entity
    }

    /**
     * 获取提取结果
     */
    suspend fun ExtractIdlServiceClient.getExtractRecordService(
        entity: ExtractionFileEntity
    ): ExtractionFileEntity {
        // A zero task id means submitExtraction got no id, so the server is not asked and the
        // entity comes back unchanged.
        if (entity.extractTaskId == 0L) {
            return entity
        }
        Logz.tag("BaseExtractionFileHelper").i("getExtractRecordService extractTaskId=${entity.extractTaskId}")
        withContext(Dispatchers.IO) {
            val request = GetExtractionRecordRequest(entity.extractTaskId)
            val response = this@getExtractRecordService.getExtractionRecord(request)
            val data = response.data
            val code = response.code
            // The server status is copied first. Then 0 saves the text and tracks success, 1 or 2
            // only stores the status, and anything else stores the server's failReason and tracks
            // failure; for example, status 3 with a null reason stores an empty string.
            if (code == 0 && data != null) {
                entity.extractStatus = data.status
                if (data.status == 0) {
                    // 保存提取文本到文件
                    handleSaveTempFile(entity, data.extractedText)
                    // 打点
                    trackImportResult(true, entity.fileType, entity.fileSize)
                } else if (entity.isUnfinished()) {
                    entity.updateDb()
                } else {
                    entity.failReason = data.failReason ?: ""
                    entity.updateDb()
                    // 打点
                    trackImportResult(false, entity.fileType, entity.fileSize)
                }
            } else {
                // Other non-zero codes, and code 0 with null data, leave the entity and database
                // untouched so a later poll can retry; only 401 fails the record.
                if (code == 401) {
                    // 非VIP用户提取失败
                    entity.extractStatus = 3
                    entity.failReason = ResourceUtils.getString(R.string.file_import_fail)
                    entity.updateDb()
                }
            }
        }
        return entity
    }

    /**
     * 解析提取结果
     */
    @Throws(JSONException::class)
    fun ExtractionFileEntity.parseExtractResult(
        biz: String,
        jsonObject: JSONObject?
    ): Int {
        // Null JSON or any biz other than the result message returns -1 and leaves the entity
        // untouched.
        if (jsonObject == null) {
            return -1
        }
        when (biz) {
            "TEXT_EXTRACTION_RESULT_MSG" -> {
                // 提取结果
                val statusStr = if (jsonObject.has("status")) {
                    // JSONObject.getString turns a numeric value into its text, so both "0" and 0
                    // parse below.
                    jsonObject.getString("status")
                } else "2"// 默认为失败
                // A non-numeric status such as "abc" becomes 2. The fields are only set on the
                // entity, not stored; the caller must persist them, for example with updateDb.
                val status = kotlin.runCatching { statusStr.toInt() }.getOrNull() ?: 2
                this.extractStatus = status
                // Status 3 also shows a toast on the application context; the failReason is still
                // read below.
                if (status == 3) {
                    // 非VIP用户提取
                    ToastUtils.showShortResSafe(
                        AppContextHolder.getAppContext(),
                        R.string.extract_status_no_vip
                    )
                }
                this.failReason = if (jsonObject.has("failReason")) {
                    jsonObject.getString("failReason")
                } else ""
                return status
            }
        }
        return -1
    }

    // The same helpers with the entity as the first argument, as the view models call them.

    @JvmName("updateDbOf")
    suspend fun updateDb(entity: ExtractionFileEntity) = entity.updateDb()

    @JvmName("insertDbOf")
    suspend fun insertDb(entity: ExtractionFileEntity) = entity.insertDb()

    @JvmName("getExtractRecordServiceOf")
    suspend fun getExtractRecordService(client: ExtractIdlServiceClient, entity: ExtractionFileEntity) =
        client.getExtractRecordService(entity)

    @JvmName("parseExtractResultOf")
    fun parseExtractResult(entity: ExtractionFileEntity, biz: String, jsonObject: JSONObject?) =
        entity.parseExtractResult(biz, jsonObject)

    suspend fun getExtractRecord(client: ExtractIdlServiceClient, entity: ExtractionFileEntity) =
        client.getExtractRecordService(entity)

    /** The stored record of a file, by its hash; null when the file was never imported. */
    suspend fun getExtractRecordByHash(fileHash: String): ExtractionFileEntity? =
        withContext(Dispatchers.IO) { FileDatabaseManager.getTrimDao().findByKey(fileHash) }

    /** True once 100 files are stored, the most an account may import. */
    suspend fun isLimitCount(): Boolean =
        withContext(Dispatchers.IO) { FileDatabaseManager.getTrimDao().getCount() >= 100 }

    /**
     * Submits the uploaded file for extraction. On success the record keeps the server's task
     * id; otherwise it fails (status 3) with the server's message. Either way it is stored.
     */
    suspend fun submitExtraction(client: ExtractIdlServiceClient, entity: ExtractionFileEntity) {
        // A thrown exception, such as a network error, yields null and falls into the failure
        // branch.
        val result = runCatching {
            client.submitExtraction(SubmitExtractionRequest(entity.isTxtType(), entity.uploadPath, entity.fileName))
        }.getOrNull()
        if (result != null && result.code == 0) {
            // A success with no data leaves the id at 0, so getExtractRecordService later skips
            // this record.
            entity.extractTaskId = result.data?.textExtractionRecordId ?: 0L
        } else {
            entity.extractStatus = 3
            // The generic text is used only when there was no response or no message could be
            // taken from it.
            entity.failReason = result?.let { CommonUtils.getResponseMessage(it) }
                ?: ResourceUtils.getString(R.string.file_import_fail)
        }
        // The record is stored through updateDb, so its runningTasks membership changes only when
        // status 3 ends it.
        entity.updateDb()
    }

    /**
     * Marks as failed (status 3) every stored record still extracting (status 1 or 2) that no
     * extraction of this process runs: a killed process left it behind, and nothing will finish it.
     * Records of the extractions still running here stay untouched.
     */
    suspend fun resetUnfinishedRecords() {
        withContext(Dispatchers.IO) {
            val hashes = ArrayList<String>()
            // The hashes are gathered first, and use closes the cursor before any update writes to
            // the same table.
            FileDatabaseManager.database.query(
                "SELECT file_hash FROM extraction_file WHERE extract_status = ? OR extract_status = ?", arrayOf<Any>(1, 2)
            ).use { cursor ->
                while (cursor.moveToNext()) cursor.getString(0)?.let { hashes.add(it) }
            }
            for (hash in hashes) {
                if (runningTasks.contains(hash)) continue
                // The record may have been deleted since the query.
                val entity = FileDatabaseManager.getTrimDao().findByKey(hash) ?: continue
                // The status is checked again because it may have changed between the query and
                // this load.
                if (!entity.isUnfinished()) continue
                entity.extractStatus = 3
                entity.failReason = ResourceUtils.getString(R.string.file_import_fail)
                entity.updateDb()
            }
        }
    }

    /**
     * 打点
     */
    fun trackImportResult(success: Boolean, fileType: String, fileSize: Long) {
        // The event id and label are fixed; the file size goes in dim2 and the outcome text in
        // dim3.
        EventTracker.trackResultBack(
            "RB2025080702",
            "导入文件",
            fileType = fileType,
            dim2 = fileSize,
            dim3 = if (success) "成功" else "失败"
        )
    }
}
