/*
 * Times each RDS file upload task from onStatStart to its end or failure. It posts the task ID,
 * file name, retry count and cost as a success or failure event through RDSAgent.
 */
package com.dorvinia.cylavik.rds.upload.stat

import android.os.SystemClock
import com.dorvinia.cylavik.rds.RDSAgent
import com.dorvinia.cylavik.rds.upload.UploadTask
import java.util.concurrent.ConcurrentHashMap

/**
 * Upload statistics of RDS files: the time from start to end of each task, posted as an RDS event
 * when the upload ends or fails.
 */
class RdsUploadStat : UploadStatListener {

    /**
     * Maps taskId to elapsedRealtime at start, in ms. The map is concurrent because listener calls
     * may come from different threads.
     */
    private val startTimes = ConcurrentHashMap<String, Long>()

    override fun onStatStart(task: UploadTask) {
        startTimes[task.taskId] = SystemClock.elapsedRealtime()
    }

    override fun onStatEnd(task: UploadTask) {
        RDSAgent.postEvent(EVENT_UPLOAD_SUCCESS, properties(task))
    }

    override fun onStatFail(task: UploadTask, failType: Int, errorMsg: String) {
        val properties = properties(task)
        // Adds the failure type and message to the shared fields.
        properties["failType"] = failType
        properties["errorMsg"] = errorMsg
        RDSAgent.postEvent(EVENT_UPLOAD_FAIL, properties)
    }

    private fun properties(task: UploadTask): HashMap<String, Any?> {
        // Removing the entry means each start is used once. A start at 1000 ms and an end at 1350
        // ms gives 350. An end with no start recorded, or a second end, gives -1.
        val start = startTimes.remove(task.taskId)
        return hashMapOf(
            "taskId" to task.taskId,
            "fileName" to task.rdsFile.logFile.name,
            "retryCount" to task.retryCount,
            "costTime" to if (start == null) -1L else SystemClock.elapsedRealtime() - start,
        )
    }

    companion object {
        private const val EVENT_UPLOAD_SUCCESS = "EVENT_INFRA_RDS_UPLOAD_SUCCESS"
        private const val EVENT_UPLOAD_FAIL = "EVENT_INFRA_RDS_UPLOAD_FAIL"
    }
}
