/*
 * Samples CPU rate, system, Java-heap and per-process memory, free external disk space and the
 * current activity's class name, then sends them as one stats event, but only while the app is in
 * the foreground. start stores the config, bumps a generation counter and calls
 * scheduleNextReport, which posts a delayed task on the APM handler; when it fires with a matching
 * generation, the companion helper reports and schedules again, forming a repeating loop. stop
 * only clears config, so a task already queued still reports once with its captured config, and
 * the reschedule that follows then returns without posting.
 */
package perf.monitor

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import anr.config.PerformanceConfig
import app.stats2.StatsManager
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.DeviceUtil

/**
 * 性能监控上报
 *
 */
class PerfReporter {

    companion object {
        /**
         * Checks the config captured when the task was posted, not the current field, so a config
         * that has been turned off ends the loop here.
         */
        private fun reportAndReschedule(config: PerformanceConfig, reporter: PerfReporter) {
            if (config.isEnable()) {
                reporter.reportPerformance()
                reporter.scheduleNextReport()
            }
        }
    }
    lateinit var application: Application

    var config: PerformanceConfig? = null

    /**
     * Incremented by each enabled start so tasks queued by an earlier start are ignored when they
     * fire; stop leaves it unchanged.
     */
    private var generation = 0

    fun start(application: Application, config: PerformanceConfig) {
        this.application = application

        if (!config.isEnable()) return

        this.config = config
        generation++
        scheduleNextReport()
    }

    fun scheduleNextReport() {
        val config = this.config ?: return
        // The delay below is in seconds, raised to at least 30 and multiplied by 1000: an interval
        // of 10 gives 30 000 ms, and 60 gives 60 000 ms.
        val scheduledGeneration = generation
        // 上报间隔最少30秒
        val reportInterval = if (config.getInterval() < 30L) 30L else config.getInterval().toLong()

        // 延迟上报下一次性能数据
        ApmThreads.getHandler().postDelayed(
            {
                if (scheduledGeneration == this@PerfReporter.generation) {
                    reportAndReschedule(config, this@PerfReporter)
                }
            },
            reportInterval * 1000
        )
    }

    /**
     * 收集并上报性能数据
     */
    fun reportPerformance() {
        // A null foreground state counts as background, so nothing is collected or sent.
        if (AppStateWatcher.isForeground != true) {
            return
        }
        val perfData = LinkedHashMap<String, Any?>()

        // CPU使用率
        val cpuUsageRate = DeviceUtil.getCpuRate()
        perfData["cpu_rate"] = cpuUsageRate

        // 内存信息
        val memInfo = LinkedHashMap<String, Any>()

        // 系统内存
        val activityManager =
            application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val systemMemInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(systemMemInfo)
        memInfo["availMem"] = systemMemInfo.availMem // 系统可用内存
        memInfo["totalMem"] = systemMemInfo.totalMem // 系统总内存
        memInfo["lowMemory"] = systemMemInfo.lowMemory // 系统是否处于低内存状态
        memInfo["threshold"] = systemMemInfo.threshold // 系统低内存阈值

        // Java内存(主要是虚拟机可管理内存Java-heap)
        val runtime = Runtime.getRuntime()
        memInfo["totalMemory"] = runtime.totalMemory() // 系统分配的总内存
        memInfo["maxMemory"] = runtime.maxMemory() // 系统设置的最大内存
        memInfo["usedMemory"] = runtime.totalMemory() - runtime.freeMemory() // 已使用的内存

        // 当前进程的内存统计
        val debugMemInfo = activityManager.getProcessMemoryInfo(intArrayOf(Process.myPid()))
        // memoryStats values are strings in kB, so each is parsed and scaled to bytes: "2048"
        // becomes 2 097 152. A missing key gives 0.
        if (debugMemInfo.isNotEmpty()) {
            val memInfoMap = debugMemInfo[0].memoryStats

            // javaHeap
            val javaHeap = memInfoMap["summary.java-heap"]?.toInt() ?: 0
            memInfo["javaHeap"] = javaHeap * 1024

            // nativeHeap
            val nativeHeap = memInfoMap["summary.native-heap"]?.toInt() ?: 0
            memInfo["nativeHeap"] = nativeHeap * 1024

            // graphics
            val graphics = memInfoMap["summary.graphics"]?.toInt() ?: 0
            memInfo["graphics"] = graphics * 1024

            // code
            val code = memInfoMap["summary.code"]?.toInt() ?: 0
            memInfo["code"] = code * 1024

            // stack
            val stack = memInfoMap["summary.stack"]?.toInt() ?: 0
            memInfo["stack"] = stack * 1024

            // system
            val system = memInfoMap["summary.system"]?.toInt() ?: 0
            memInfo["system"] = system * 1024
        }
        // The map is attached even when the per-process stats are absent, holding only the system
        // and runtime entries.
        perfData["mem_info"] = memInfo

        // 磁盘空间
        perfData["disk_space"] = DeviceUtil.getExternalAvailableBytes()

        // 当前页面
        var pageName: String? = null
        // The page stays null when there is no stored reference or the activity it pointed to is
        // gone.
        val ref = AppStateWatcher.currentActivity
        val currentActivity = ref?.get()
        if (currentActivity != null) {
            pageName = currentActivity.componentName?.className
        }
        perfData["page"] = pageName
        StatsManager.reportByMode(
            "PerformanceTrace",
            "EVENT_INFRA_TEKI_APM_PERFORMANCE",
            perfData
        )
    }

    fun stop() {
        config = null
    }
}
