/*
 * Initializes NotificationHelper at boot with the app name string, looked up through org.libpag's
 * R class; exceptions are logged and swallowed so boot continues.
 */
package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.utils.appCtx
import com.dorvinia.cylavik.lzlogan.Logz
import app.notify.NotificationHelper
import org.libpag.R

/**
 * 启动通知组件初始化
 */
class NotificationInitTask(vararg request: String) :
    BootTask("BOOT_NOTIFICATION_INIT_TASK", *request) {

    override suspend fun bootRun() {
        try {
            NotificationHelper.initialize(appCtx.getString(R.string.app_name))
        } catch (e: Exception) {
            Logz.e(e)
        }
    }

    companion object
}
