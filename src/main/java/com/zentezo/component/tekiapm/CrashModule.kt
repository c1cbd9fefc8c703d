/*
 * Plugs crash and ANR tracing into the APM module lifecycle. onPreInit runs an early TKCrashTracer
 * init. onStart stores the context and initialises the signal ANR, block ANR and crash tracers.
 * onConfigChange switches each feature on or off from the parsed crash config and records its
 * state through StatsManager.setFuncMode. onStop stops all three tracers.
 */
package com.zentezo.component.tekiapm

import android.content.Context
import com.zentezo.component.basetool.common.ExceptionReporter
import anr.config.parseCrashConfig
import com.zentezo.component.tekiapm.anr.signal.SignalAnrTracer
import app.anr.BlockAnrTracer
import app.stats2.StatsManager
import com.zentezo.component.tekiapm.crash.ExceptionCallback
import com.zentezo.component.tekiapm.crash.TKCrashTracer
import logging.TekiLogger
import com.zentezo.component.tekiapm.module.InnerApmModule
import org.json.JSONObject

internal class CrashModule : InnerApmModule {
    var started = false
    var context: Context? = null

    val tag = "CrashModule"
    /**
     * This is a getter, not a stored value: each access builds a new ExceptionCallback from the
     * current context, which is null until onStart has run.
     */
    private val crashReporter: ExceptionCallback get() = ExceptionCallback(context)
    /**
     * The tracer is created on first use, whether that comes from onStart, onConfigChange or
     * onStop.
     */
    private val blockAnrTracer: BlockAnrTracer by lazy { BlockAnrTracer() }

    /**
     * 支持配置动态更新
     */
    override fun onConfigChange(config: JSONObject) {
        TekiLogger.info(tag, "[CrashModule] onConfigChange")

        val crashConfig = config.parseCrashConfig()

        TekiLogger.debug(tag, "[CrashModule] onConfigChange config: $crashConfig")
        val crashOptions = crashConfig.crash
        val signalAnrOption = crashOptions?.signalAnr
        // 0 = 启用, 1 = 禁用
        if (signalAnrOption != null && signalAnrOption.isEnable == true) {
            SignalAnrTracer.start()
            StatsManager.setFuncMode(
                "SignalAnrTracer",
                0
            )
        } else {
            StatsManager.setFuncMode(
                "SignalAnrTracer",
                1
            )
        }

        val blockAnrOption = crashOptions?.blockAnr
        if (blockAnrOption != null && blockAnrOption.isEnable == true) {
            blockAnrTracer.start(blockAnrOption.threshold)
            StatsManager.setFuncMode(
                "BlockAnrTracer",
                0
            )
        } else {
            StatsManager.setFuncMode("BlockAnrTracer", 1)
        }

        val normalOption = crashOptions?.normal
        // Enabling needs no start call here. Disabling installs the Java handler and then stops
        // the tracer, in the same order onStop uses.
        if (normalOption != null && normalOption.isEnable == true) {
            StatsManager.setFuncMode(
                "TKCrashTracer",
                0
            )
        } else {
            TKCrashTracer.startJavaHandler()
            TKCrashTracer.stop()
            StatsManager.setFuncMode(
                "TKCrashTracer",
                1
            )
        }

        val exceptionOption = crashOptions?.exception
        if (exceptionOption != null && exceptionOption.isEnable == true) {
            StatsManager.setFuncMode(
                "ExceptionReporter",
                0
            )
            // A fresh ExceptionCallback is registered every time this branch runs. The disabled
            // branch only records mode 1 and makes no setReporter call.
            ExceptionReporter.setReporter(crashReporter)
        } else {
            StatsManager.setFuncMode(
                "ExceptionReporter",
                1
            )
        }
    }

    override fun onPreInit(context: Context) {
        TekiApm.getApmListener()
        val code = TKCrashTracer.init(context, null, true)
        // A return code of 0 means success. Any other code is only logged at debug level, and
        // start-up carries on.
        if (code == 0) {
            TekiLogger.info(tag, "[TkCrashInitializer] onPreInit success")
        } else {
            TekiLogger.debug(tag, "[TkCrashInitializer] onPreInit Failed, code $code")
        }
    }

    override fun onStart(context: Context) {
        TekiLogger.info(tag, "[CrashModule] onStart")
        this.started = true
        this.context = context
        SignalAnrTracer.init(context)
        blockAnrTracer.init(context)
        TekiApm.getApmListener()
        TKCrashTracer.init(context, null)
    }

    override fun onStop() {
        TekiLogger.info(tag, "[CrashModule] onStop")
        SignalAnrTracer.stop()
        blockAnrTracer.stop()
        TKCrashTracer.startJavaHandler()
        TKCrashTracer.stop()
    }

    companion object {

    }

}
