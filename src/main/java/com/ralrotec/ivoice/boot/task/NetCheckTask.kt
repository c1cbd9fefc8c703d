/*
 * Boot task under a fixed name whose run step does nothing and completes immediately.
 */
package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask

/**
 * 网络检测任务
 */
class NetCheckTask(vararg request: String) : BootTask("BOOT_NET_CHECK_TASK", *request) {
    override suspend fun bootRun() {
        //暂不做网络检测
    }

    companion object
}
