package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.common.utils.UploadFileManager
import com.dorvinia.cylavik.lzlogan.Logz
import kotlin.coroutines.cancellation.CancellationException

suspend fun recoverTasks() {
    // A failing restore is logged and the remaining tasks are still restored. A null task list
    // restores nothing.
    runCatching {
        UploadFileManager.getTasks()?.forEach { task ->
            runCatching {
                UploadFileManager.restoreTask(task.taskId)
            }.onFailure { e ->
                if (e is CancellationException) throw e
                Logz.tag("HomeExtractionFileViewModel").i("restoreTask failed: ${e.message}")
                e.printStackTrace()
            }

        }
    }.onFailure {
        if (it is CancellationException) throw it
        Logz.tag("HomeExtractionFileViewModel").i("getTasks failed: ${it.message}")
        it.printStackTrace()

    }

}
