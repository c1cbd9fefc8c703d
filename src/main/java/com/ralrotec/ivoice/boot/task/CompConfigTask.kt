/*
 * Boot task registered under its own name with the caller's request list; its run step performs no
 * work.
 */
package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask

class CompConfigTask(vararg request: String) : BootTask("BOOT_INIT_COMPCONFIG_TASK", *request) {
    override suspend fun bootRun() {
    }

    companion object
}
