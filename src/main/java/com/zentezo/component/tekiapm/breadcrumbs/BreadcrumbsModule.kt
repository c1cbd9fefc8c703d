/*
 * Connects breadcrumb collection to the APM module lifecycle. onStart builds a BreadcrumbProcessor
 * and passes it to the CrossProcessBreadcrumbManager singleton. onStop turns BreadcrumbConfig off
 * and destroys that manager. onConfigChange copies values from the config's "breadcrumb"."trace"
 * object into BreadcrumbConfig, which is global state read elsewhere. Keys missing from the trace
 * object keep their earlier values, except "enable".
 */
package com.zentezo.component.tekiapm.breadcrumbs

import android.content.Context
import com.zentezo.component.tekiapm.breadcrumbs.ipc.CrossProcessBreadcrumbManager
import com.zentezo.component.tekiapm.breadcrumbs.processor.BreadcrumbProcessor
import com.zentezo.component.tekiapm.module.InnerApmModule
import config.BreadcrumbConfig
import logging.TekiLogger
import org.json.JSONObject
import app.stats2.StatsManager

class BreadcrumbsModule : InnerApmModule {
    private var processor: BreadcrumbProcessor? = null
    private val tag = "BreadcrumbsModule"
    private var context: Context? = null

    override fun onPreInit(context: Context) {
        super.onPreInit(context)
    }

    override fun onStart(context: Context) {
        this.context = context
        // A new processor is made on every onStart. The manager only stores it if it is not
        // already initialized, and onStop's destroy resets that flag so the next onStart's
        // processor is taken.
        this.processor = BreadcrumbProcessor(context)
        
        // 初始化跨进程面包屑管理器
        try {
            val crossProcessManager = CrossProcessBreadcrumbManager.getInstance()
            // The `!!` cannot fail because processor was assigned on the line above. A failing
            // initialize is logged and does not stop the module from starting.
            crossProcessManager.initialize(context, processor!!)
            TekiLogger.info(tag, "CrossProcessBreadcrumbManager initialized successfully")
        } catch (e: Exception) {
            TekiLogger.warnThrowable(tag, "Failed to initialize CrossProcessBreadcrumbManager", e)
        }
        
        StatsManager.setFuncMode("BreadcrumbProcessor", 0)
        TekiLogger.info(tag, "BreadcrumbsModule started.")
    }

    override fun onStop() {
        // 禁用配置
        BreadcrumbConfig.setEnabled(false)
        
        // 清理跨进程面包屑管理器
        try {
            val crossProcessManager = CrossProcessBreadcrumbManager.getInstance()
            crossProcessManager.destroy()
            TekiLogger.info(tag, "CrossProcessBreadcrumbManager destroyed")
        } catch (e: Exception) {
            TekiLogger.warnThrowable(tag, "Failed to destroy CrossProcessBreadcrumbManager", e)
        }
    }

    override fun onConfigChange(config: JSONObject) {
        TekiLogger.info(tag, "onConfigChange: $config")
        
        val breadcrumbJson = config.optJSONObject("breadcrumb")
        val traceJson = breadcrumbJson?.optJSONObject("trace")
        // Both objects must be present; if either is missing, the else branch disables
        // breadcrumbs. A trace object without "enable" also disables them, because optBoolean
        // falls back to false.
        if (breadcrumbJson!=null && traceJson!=null) {
            val enable: Boolean = traceJson.optBoolean("enable", false)
            
            // 直接设置到本地BreadcrumbConfig類
            BreadcrumbConfig.setEnabled(enable)
            
            // 解析并设置其他配置
            if (traceJson.has("maxNetworkBreadcrumbs")) {
                // The has() guard matters because optInt returns 0 for a missing key. Without it,
                // a config that omits "maxNetworkBreadcrumbs" would reset the limit to 0.
                BreadcrumbConfig.setMaxNetworkBreadcrumbs(traceJson.optInt("maxNetworkBreadcrumbs"))
            }
            if (traceJson.has("maxOtherBreadcrumbs")) {
                BreadcrumbConfig.setMaxOtherBreadcrumbs(traceJson.optInt("maxOtherBreadcrumbs"))
            }
            if (traceJson.has("reportDebounceLimit")) {
                BreadcrumbConfig.setReportDebounceLimit(traceJson.optInt("reportDebounceLimit"))
            }
            if (traceJson.has("reportDebounceWindowMillis")) {
                // This uses optLong, so values beyond the Int range are kept. The same has() guard
                // stops a missing key from writing 0.
                BreadcrumbConfig.setReportDebounceWindowMillis(traceJson.optLong("reportDebounceWindowMillis"))
            }
            // 面包屑过期时间配置解析
            if (traceJson.has("breadcrumbExpireMillis")) {
                BreadcrumbConfig.setBreadcrumbExpireMillis(traceJson.optLong("breadcrumbExpireMillis"))
            }
            
            TekiLogger.info(tag, "config: $BreadcrumbConfig")
        } else {
            // 如果没有找到配置，禁用模块
            BreadcrumbConfig.setEnabled(false)
            // This is reached when either "breadcrumb" or its "trace" child is missing, not only
            // when the whole module object is absent.
            TekiLogger.info(tag, "moduleJson is null, module disabled")
        }
    }
}
