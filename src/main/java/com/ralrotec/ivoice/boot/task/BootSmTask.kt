package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask
import com.dorvinia.cylavik.lzlogan.Logz

/**
 * Marks the SM step, after the network and the sensors data task; running it only writes a log
 * line.
 */
class BootSmTask(vararg request: String) : BootTask("BOOT_SM_TASK", *request) {

    override suspend fun bootRun() {
        Logz.tag("BOOT_SM_TASK").i("bootRun")
    }

    companion object
}
