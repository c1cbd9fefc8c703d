/*
 * Wraps an RDSFile for the upload queue with a random UUID id, a retry counter that drives
 * RDSSender's backoff, and the MD5 and URL recorded before each send.
 */
package com.dorvinia.cylavik.rds.upload

import com.dorvinia.cylavik.rds.writer.RDSFile
import java.util.UUID

class UploadTask(val rdsFile: RDSFile) {
    var taskId: String
        private set
    var retryCount: Int = 0 // 已重试次数
    var md5: String = ""
    var url: String = "" // 上传地址

    companion object {
        fun create(file: RDSFile): UploadTask {
            return UploadTask(file)
        }
    }

    init {
        this.taskId = UUID.randomUUID().toString()
    }

    override fun toString(): String {
        return "retryTime:$retryCount - ${rdsFile.logFile.name}"
    }
}
