/*
 * Turns flow measurements into flat event maps and sends them out: per-endpoint traffic totals go
 * through Statistic.logEvent, and flow anomalies go through BreadcrumbReporter.logEvent. Neither
 * method filters or checks its input, so callers decide what gets reported and when.
 */
package com.zentezo.component.tekiapm.http

import breadcrumb.BreadcrumbReporter
import com.zentezo.component.basetool.common.Statistic

object NetFlowReporter {

    fun reportNetworkFlow(
        networkType: String,
        flow_source: String,
        isForeground: Boolean,
        scheme: String,
        host: String,
        path: String,
        sendSize: Long,
        receiveSize: Long,
        count: Int
    ) {
        val eventData = mutableMapOf<String, Any?>()
        eventData["networkType"] = networkType
        eventData["flow_source"] = flow_source
        eventData["isForeground"] = isForeground // 是否在前台
        eventData["scheme"] = scheme
        eventData["host"] = host
        eventData["path"] = path
        eventData["sendSize"] = sendSize //发送大小
        eventData["receiveSize"] = receiveSize //接收大小
        // From NetWorkMetric this is how many calls were merged into one aggregated entry,
        // starting at 1.
        eventData["count"] = count // Http 调用次数
        Statistic.getStatistic().logEvent("EVENT_INFRA_TEKI_APM_NETWORK_FLOW", eventData)
    }

    fun reportFlowAnomaly(
        type: Int,
        isForeground: Boolean,
        sendSize: Long,
        receiveSize: Long
    ) {
        val eventData = mutableMapOf<String, Any?>()
        eventData["type"] = type
        eventData["isForeground"] = isForeground // 是否在前台
        eventData["sendSize"] = sendSize //发送大小
        eventData["receiveSize"] = receiveSize //接收大小
        BreadcrumbReporter.logEvent("EVENT_INFRA_TEKI_APM_NETWORK_FLOW_ANOMALY", eventData)
    }
}
