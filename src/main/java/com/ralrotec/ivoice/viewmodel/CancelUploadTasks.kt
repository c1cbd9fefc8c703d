/*
 * Cancels every task UploadFileManager reports, one at a time, and logs any failure instead of
 * rethrowing it.
 */
package com.ralrotec.ivoice.viewmodel

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.utils.UploadFileManager
import com.dorvinia.cylavik.lzlogan.Logz

private suspend fun cancelUploadTasks() {
    BlockTracer2.enter(2896)
    try {
        // A null list cancels nothing, and a throw partway through skips the remaining tasks.
        UploadFileManager.getTasks()?.forEach {
            UploadFileManager.cancelTask(it.taskId)
        }
    } catch (e: Throwable) {
        Logz.tag("HomeExtractionFileViewModel").i("getTasks failed: ${e.message}")
        e.printStackTrace()
    }
    BlockTracer2.exit(2896)
}
