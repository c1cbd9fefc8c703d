/*
 * Registers an extension listener on the shared AppConfig singleton when the task object is built,
 * then reloads that config when the boot task runs. Each listener callback forwards its JSON
 * object to applyJsonConfig and then both values to applySparseConfig.
 */
package com.ralrotec.ivoice.boot.task

import android.util.SparseArray
import com.ralrotec.ivoice.boot.core.BootTask
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.sdk.platformtools.config.AppConfig
import org.json.JSONObject

class AppConfigTask : BootTask("BOOT_INIT_APPCONFIG_TASK", "BOOT_BASE_INIT_TASK") {
    init {
        // Set in init, so the listener is already registered before bootRun calls reloadConfig.
        AppConfig.getInstance().setExtendListener { jsonObject: JSONObject, sparseArray: SparseArray<out Any?> ->
            applyJsonConfig(jsonObject)
            applySparseConfig(jsonObject, sparseArray)
        }
    }

    override suspend fun bootRun() {
        loadAppConfig()
    }

    fun loadAppConfig() {
        // Any exception from the reload is logged and swallowed, so a failed reload does not end
        // the boot run.
        try {
            AppConfig.getInstance().reloadConfig()
        } catch (th: Exception) {
            Logz.e(th)
        }
    }

    fun applyJsonConfig(jsonObject: JSONObject?) {}
    fun applySparseConfig(
        jsonObject: JSONObject?,
        sparseArray: SparseArray<out Any?>?
    ) {
    }

    companion object
}
