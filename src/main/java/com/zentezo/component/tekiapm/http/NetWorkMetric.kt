/*
 * Collects per-request HTTP measurements and reports them in two ways. Each instance holds one
 * call's timings, sizes and url parts. doReport sends them once as an HTTP event through
 * StatsManager, and flowReport once turns them into a FlowInfo for traffic aggregation. The
 * companion runs on the ApmThreads handler and merges FlowInfos that share source, scheme, host,
 * path and network type in callMap. It reports entries older than five minutes as new ones arrive,
 * and flushes all entries when the app goes to the foreground or background.
 */
package com.zentezo.component.tekiapm.http

import android.os.SystemClock
import app.stats2.StatsManager
import app.transaction.HexUtil
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.tekiapm.http.okhttp.FlowInfo
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.isAppForeground
import logging.TekiLogger
import okhttp3.HttpUrl
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

class NetWorkMetric {

    /**
     * 记录每次请求的开始时间戳
     */
    val callStart = SystemClock.elapsedRealtime()

    /**
     * 请求方法 GET/POST
     */
    var method: String = "GET"

    /**
     * HTTP 状态码
     */
    var httpCode: Int = 0

    /**
     * 请求域名
     */
    private var host: String = ""

    /**
     * 请求路径
     */
    private var path: String = ""

    /**
     * 请求协议
     */
    private var scheme: String = ""

    /**
     * 是否是https
     */
    var isHttps: Boolean = false

    /**
     * Content-Type
     */
    var contentType: String? = null

    /**
     * DNS 时间
     */
    var dnsCost: Int = 0

    /**
     * socket连接时间
     */
    var connCost: Int = 0

    /**
     * SSL握手时间
     */
    var sslCost: Int = 0

    /**
     * 首包时间
     */
    var firstPacketCost: Int = 0

    /**
     * 响应时间
     */
    var respCost: Long = 0

    /**
     * 请求总耗时
     */
    var callCost: Long = 0

    /**
     * 是否已上报
     */
    private var reported: Boolean = false

    /**
     * 错误信息
     */
    var errMsg: String? = null

    /**
     * 发送大小
     */
    var sendSize: Long = 0

    /**
     * 接收大小
     */
    var recSize: Long = 0

    /**
     * IP地址
     */
    var ip: String = ""

    /**
     * 标记流量是否已上报
     */
    private var isFlowReported = false

    /**
     * doReport checks it to skip two sources; flowReport stores it as the flow source, with null
     * becoming "APM-HTTP".
     */
    var flowSource: String? = null

    /**
     * The request's url, an okhttp HttpUrl from the event listener or a java.net.URL from the
     * URLConnection factory; it fills host, path, scheme and isHttps. Its setter's JVM name keeps
     * clear of the setUrl functions below.
     */
    @set:JvmName("setRequestUrl")
    var url: Any? = null
        set(value) {
            // Any other type is still stored but leaves host, path, scheme and isHttps as they
            // were.
            field = value
            if (value is HttpUrl) {
                setUrl(value)
                isHttps = value.isHttps
            } else if (value is URL) {
                setUrl(value)
                isHttps = value.protocol == "https"
            }
        }

    companion object {
        private val TAG = "apm.NetWorkMetric"
        /**
         * Aggregation window of 5 × 60 × 1000 = 300000 ms, measured on elapsedRealtime.
         */
        private const val REPORT_TIME = 5 * 60 * 1000L

        /**
         * The key is the MD5 of `buildFlowKey`. Writes and `flushReports` both run on the
         * ApmThreads handler. A concurrent map lets entries be removed during iteration.
         */
        private val callMap = ConcurrentHashMap<String, FlowInfo>()

        /**
         * Registered once, when the companion is initialized; posting to the handler keeps
         * flushReports on the same thread that postFlowInfo uses for callMap.
         */
        init {
            AppStateWatcher.addForegroundListener {
                ApmThreads.handler.post { flushReports() }
            }
            AppStateWatcher.addBackgroundListener {
                ApmThreads.handler.post { flushReports() }
            }
        }

        fun buildFlowKey(
            flow_source: String,
            scheme: String,
            host: String,
            path: String,
            netType: String
        ): String {
            val key = "$flow_source@$scheme@$host@$path@$netType"
            return HexUtil.md5(key)
        }

        /**
         * 将流量信息添加到待上报的队列中，并上报、移除超过时间阈值的流量信息。
         *
         * @param flowInfo 待上报的流量信息数据对象
         */
        fun postFlowInfo(flowInfo: FlowInfo) {
            ApmThreads.handler.post {
                TekiLogger.debug("apm.HttpMetric", "checkReport() $flowInfo")
                // When aggregation is off the flow is dropped, and existing entries stay until the
                // next flush, which discards them.
                if (!UrlConfig.enabled) {
                    TekiLogger.info("apm.HttpMetric", "checkReport() config is not enable or host not int")
                    return@post
                }

                // Hosts not in UrlConfig.urls, or every host when the list is null, collapse onto
                // "/", so "/a" and "/b" on such a host share one entry.
                var usePath = flowInfo.path
                if (UrlConfig.urls?.contains(flowInfo.host) != true) {
                    // 不在白名单中的host统一使用根路径
                    usePath = "/"
                }

                // 获取当前时间
                val currentTime = SystemClock.elapsedRealtime()
                // 尝试更新流量信息
                val urlKey = buildFlowKey(
                    flowInfo.flow_source,
                    flowInfo.scheme,
                    flowInfo.host,
                    usePath,
                    flowInfo.networkType
                )
                val callInfo = callMap[urlKey]

                var hitCache = false
                // Merging never refreshes the entry's time, so the window runs from its first
                // call. Example: an entry created at 10000 ms takes a flow at 200000 ms, which is
                // 190000 ms later. A flow at 320000 ms is 310000 ms later, so the old entry is
                // reported below and this flow starts a new one.
                if (callInfo != null && currentTime - callInfo.time <= REPORT_TIME) {
                    callInfo.sendSize += flowInfo.sendSize
                    callInfo.receiveSize += flowInfo.receiveSize
                    callInfo.count++
                    hitCache = true
                }

                // 遍历队列，上报并移除超过时间阈值的流量信息
                for (existingFlowInfo in callMap) {
                    // At exactly 300000 ms both checks pass: the flow is merged above, then
                    // reported and removed here with the entry, and it is not added again.
                    if (currentTime - existingFlowInfo.value.time >= REPORT_TIME) {
                        NetFlowReporter.reportNetworkFlow(
                            existingFlowInfo.value.networkType,
                            existingFlowInfo.value.flow_source,
                            existingFlowInfo.value.isForeground,
                            existingFlowInfo.value.scheme,
                            existingFlowInfo.value.host,
                            existingFlowInfo.value.path,
                            existingFlowInfo.value.sendSize,
                            existingFlowInfo.value.receiveSize,
                            existingFlowInfo.value.count
                        )
                        // 上报后移除该项
                        callMap.remove(
                            buildFlowKey(
                                existingFlowInfo.value.flow_source,
                                existingFlowInfo.value.scheme,
                                existingFlowInfo.value.host,
                                existingFlowInfo.value.path,
                                existingFlowInfo.value.networkType
                            )
                        )
                    }
                }

                if (!hitCache) {
                    // 未命中缓存时，将当前流量信息添加到队列
                    flowInfo.path = usePath
                    callMap[urlKey] = flowInfo
                }
            }
        }

        private fun flushReports() {
            // With aggregation off, pending entries are discarded without being reported.
            if (!UrlConfig.enabled) {
                TekiLogger.info("apm.HttpMetric", "checkReport() config is not enable or host not int")
                callMap.clear()
                return
            }
            callMap.forEach {
                //上报流量数据
                NetFlowReporter.reportNetworkFlow(
                    it.value.networkType,
                    it.value.flow_source,
                    it.value.isForeground,
                    it.value.scheme,
                    it.value.host,
                    it.value.path,
                    it.value.sendSize,
                    it.value.receiveSize,
                    it.value.count
                )
            }
            callMap.clear()
        }
    }

    /**
     * reported is set before any filter, so a call that the whitelist or flow source check skips
     * is never reported later by this instance.
     */
    fun doReport() {
        //是否已上报
        if (reported) return
        //设置已上报
        reported = true
        // host is empty when no url was set.
        if (!UrlWhitelist.isAllowed(host)) {
            return
        }
        // These two sources get no HTTP event, though flowReport still counts their traffic.
        if ("QuasaFen-IDL-HTTP" == flowSource) {
            return
        }
        if ("QuasaFen-ShortLink-HTTP" == flowSource) {
            return
        }
        // path is cut to 256 characters and isForeground is read now, as 1 or 0; null contentType
        // and errMsg still go into the map.
        val params = hashMapOf(
            "https" to isHttps,
            "tcpConnTime" to connCost,
            "sslTime" to sslCost,
            "sendSize" to sendSize,//发送大小
            "recvSize" to recSize,//接收大小
            "firstPacketTime" to firstPacketCost,//首包时间
            "statusCode" to httpCode,//HTTP状态码
            "contentType" to contentType,//ContentType
            "dnsTime" to dnsCost,//DNS时间
            "responseTime" to respCost,//响应时间
            "isForeground" to (if (isAppForeground()) 1 else 0),//是否在前台
            "cost" to callCost,
            "host" to host,
            "method" to method,
            "path" to path.take(256),
            "ip" to ip,
            "errMsg" to errMsg
        )
        // The tag "HttpModule" matches the one HttpModule gives to setFuncMode.
        StatsManager.reportByMode(
            "HttpModule",
            "EVENT_INFRA_TEKI_APM_HTTP",
            params
        )

    }

    /**
     * Posts at most one FlowInfo per instance, with count 1 and the current time as its first-seen
     * time; before onStart the network type is NetUtils's unknown value.
     */
    fun flowReport() {
        if (isFlowReported) return
        isFlowReported = true
        val info = FlowInfo(
            SystemClock.elapsedRealtime(),
            NetUtils.getNetworkType(HttpModule.application),
            flowSource ?: "APM-HTTP",
            isAppForeground(),
            scheme,
            host,
            path,
            sendSize,
            recSize,
            1
        )
        postFlowInfo(info)
    }

    fun setUrl(httpUrl: HttpUrl?) {
        // A null url leaves all three parts empty; encodedPath keeps percent-escapes and excludes
        // the query.
        this.host = httpUrl?.host ?: ""
        this.path = httpUrl?.encodedPath ?: ""
        this.scheme = httpUrl?.scheme ?: ""
    }

    fun setUrl(url: URL) {
        // URL.path excludes the query, and the protocol, such as "https", becomes the scheme.
        this.host = url.host
        this.path = url.path
        this.scheme = url.protocol
    }
}
