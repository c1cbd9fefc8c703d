/*
 * Boot task whose run step returns immediately without doing any work.
 */
package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask

/**
 * 免密登录任务，当前为空实现
 */
class PwdFreeLoginTask(vararg request: String) : BootTask("BOOT_PWD_FREE_LOGIN_TASK", *request) {
    override suspend fun bootRun() {
    }

    companion object
}
