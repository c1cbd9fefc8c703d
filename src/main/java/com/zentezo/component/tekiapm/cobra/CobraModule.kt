/*
 * Connects cobra tracing to the APM module lifecycle. onConfigChange copies the cobra.trace.enable
 * flag into CobraSwitch and sets CobraReporter's stats mode to match. onStart builds and starts a
 * CobraTrace on the application context, and onStop tears it down.
 */
package com.zentezo.component.tekiapm.cobra

import android.app.Application
import android.content.Context
import com.zentezo.component.tekiapm.module.InnerApmModule
import logging.TekiLogger
import org.json.JSONObject

/**
 * 眼镜蛇模块，一些事件追踪（后台前台等）
 */
class CobraModule : InnerApmModule {

    companion object {
        private const val MODULE_NAME = "cobra"
    }

    override val moduleName: String = MODULE_NAME

    internal lateinit var application: Application

    internal lateinit var tracer: CobraTrace

    override fun onConfigChange(config: JSONObject) {
        TekiLogger.info(MODULE_NAME, "config cobra module")
        // A config without a cobra object returns here and leaves the switch and reporter mode
        // unchanged. A cobra object that lacks trace or enable turns tracing off.
        val cfg = config.optJSONObject("cobra") ?: return
        val traceConfig = cfg.optJSONObject("trace")
        CobraSwitch.enabled = traceConfig?.optBoolean("enable") ?: false
        if (CobraSwitch.enabled) {
            CobraReporter.enable()
        } else {
            CobraReporter.disable()
        }
    }

    override fun onStart(context: Context) {
        application = context.applicationContext as Application
        val tracer = CobraTrace()
        tracer.start(application)
        this.tracer = tracer
    }

    /**
     * Calling this before onStart throws, because tracer is lateinit.
     */
    override fun onStop() {
        tracer.stop()
    }
}
