/*
 * Runs the first boot step, keyed to the BOOT_START request. It turns off flash debug mode, sets
 * up the device id, settles the environment and signals BOOT_SENSORS_GRANTED through the task
 * mapper. It then installs an error hook and loads the app modules.
 */
package com.ralrotec.ivoice.boot.task

import android.content.Context
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.ralrotec.ivoice.boot.core.loadAppModules
import density.DensityUtils
import com.dorvinia.lizhi.identify.initDeviceId
import logging.LogHelper

class BootBaseInitTask : BootTask("BOOT_BASE_INIT_TASK", "BOOT_START") {

    companion object

    suspend override fun bootRun() {
        BlockTracer2.enter(10626)
        Environments.setFlashDebugMode(false)
        initDeviceId(DensityUtils.getAppContext())
        // This is read before getEnv so that a missing entry
        // (null) can be told apart from a resolved value.
        val storedEnv =
                DensityUtils.getAppContext().getSharedPreferences("env", Context.MODE_PRIVATE).getString("currEnv", null)
        val env = Environments.getEnv(DensityUtils.getAppContext())
        // changeEnv is called, with that same value, only when no currEnv entry is stored and
        // getEnv still reports productEnv; a stored entry of any value leaves the environment as
        // it is.
        if (storedEnv == null && env == "productEnv") {
            Environments.changeEnv(DensityUtils.getAppContext(), "productEnv")
        }
        val mapper = BootTaskMapper.getInstance()
        // With the safe call, the BOOT_SENSORS_GRANTED signal is skipped when getInstance returns
        // null.
        mapper?.notifyRequest("BOOT_SENSORS_GRANTED")
        // Global handler for errors that no subscriber handled
        og.a_2.u { e: Throwable ->
            BlockTracer2.enter(10628)
            LogHelper.error(
                    "RxJava OnErrorNotImplementedException and Catch Exception: " + e.message
            )
            BlockTracer2.exit(10628)
        }
        // Modules load last, after the error hook is in place.
        loadAppModules()
        BlockTracer2.exit(10626)
    }
}
