/*
 * Boot task that calls an empty Cobub initializer with the application context, enabled only by a
 * flag from AppConfig; exceptions are logged through SystemLog.
 */
package com.ralrotec.ivoice.boot.task

import android.content.Context
import com.ralrotec.ivoice.boot.core.BootTask
import com.dorvinia.cylavik.sdk.platformtools.config.AppConfig
import app.common.AppContextHolder
import platform.SystemLog

/**
 * Cobub 竞品事件统计任务
 */
class CobubEventCompetitorTask(vararg request: String) :
    BootTask("BOOT_INIT_COBUB_EVENT_COMPETITOR_TASK", *request) {
    override suspend fun bootRun() {
        try {
            initCobub(AppContextHolder.getContext())
        } catch (e: Exception) {
            SystemLog.error(e)
        }
    }

    fun initCobub(context: Context) {

    }

    /**
     * The flag is read on each call rather than cached.
     */
    override fun isEnabled(): Boolean {
        // 由下发配置决定是否开启统计
        return AppConfig.e().g()
    }

    companion object
}
