package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask
import com.dorvinia.cylavik.lzlogan.Logz

/**
 * Marks the UA step in the boot order; running it only writes a log line.
 */
class BootUATask(vararg request: String) : BootTask("BOOT_UA_TASK", *request) {

    override suspend fun bootRun() {
        Logz.tag("BOOT_UA_TASK").i("bootRun")
    }

    companion object
}
