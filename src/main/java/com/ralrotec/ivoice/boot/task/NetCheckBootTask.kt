/*
 * Boot task registered under the name BOOT_NET_CHECK_TASK; its bootRun does nothing and returns at
 * once.
 */
package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask

class NetCheckBootTask(vararg request: String) :
    BootTask("BOOT_NET_CHECK_TASK", *request) {

    companion object {

    }

    override suspend fun bootRun() {

    }

}
