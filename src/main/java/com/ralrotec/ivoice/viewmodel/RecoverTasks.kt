package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.common.utils.UploadFileManager
import com.dorvinia.cylavik.lzlogan.Logz

suspend fun recoverTasks() {
    // One failing restore skips all remaining tasks; the failure is only logged. A null task list
    // restores nothing.
    runCatching {
        UploadFileManager.getTasks()?.forEach {
            UploadFileManager.restoreTask(it.taskId)

        }
    }.onFailure {
        Logz.tag("HomeExtractionFileViewModel").i("getTasks failed: ${it.message}")
        it.printStackTrace()

    }

}
