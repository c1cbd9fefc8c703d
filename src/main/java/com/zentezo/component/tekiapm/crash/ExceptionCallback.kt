/*
 * Turns exception reports from the Reporter interface into stats events. Each call queues a task
 * on the APM handler thread. That task builds one flat map from build info, device state (CPU,
 * free memory, disk) and the caller's details, then hands it to StatsManager under one event name.
 * The two entry points differ in two ways: reportMessage adds the error message as custom_key, and
 * it accepts a null throwable.
 */
package com.zentezo.component.tekiapm.crash

import android.content.Context
import android.util.Log
import app.stats2.StatsManager
import com.zentezo.component.basetool.common.ExceptionReporter.Reporter
import com.zentezo.component.tekiapm.TekiApm
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.DeviceUtil
import com.zentezo.component.tekiapm.utils.buildInfoMap
import com.zentezo.component.tekiapm.utils.formatCustomInfo

internal class ExceptionCallback(val context: Context?) : Reporter {
    override fun reportMessage(
        exceptionTime: Long,
        page: String?,
        foreground: Boolean,
        libName: String,
        moduleName: String?,
        threadName: String,
        errMsg: String,
        throwable: Throwable?,
        customInfo: Map<*, *>?,
    ) {
        // Posting moves the device probes and the report onto the APM handler thread, so the
        // caller returns at once. The CPU, memory and disk values are read when the task runs, not
        // at exceptionTime.
        ApmThreads.handler.post {
            val exceptionParam = HashMap<String, Any?>().apply {
                putAll(buildInfoMap())
                put("page", page)
                put("exception_time", exceptionTime)
                put("uuid", TekiApm.getMappingUuid())
                put("cpu_rate", DeviceUtil.getCpuRate().toInt())
                // Stays null when the callback was built without a Context.
                put("mem_remain", context?.let { DeviceUtil.getAvailableMemory(it) })
                put("disk_space", DeviceUtil.getExternalAvailableBytes())
                put("foreground", foreground)
                put("library_name", libName)
                put("module_name", moduleName)
                put("thread_name", threadName)
                // Only this method sets custom_key; reportThrowable leaves the key absent from the
                // map.
                put("custom_key", errMsg)
                put("custom_info", customInfo?.formatCustomInfo())
                // Log.getStackTraceString returns an empty string for a null throwable, so a
                // message-only report still carries the error_stack key.
                put("error_stack", Log.getStackTraceString(throwable))
            }
            StatsManager.reportByMode("ExceptionReporter", "EVENT_INFRA_TEKI_APM_EXCEPTION", exceptionParam)
        }
    }

    override fun reportThrowable(
        exceptionTime: Long,
        page: String?,
        foreground: Boolean,
        libName: String,
        moduleName: String?,
        threadName: String,
        exception: Throwable,
        customInfo: Map<*, *>?,
    ) {
        ApmThreads.handler.post {
            val exceptionParam = HashMap<String, Any?>().apply {
                putAll(buildInfoMap())
                put("page", page)
                put("exception_time", exceptionTime)
                put("uuid", TekiApm.getMappingUuid())
                put("cpu_rate", DeviceUtil.getCpuRate().toInt())
                put("mem_remain", context?.let { DeviceUtil.getAvailableMemory(it) })
                put("disk_space", DeviceUtil.getExternalAvailableBytes())
                put("foreground", foreground)
                put("library_name", libName)
                put("module_name", moduleName)
                put("thread_name", threadName)
                put("custom_info", customInfo?.formatCustomInfo())
                put("error_stack", Log.getStackTraceString(exception))
            }
            StatsManager.reportByMode("ExceptionReporter", "EVENT_INFRA_TEKI_APM_EXCEPTION", exceptionParam)
        }
    }
}
