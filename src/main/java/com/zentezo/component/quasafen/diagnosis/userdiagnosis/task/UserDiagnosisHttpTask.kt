/*
 * Measures HTTP reachability of each host by calling a ping client several times and summarising
 * the calls into an HttpResult. The result holds one HttpPing with counts, min, max and average
 * time, success rate and score, plus one HttpIdentify per call. Requests stop being sent once the
 * diagnosis manager reports no running task. Errors and timeouts from the base class yield results
 * that count every configured request as failed, with the score level of 0.
 */
package com.zentezo.component.quasafen.diagnosis.userdiagnosis.task

import com.zentezo.component.quasafen.diagnosis.DiagnosisPolicy
import com.zentezo.component.quasafen.diagnosis.entity.HttpIdentify
import com.zentezo.component.quasafen.diagnosis.entity.HttpPing
import com.zentezo.component.quasafen.diagnosis.entity.HttpResult
import com.zentezo.component.quasafen.diagnosis.userdiagnosis.DiagnosisScore
import com.zentezo.component.quasafen.diagnosis.userdiagnosis.UserDiagnosisManager
import quasafen.report.QuasaFenLogger
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.delay
import net.norvalia.CallMetrics
import net.norvalia.PingClient

internal class UserDiagnosisHttpTask(vararg hostList: String) : AbsDiagnosisTask(*hostList) {
    private val httpTag = "Diagnosis.UserDiagnosisHttpTask"

    override suspend fun execForHost(host: String): HttpResult {
        val pingList = arrayListOf<CallMetrics>()
        repeat(DiagnosisPolicy.httpRequestCount) {
            // Checked before each request, so a stopped diagnosis can leave pingList shorter than
            // the configured count, or empty.
            if (UserDiagnosisManager.isTaskRunning()) {
                pingList.add(pinger.ping(host))
                delay(DiagnosisPolicy.httpRequestInterval)
            }
        }
        // An empty list never sets host inside buildPingResult, so it is filled in here.
        val ping = buildPingResult(pingList).also { if (pingList.isEmpty()) it.host = host }
        return HttpResult(ping, buildIdentifies(pingList))
    }

    override fun onError(host: String, message: String) = buildErrorResult(host, message)

    override fun onTimeout(host: String) = buildTimeoutResult(host)

    override val timeout: Long
        get() = 50

    /**
     * Every configured request counts as failed, and the exception message is kept for the report.
     */
    fun buildErrorResult(host: String, exceptionMsg: String): HttpResult {
        val ping = HttpPing(
            host = host,
            connCount = DiagnosisPolicy.httpRequestCount,
            failCount = DiagnosisPolicy.httpRequestCount,
            scoreLevel = DiagnosisScore.CALCULATOR.scoreLevelOf(0f).value
        )

        val identify = HttpIdentify(
            host = host,
            message = exceptionMsg
        )
        return HttpResult(ping, listOf(identify))
    }

    fun buildTimeoutResult(host: String): HttpResult {
        val ping = HttpPing(
            host = host,
            connCount = DiagnosisPolicy.httpRequestCount,
            failCount = DiagnosisPolicy.httpRequestCount,
            scoreLevel = DiagnosisScore.CALCULATOR.scoreLevelOf(0f).value
        )

        val identify = HttpIdentify(
            host = host,
            message = "time out"
        )
        QuasaFenLogger.logInfo(httpTag, "http timeout:$host")
        return HttpResult(ping, listOf(identify))
    }

    fun buildPingResult(list: MutableList<CallMetrics>): HttpPing {

        val ping = HttpPing()
        ping.connCount = list.size
        var codes = arrayListOf<Int>()
        list.forEach {
            ping.host = it.host
            if (it.success) {
                // A min of 0 means unset, so the first successful call sets it directly.
                ping.min = if (ping.min == 0f) it.time.toFloat() else min(ping.min, it.time.toFloat())
                ping.max = max(ping.max, it.time.toFloat())
                // Running mean over successes: times 100 then 200 give avg 100, then (100*1+200)/2
                // = 150.
                ping.successCount++
                ping.avg =
                    (ping.avg * (ping.successCount - 1) + it.time) / ping.successCount
            }
            // Codes are kept for every call, failed ones included.
            codes.add(it.code)
        }
        ping.codes = codes
        ping.failCount = ping.connCount - ping.successCount
        // Guards the empty list, which would otherwise divide by zero.
        ping.successRate = if (ping.connCount == 0) 0f else ping.successCount.toFloat() / ping.connCount
        // Rounds to two decimals; Locale.ROOT keeps '.' as the separator so toFloat can parse it.
        ping.avg = String.format(Locale.ROOT, "%.2f", ping.avg).toFloat()
        // With no successes the score is left at HttpPing's value and only the level is derived.
        if (ping.successRate != 0f) {
            val score = DiagnosisScore.CALCULATOR.calculateScore(
                ping.avg.toLong(),
                ping.successRate,
                null,
                (ping.max - ping.min).toLong()
            )
            ping.score = score
        }
        ping.scoreLevel = DiagnosisScore.CALCULATOR.scoreLevelOf(ping.score).value
        return ping
    }

    fun buildIdentifies(list: MutableList<CallMetrics>): MutableList<HttpIdentify> {
        var identifies = arrayListOf<HttpIdentify>()
        list.forEach {
            var bodyText = it.body
            // Keep only the body part of HTML responses
            if (bodyText?.startsWith("<HTML>") == true) {
                // For example "<HTML><BODY>ok</BODY></HTML>" becomes "ok"; a missing tag leaves
                // that side unchanged, and the match is case-sensitive.
                bodyText = bodyText.substringAfter("<BODY>").substringBefore("</BODY>")
            }
            identifies.add(
                HttpIdentify(
                    it.host,
                    it.ip,
                    it.time,
                    it.code,
                    it.errorMsg,
                    bodyText
                )
            )
        }
        return identifies
    }

    private val pinger = PingClient()
}
