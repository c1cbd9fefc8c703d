/*
 * Runs the tracing module. onStart records whether this is the main process and, only there, posts
 * activity-tracing setup to the main thread and schedules the startup report. onConfigChange
 * parses the JSON into an ApmConfig kept in the companion and reports each feature's mode to
 * StatsManager. It also starts the frame, block and performance tracers whose sections are
 * enabled, posting the frame and block starts to the main thread. onStop releases the registry and
 * stops all tracers. onConfigChange and onStop return early unless onStart found the main process.
 */
package com.zentezo.component.tekiapm

import android.app.Application
import android.content.Context
import anr.config.ApmConfig
import anr.config.parseApmConfig
import app.stats2.StatsManager
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.tekiapm.core.RecentMessages
import com.zentezo.component.tekiapm.core.TracerRegistry
import com.zentezo.component.tekiapm.module.InnerApmModule
import com.zentezo.component.tekiapm.tracer.block.BlockTracer
import com.zentezo.component.tekiapm.tracer.block.StartupBlockTracer
import com.zentezo.component.tekiapm.tracer.frame.FrameTracer
import com.zentezo.component.tekiapm.tracer.page.activity.launch.ActivityLaunchCore
import com.zentezo.component.tekiapm.tracer.startup.internal.PerfsAppStartListener
import com.zentezo.component.tekiapm.utils.mainHandler
import logging.TekiLogger
import org.json.JSONObject
import perf.monitor.PerfReporter

/**
 * 这里对Tracer的所有监控初始化（start)， 和stop+destroy 管理。
 */
class TracerModule:InnerApmModule {
    private val TAG = "TracerModule"
    companion object {
        /**
         * Lives in the companion, so the last applied config is shared by every instance; it stays
         * null until a main-process onConfigChange.
         */
        private var currentConfig: ApmConfig? = null
        fun getConfig(): ApmConfig? {
            return currentConfig
        }
    }
    private var context: Context? = null

    private var started = false
    /**
     * Stays false until onStart runs, so earlier onConfigChange or onStop calls return
     * immediately.
     */
    private var mainProcess = false


    private val frameTracer = FrameTracer()

    //对UI卡顿信息详细解析
    private val blockTracer = BlockTracer()
    private val performanceTracer = PerfReporter()


    override fun onConfigChange(config: JSONObject) {
        TekiLogger.info(TAG, "[TracerModule] onConfigChange")
        if (!mainProcess) {
            TekiLogger.info(TAG, "[TracerModule] onConfigChange not on main process, return")
            return
        }
        val apmConfig = config.parseApmConfig()
        currentConfig = apmConfig
        val ctx = context
        // Each feature reports mode 0 to StatsManager when enabled and 1 otherwise. Frame tracing
        // counts as enabled whenever a frame section is present, without checking an enable flag.
        if (apmConfig.metrics?.frame != null) {
            StatsManager.setFuncMode("FrameTracer",0)
            val tracer = this
            mainHandler.post {
                startFrameTracer(tracer, ctx, apmConfig)
            }
        }else{
            StatsManager.setFuncMode("FrameTracer",1)
        }
        // The page-load and startup flags only set the reported mode; nothing is started for them
        // in this method.
        if (apmConfig.metrics?.pageLoad?.isEnable == true) {
            StatsManager.setFuncMode("ActivityCounter",0)
        }else{
            StatsManager.setFuncMode("ActivityCounter",1)
        }
        if (apmConfig.metrics?.startUp?.isEnable == true) {
            StatsManager.setFuncMode("PerfsAppStartListener",0)
        }else{
            StatsManager.setFuncMode("PerfsAppStartListener",1)
        }
        if (apmConfig.metrics?.block?.enable == true) {
            StatsManager.setFuncMode("BlockTracer",0)
            val tracer = this
            mainHandler.post {
                startBlockTracer(tracer, ctx, apmConfig)
            }
            // Runs immediately rather than posted. ctx is non-null here because mainProcess can
            // only be true after onStart has set context.
            StartupBlockTracer.begin(ctx!!)
        }else{
            StatsManager.setFuncMode("BlockTracer",1)
        }
        if (apmConfig.metrics?.performance?.isEnable == true) {
            StatsManager.setFuncMode("PerformanceTrace",0)
            // Started on the calling thread, unlike the frame and block tracers, using the
            // application context.
            performanceTracer.start(ctx?.applicationContext as Application, apmConfig.metrics!!.performance!!)
        }else{
            StatsManager.setFuncMode("PerformanceTrace",1)
        }
    }

    override fun onStart(context: Context) {
        TekiLogger.info(TAG, "[TracerModule] onStart")
        mainProcess = ProcessUtils.isMainProcess(context)
        this.context = context
        if (!mainProcess) {
            TekiLogger.info(TAG, "[TracerModule] onStart not on main process, return")
            // Non-main processes only request the non-main report and start no tracers.
            PerfsAppStartListener.postNonMainReport(context)
            return
        }
        started = true
        // 确保在主线程执行
        mainHandler.post{
            initActivityTracing(context)
        }

        PerfsAppStartListener.postInit(context)
    }

    override fun onStop() {
        TekiLogger.info(TAG, "[TracerModule] onStop")
        if (!mainProcess) {
            TekiLogger.info(TAG, "[TracerModule] onStop not on main process, return")
            return
        }

        // A later onConfigChange can restart the tracers because both start paths call
        // TracerRegistry.reset first.
        TracerRegistry.release()
        RecentMessages.stop()
        frameTracer.stop()
        blockTracer.stop()
        performanceTracer.stop()
    }


    private fun startFrameTracer(tracer: TracerModule, context: Context?, apmConfig: ApmConfig) {
        TracerRegistry.reset()
        tracer.frameTracer.init(context, apmConfig.metrics!!.frame)
        tracer.frameTracer.start()
    }
    private fun startBlockTracer(tracer: TracerModule, context: Context?, apmConfig: ApmConfig) {
        // Block tracing additionally calls prepare after reset; both start paths run on the main
        // thread through the posts in onConfigChange.
        TracerRegistry.reset()
        TracerRegistry.prepare()
        tracer.blockTracer.configure(context, apmConfig.metrics!!.block)
        tracer.blockTracer.start()
    }

    private fun initActivityTracing(context: Context) {
        //监听页面加载时间
        TracerRegistry.initialize()
        ActivityLaunchCore.init(context)
        RecentMessages.start()
    }

}
