/*
 * Builds a traceroute by sending single pings to a host with a rising TTL and reading who answered
 * each one. The address that answers a hop is then pinged three times, and its round-trip times
 * become three TracerouteItems. A reply from an intermediate router ends one step, and the
 * destination's own reply ends the trace. The regex helpers parse the ping text, and
 * UserDiagnosisManager.isTaskRunning lets an outside stop end the loop between hops.
 */
package com.zentezo.component.quasafen.diagnosis.userdiagnosis.task

import com.zentezo.component.quasafen.diagnosis.entity.TracerouteItem
import com.zentezo.component.quasafen.diagnosis.entity.TracerouteResult
import com.zentezo.component.quasafen.diagnosis.userdiagnosis.UserDiagnosisManager
import com.zentezo.component.quasafen.ping.Ping
import kotlinx.coroutines.delay
import java.util.regex.Matcher
import java.util.regex.Pattern

internal class UserDiagnosisTraceTask(vararg hostList: String) : AbsDiagnosisTask(*hostList) {

    companion object {
        /**
         * Highest TTL tried; it is also the TTL used when pinging a hop already found, so those
         * probes can reach it.
         */
        private const val TRACE_ROUTE_MAX_COUNT = 50
    }

    override fun onTimeout(host: String): TracerouteResult {
        return timeoutResult(host)
    }

    override val timeout: Long get() {
        return 40L
    }

    override suspend fun execForHost(host: String): TracerouteResult {
        var isReachable = false
        var hop = 1
        val list = mutableListOf<TracerouteItem>()
        // The loop stops at the destination, after hop 50, or once the manager reports the task
        // stopped. The delay inside gives a suspension point where coroutine cancellation takes
        // effect.
        while (
            !isReachable &&
            hop <= TRACE_ROUTE_MAX_COUNT &&
            UserDiagnosisManager.isTaskRunning()
        ) {
            // 判断是否已被取消
            delay(2L)
            // 步骤一：进行ping操作（发送一个包） ping -c 1 www.baidu.com -t hop -s pkgSize
            val pingOutput = Ping().pingStr(1, timeout = 200L, interval = 1000L,host = host, ttl = hop, packageSize = 56)
                ?: ""

            val routerIpMatcher = matchRouterIp(pingOutput) //fromIp，当前节点IP
            // A "From <ip>" line comes from a router that dropped the probe on TTL, so that router
            // is this hop and the trace goes on.
            if (routerIpMatcher.find()) {
                val fromIp = extractIp(routerIpMatcher)
                val pingLine = Ping().pingStr(3, 200L, 1000L, fromIp, TRACE_ROUTE_MAX_COUNT, 56) ?: ""
                val pingRttLines = pingLine
                // fromIp, 当前节点IP，pingRttLines, ping当前节点的跳转花费时间
                addHopItems(hop, fromIp, pingRttLines, list)
            } else {
                val hostMatcher = matchHostFrom(pingOutput) //获取from的值，如果为空表示有问题
                // A "from X: icmp_seq=1 ttl=" reply means the probe reached the host itself, so
                // this is the last hop.
                if (hostMatcher.find()) {
                    val hostIp = hostMatcher.group()
                    val pingLine = Ping().pingStr(3, 200L, 1000L, hostIp, TRACE_ROUTE_MAX_COUNT, 56) ?: ""
                    val pingRttLines = pingLine
                    addHopItems(hop, hostIp, pingRttLines, list)
                    isReachable = true
                } else {
                    // No reply was recognized, so the hop is recorded as three "*" entries to keep
                    // three entries per hop.
                    for (i in 0 until 3) {
                        // doesn't know hostIp
                        list.add(TracerouteItem(hop, "*"))
                    }
                }
            }
            hop++
        }
        // hopGateway is the address of the last entry. It is "*" when the final hop gave no reply,
        // and "none" when no hop ran.
        return TracerouteResult(
            host = host,
            hopGateway = if (list.size > 0) list[list.size - 1].ip else "none",
            items = list
        )
    }

    override fun onError(host: String, exceptionMsg: String): TracerouteResult {
        return errorResult(host, exceptionMsg)
    }

    private fun errorResult(host: String, exceptionMsg: String): TracerouteResult {
        return TracerouteResult(host = host, error = "traceroute error:$exceptionMsg")
    }

    private fun timeoutResult(host: String): TracerouteResult {
        // A timeout yields an empty hop list with no error text, unlike errorResult.
        return TracerouteResult(host = host, items = mutableListOf())
    }

    /**
     * 将hop结果添加到结果集中
     */
    fun addHopItems(hop: Int, ip: String, rttText: String, list: MutableList<TracerouteItem>) {
        // Always adds exactly three entries. Each takes the next "time=... ms" match in order, and
        // a missing one gets 0. Example: "time=1.92 ms" matches "1.92 ms", which parses to 1.92
        // once "ms" is removed.
        val rttMatcher = matchRtt(rttText)
        for (i in 0 until 3) {
            if (rttMatcher.find()) {
                val rtt = rttMatcher.group()
                val rttFloat = rtt.replace("ms", "").toFloat()
                list.add(TracerouteItem(hop, ip, rttFloat))
            } else {
                list.add(TracerouteItem(hop, ip, 0f))
            }
        }
    }

    fun matchRouterIp(pingOutput: CharSequence): Matcher {
        // 例如：From 192.168.1.1 icmp_seq=xxx ...
        return Pattern.compile("(?<=From )(?:[0-9]{1,3}\\.){3}[0-9]{1,3}").matcher(pingOutput)
    }

    /**
     * The match keeps all text between "from " and the first-reply suffix, so whatever ping prints
     * there becomes the hop address.
     */
    fun matchHostFrom(pingOutput: CharSequence): Matcher {
        // 例如：64 bytes from xx.xx.xx.xx: icmp_seq=1 ttl=xxx
        return Pattern.compile("(?<=from ).*(?=: icmp_seq=1 ttl=)").matcher(pingOutput)
    }

    fun matchRtt(pingRttLines: CharSequence): Matcher {
        // icmp_seq=1 ttl=56 time=1.92 ms
        // 或 icmp_seq=1 ttl=50 time=39.7 ms
        return Pattern.compile("(?<=time=).*?ms").matcher(pingRttLines)
    }

    /**
     * Keeps only the text after the first "(" when one is present; otherwise the match is returned
     * unchanged.
     */
    fun extractIp(matcher: Matcher): String {
        var pingIp = matcher.group()
        val index = pingIp.indexOf('(')
        if (index >= 0) {
            pingIp = pingIp.substring(index + 1)
        }
        return pingIp
    }
}
