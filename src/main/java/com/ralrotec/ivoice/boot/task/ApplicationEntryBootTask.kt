/*
 * Boot task named BOOT_APPLICATION_ENTRY_TASK whose bootRun is empty, passing its required names
 * to BootTask.
 */
package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask

/**
 * 应用入口占位任务。
 */
class ApplicationEntryBootTask(vararg requires: String) : BootTask(
    "BOOT_APPLICATION_ENTRY_TASK",
    *requires
) {
    override suspend fun bootRun() {
        // 空实现
    }

    companion object
}
