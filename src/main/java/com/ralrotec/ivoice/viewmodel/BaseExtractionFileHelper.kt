package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.dorvinia.cylavik.lzlogan.Logz
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.files.FileDatabaseManager
import fm.lizhi.ralrotec.content.idl.extract.request.GetExtractionRecordRequest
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

    /**
     * 更新数据库
     */
    suspend fun ExtractionFileEntity.updateDb() {
        withContext(Dispatchers.IO) {
            FileDatabaseManager.getTrimDao().update(this@updateDb)
        }
    }

    /**
     * 插入数据库
     */
    suspend fun ExtractionFileEntity.insertDb() {
        withContext(Dispatchers.IO) {
            FileDatabaseManager.getTrimDao().insert(this@insertDb)
        }
    }

    /**
     * 删除数据库
     */
    suspend fun ExtractionFileEntity.deleteDb() {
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
        val tempFilePath = withContext(Dispatchers.IO) {
            // Any exception from saving becomes an empty path, which sends the entity to the
            // failure branch below.
            kotlin.runCatching {
                FilePickerUtils.saveTextToTempFile(entity.fileName, extractedText)
            }.getOrNull() ?: ""
        }
        // If saving fails, simpleContent and srcTempContentPath keep their earlier values, yet the
        // entity is still written to the database.
        if (tempFilePath.isNotEmpty()) {
            entity.simpleContent =
                if (tempFilePath.isNotEmpty()) FilePickerUtils.getSummary(extractedText) else ""
            entity.srcTempContentPath = tempFilePath
        } else {
            // 保存文件异常
            entity.extractStatus
            val reason = ResourceUtils.getString(R.string.选择文件_条件返回_导入文件读取异常)
            Logz.tag("BaseExtractionFileHelper").i(reason)
            entity.failReason = ResourceUtils.getString(R.string.file_import_fail)
        }
        entity.updateDb()
        return entity
    }

    /**
     * 获取提取结果
     */
    suspend fun ExtractIdlServiceClient.getExtractRecordService(
        entity: ExtractionFileEntity
    ): ExtractionFileEntity {
        // A task id of 0 means no server task exists, so the entity comes back unchanged with no
        // request and no database write.
        if (entity.extractTaskId == 0L) {
            return entity
        }
        Logz.tag("BaseExtractionFileHelper").i("getExtractRecordService extractTaskId=${entity.extractTaskId}")
        withContext(Dispatchers.IO) {
            val request = GetExtractionRecordRequest(entity.extractTaskId)
            val response = this@getExtractRecordService.getExtractionRecord(request)
            val data = response.data
            val code = response.code
            if (code == 0 && data != null) {
                entity.extractStatus = data.status
                // Status 0 counts as success. handleSaveTempFile writes the entity to the database
                // itself, so this branch has no separate updateDb call.
                if (data.status == 0) {
                    // 保存提取文本到文件
                    handleSaveTempFile(entity, data.extractedText)
                    // 打点
                    trackImportResult(true, entity.fileType, entity.fileSize)
                } else {
                    entity.failReason = data.failReason ?: ""
                    entity.updateDb()
                    // 打点
                    trackImportResult(false, entity.fileType, entity.fileSize)
                }
            } else {
                // Error codes other than 401 leave the entity untouched and unsaved, so it keeps
                // its earlier status.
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
        // Returns -1 for null JSON or an unknown biz and leaves the entity unchanged.
        if (jsonObject == null) {
            return -1
        }
        when (biz) {
            "TEXT_EXTRACTION_RESULT_MSG" -> {
                // 提取结果
                val statusStr = if (jsonObject.has("status")) {
                    jsonObject.getString("status")
                } else "2"// 默认为失败
                // A status that is not a number falls back to 2 (failed), the same as a missing
                // field.
                val status = kotlin.runCatching { statusStr.toInt() }.getOrNull() ?: 2
                this.extractStatus = status
                if (status == 3) {
                    // 非VIP用户提取
                    ToastUtils.showShortResSafe(
                        AppContextHolder.getAppContext(),
                        R.string.extract_status_no_vip
                    )
                }
                // failReason is always overwritten, and becomes empty when the field is absent,
                // even on success.
                this.failReason = if (jsonObject.has("failReason")) {
                    jsonObject.getString("failReason")
                } else ""
                return status
            }
        }
        return -1
    }

    /**
     * 打点
     */
    fun trackImportResult(success: Boolean, fileType: String, fileSize: Long) {
        EventTracker.trackResultBack(
            "RB2025080702",
            "导入文件",
            fileType = fileType,
            dim2 = fileSize,
            dim3 = if (success) "成功" else "失败"
        )
    }
}
