/*
 * Registered as BOOT_ACCOUNT_STORAGE_INIT_TASK with the names it requires passed to BootTask;
 * running it opens MMKV's default store with the app context.
 */
package com.ralrotec.ivoice.boot.task

import app.mmkv.MmkvStore
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.utils.CommonUtils

/**
 * 账号存储初始化：MSKUserSession 的登录信息存在 MMKV 里，先打开 MMKV 再让依赖它的任务运行。
 */
class AccountStorageInitTask(vararg requires: String) : BootTask(
    "BOOT_ACCOUNT_STORAGE_INIT_TASK",
    *requires
) {
    override suspend fun bootRun() {
        MmkvStore.openDefaultStore(CommonUtils.appContext)
    }

    companion object
}
