/*
 * Sets up base services at boot and requires BOOT_START. In order, it turns off flash debug mode,
 * gives the app context to the identify library, settles the environment, registers the IDL host,
 * fires BOOT_SENSORS_GRANTED, installs an RxJava error handler and loads the Koin modules.
 */
package com.ralrotec.ivoice.boot.task

import android.content.Context
import app.common.Logger2
import com.zentezo.component.basetool.env.Environments
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.ralrotec.ivoice.boot.core.initializeKoinModules
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.utils.CommonUtils
import com.dorvinia.lizhi.identify.setAppContext

/**
 * Initializes base services such as environment settings and the RxJava error handler.
 */
class BaseInitBootTask : BootTask("BOOT_BASE_INIT_TASK", "BOOT_START") {
    override suspend fun bootRun() {
        // 框架初始化
        Environments.setFlashDebugMode(false)
        setAppContext(CommonUtils.appContext)
        val spEnv = CommonUtils.appContext.getSharedPreferences("env", Context.MODE_PRIVATE)
        val currEnv = spEnv.getString("currEnv", null)
        val env = Environments.getEnv(CommonUtils.appContext)
        // Switches to productEnv explicitly only when no currEnv was ever saved and the current
        // env is already productEnv; a saved choice is left as it is.
        if (currEnv == null && env == "productEnv") {
            Environments.changeEnv(CommonUtils.appContext, "productEnv")
        }
        NetworkManager.registerIdlHost()

        BootTaskMapper.getInstance()?.handleEvent("BOOT_SENSORS_GRANTED")

        // Errors that reach RxJava's global handler are logged here instead of going to the
        // default handling.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler {
            Logger2.error("RxJava OnErrorNotImplementedException and Catch Exception: ${it.message}")
        }

        initializeKoinModules()
    }

    companion object
}
