/*
 * Connects HTTP monitoring to the APM lifecycle. onStart keeps the Application, starts the traffic
 * stats reporter and creates a TrafficAnomalyMonitor. onConfigChange reads the "network" JSON to
 * set the global UrlWhitelist, UrlConfig and TimingConfig flags and to start or stop the monitor.
 * onStop turns every flag off and drops the monitor. The monitor exists only between onStart and
 * onStop, so outside that window config changes still flip flags but the monitor calls do nothing.
 */
package com.zentezo.component.tekiapm.http

import android.app.Application
import android.content.Context
import app.stats2.StatsManager
import com.zentezo.component.tekiapm.http.traffic.TrafficAnomalyMonitor
import com.zentezo.component.tekiapm.http.traffic.TrafficStatsReporter
import com.zentezo.component.tekiapm.module.InnerApmModule
import logging.TekiLogger
import org.json.JSONObject

class HttpModule : InnerApmModule {

    private val tag = "HttpModule"

    private var trafficMonitor: TrafficAnomalyMonitor? = null

    override fun onStart(context: Context) {
        TekiLogger.info(tag, "onStart")
        // Stays null when the application context is not an Application; NetUtils then gives flows
        // its unknown network type.
        application = context.applicationContext as? Application

        startTrafficCollector(context)

        // Created but not started here; onConfigChange starts or stops it according to
        // TimingConfig.enabled.
        trafficMonitor = TrafficAnomalyMonitor(context)
        TimingConfig.enabled = true
    }

    fun startTrafficCollector(context: Context) {
        // 初始化并启动流量统计上报组件
        val trafficStatsReporter = TrafficStatsReporter()
        trafficStatsReporter.reportStats(context)
    }

    override fun onStop() {
        UrlWhitelist.enabled = false
        UrlConfig.enabled = false
        TimingConfig.enabled = false
        trafficMonitor?.stop()
        trafficMonitor = null
    }

    companion object {

        /**
         * 当前应用的 [Application] 实例，在 onStart 时设置。
         */
        var application: Application? = null
            private set
    }

    override fun onConfigChange(config: JSONObject) {
        TekiLogger.info(tag, "onConfigChange: $config")
        val network = config.optJSONObject("network")
        // Without a "network" section all three features go off and the method returns before
        // setFuncMode, so the previous mode is kept.
        if (network == null) {
            UrlWhitelist.enabled = false
            UrlConfig.enabled = false
            TimingConfig.enabled = false
            trafficMonitor?.stop()
            return
        }
        // A missing "http" section leaves UrlWhitelist untouched, while a missing "hostWhiteList"
        // array sets the list to null.
        network.optJSONObject("http")?.let { httpConfig ->
            UrlWhitelist.enabled = httpConfig.optBoolean("enable", false)
            UrlWhitelist.whitelist = httpConfig.optJSONArray("hostWhiteList")?.run {
                (0 until length()).map { index ->
                    optString(index)
                }
            }
        }
        network.optJSONObject("flow")?.let { httpConfig ->
            UrlConfig.enabled = httpConfig.optBoolean("enable", false)
            UrlConfig.urls = httpConfig.optJSONArray("hostWhiteList")?.run {
                (0 until length()).map { index ->
                    optString(index)
                }
            }
        }
        network.optJSONObject("flowAnomaly")?.let { httpConfig ->
            TimingConfig.enabled = httpConfig.optBoolean("enable", false)

            // getLong throws JSONException when a present value cannot be read as a long, which
            // ends the rest of this update.
            if (httpConfig.has("totalFlowThreshold")) {
                TimingConfig.timeoutMs = httpConfig.getLong("totalFlowThreshold")
            }
            if (httpConfig.has("mobileFlowThreshold")) {
                TimingConfig.sampleIntervalMs = httpConfig.getLong("mobileFlowThreshold")
            }
            if (httpConfig.has("bgFlowThreshold")) {
                TimingConfig.minDurationMs = httpConfig.getLong("bgFlowThreshold")
            }

        } ?: let {
            // Runs only when "flowAnomaly" is absent, because the block above yields Unit, not
            // null.
            TimingConfig.enabled = false
        }

        if (TimingConfig.enabled) {
            trafficMonitor?.start()
        } else {
            trafficMonitor?.stop()
        }

        // Passes 1 only when both UrlWhitelist and UrlConfig are off, otherwise 0; TimingConfig
        // plays no part.
        StatsManager.setFuncMode(
            tag,
            if (!UrlWhitelist.enabled && !UrlConfig.enabled) 1 else 0
        )
    }
}
