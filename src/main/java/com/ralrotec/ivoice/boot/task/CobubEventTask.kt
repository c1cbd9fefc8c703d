/*
 * Boot task that passes the application context to initCobub, logging any exception instead of
 * propagating it.
 */
package com.ralrotec.ivoice.boot.task

import android.content.Context
import app.common.AppContextHolder
import com.dorvinia.cylavik.lzlogan.Logz
import com.ralrotec.ivoice.boot.core.BootTask
import com.dorvinia.cylavik.sdk.platformtools.config.AppConfig

class CobubEventTask(vararg request: String) : BootTask("BOOT_INIT_COBUB_EVENT_COMPETITOR_TASK", *request) {
    override suspend fun bootRun() {
        try {
            initCobub(AppContextHolder.getContext())
        } catch (e: Exception) {
            Logz.e(e)
        }
    }

    fun initCobub(context: Context) {}

    /**
     * Reads the flag from the config singleton on every call, so the answer follows whatever
     * config is loaded at that moment.
     */
    override fun shouldRun() = AppConfig.getInstance().isCobubEnabled

    companion object
}
