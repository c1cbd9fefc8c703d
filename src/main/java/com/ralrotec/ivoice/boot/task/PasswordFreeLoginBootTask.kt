/*
 * Boot task named BOOT_PWD_FREE_LOGIN_TASK; bootRun is empty, so running it does no work.
 */
package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask

/**
 * 免密登录引导任务
 */
class PasswordFreeLoginBootTask(vararg requires: String) : BootTask(
    "BOOT_PWD_FREE_LOGIN_TASK",
    *requires
) {
    override suspend fun bootRun() {

    }

    companion object
}
