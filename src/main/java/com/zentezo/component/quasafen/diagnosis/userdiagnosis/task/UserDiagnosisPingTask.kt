/*
 * Pings a host as one diagnosis task, turns the per-packet replies into received count, loss, min,
 * max, average and a response string, then scores the result. The base task calls execForHost for
 * each host and uses onTimeout or onError instead when the run times out or fails. Both fallbacks
 * build a full-loss result at the level for score 0. computeStats must run before scoring, because
 * the score reads the avg, loss and max minus min that it writes.
 */
package com.zentezo.component.quasafen.diagnosis.userdiagnosis.task

import com.zentezo.component.quasafen.diagnosis.DiagnosisPolicy
import com.zentezo.component.quasafen.diagnosis.userdiagnosis.DiagnosisScore
import com.zentezo.component.quasafen.ping.Ping
import com.zentezo.component.quasafen.ping.PingResult
import quasafen.report.QuasaFenLogger
import kotlin.math.max
import kotlin.math.min

internal class UserDiagnosisPingTask(vararg hostList: String) : AbsDiagnosisTask(*hostList) {

    private val tag = "Diagnosis.UserDiagnosisPingTask"

    override fun onTimeout(host: String): PingResult {
        return timeoutResult(host)
    }

    /**
     * This value is handed to the base task as this task's time limit; the trace task uses 40.
     */
    override val timeout: Long get() {
        return 30L
    }

    override suspend fun execForHost(host: String): PingResult {
        val pingResult = Ping().ping(
            DiagnosisPolicy.pingTimes,
            DiagnosisPolicy.pingInterval,
            DiagnosisPolicy.pingTimeout,
            host,
            64,
            56
        )
        // A null reply from Ping skips stats and scoring, and returns a bare result holding only
        // the host.
        if (pingResult != null) {
            computeStats(pingResult)
            pingResult.host = host
            // The spread between the slowest and fastest reply is passed as a third measure,
            // beside average time and loss.
            pingResult.score =
                DiagnosisScore.CALCULATOR.computeScore(pingResult.avg.toLong(), null, pingResult.loss, (pingResult.max - pingResult.min).toLong())
            pingResult.scoreLevel = DiagnosisScore.CALCULATOR.levelOf(pingResult.score).value
        }
        return pingResult ?: PingResult(host = host)
    }

    /**
     * 统计ping结果
     */
    fun computeStats(result: PingResult) {
        // Zero marks min and max as unset, so a reply time of exactly 0 is treated as unset rather
        // than kept as the minimum.
        var min = 0f
        var max = 0f
        var total = 0f
        var received = 0

        val count = DiagnosisPolicy.pingTimes
        var stats = ""
        // Walks the expected sequence numbers in order, so the response has one entry per packet
        // sent. Example: with four packets and replies for seq 1, 2 and 4 at 10, 20 and 30 ms, the
        // response is "10.0ms,20.0ms,*,30.0ms", with received 3, loss 0.25, min 10, max 30 and avg
        // 20.
        for (seq in 1..count) {
            result.items?.let { items ->
                for (i in items.indices) {
                    if (items[i].icmpSeq == seq) {
                        received++
                        val avg = items[i].time
                        stats += "${items[i].time}ms,"
                        min = if (min == 0f) avg else min(min, avg)
                        max = if (max == 0f) avg else max(max, avg)
                        total += items[i].time
                        break
                    }
                    // Reaching the last item without a match marks that sequence as lost with "*".
                    // With null or empty items, nothing is appended.
                    if (i == items.size - 1) {
                        stats += "*,"
                    }
                }
            }
        }
        // Empty stats means no items were scanned at all.
        if (stats.isEmpty()) {
            stats = "unknown network error,"
        }
        result.received = received
        result.loss = (count - received).toFloat() / count
        result.response = stats.substringBeforeLast(",", "")
        result.min = min
        result.max = max
        // Guards against dividing by zero when no reply matched.
        result.avg = if (received != 0) (total / received.toFloat()) else 0F
    }

    override fun onError(host: String, exceptionMsg: String): PingResult {
        return errorResult(host, exceptionMsg)
    }

    private fun errorResult(host: String, exceptionMsg: String): PingResult {
        val scoreLevel = DiagnosisScore.CALCULATOR.levelOf(0f).value
        return PingResult(
            host = host,
            response = "ping error:$exceptionMsg",
            transmitted = DiagnosisPolicy.pingTimes,
            scoreLevel = scoreLevel,
            loss = 1f
        )
    }

    private fun timeoutResult(host: String): PingResult {
        QuasaFenLogger.logInfo(tag, "ping timeout:$host")
        val scoreLevel = DiagnosisScore.CALCULATOR.levelOf(0f).value
        return PingResult(
            host = host,
            response = "ping timeout",
            transmitted = DiagnosisPolicy.pingTimes,
            scoreLevel = scoreLevel,
            loss = 1f
        )
    }
}
