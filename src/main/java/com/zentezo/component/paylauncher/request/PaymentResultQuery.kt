/*
 * Polls a result-query client for one order's payment outcome and reports the final result to a
 * PayCallback on the main thread. Polling starts once, either immediately through triggerRetry or
 * after a 20-second delay set up by startTiming; after that, a timer flow calls queryOrder every 4
 * seconds. handleResult maps each response to a result code, or keeps polling. notifyResult
 * delivers the code and then calls dispose, which cancels both jobs and clears the listener, so
 * the loop stops at its next tick.
 */
package com.zentezo.component.paylauncher.request

import android.text.TextUtils
import com.zentezo.component.paylauncher.request.QueryOrderRequest.QueryOrderResponse
import com.zentezo.component.paylauncher.util.HandlerUtils
import com.zentezo.component.paylauncher.util.PayLauncherScope
import com.zentezo.component.paylauncher.util.PayLogger
import com.zentezo.component.paylauncher.util.PayRdsUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.round
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import app.pay2.PayCallback
import resultquery.ResultQueryClient

/**
 * 支付结果查询请求
 *
 * 定时查询发起订单支付后的支付结果，每4s轮询调用一次。
 *
 */
class PaymentResultQuery(
    private val app: String,
    private val orderId: Long,
    listener: PayCallback?,
    retryTimeMs: Long = 0L,
    private val queryClient: ResultQueryClient = HttpResultQuery(),
) {

    companion object {
        private const val TAG = "PaymentResultQuery"
    }

    /**
     * Set to null by dispose; every callback and the polling loop check it, so after disposal
     * nothing more is reported.
     */
    private var listener: PayCallback? = listener

    private var queryJob: Job? = null
    private var timingJob: Job? = null
    private var retryRunnable: Runnable? = null

    /**
     * Counts responses received, not requests sent; handleResult compares it with maxRetryCount.
     */
    private var retryCount = 0

    private var tpType: String = ""

    private val retryIntervalMs = 4000L

    // 最大轮询次数
    private val maxRetryCount: Int = calculateRetryCount(retryTimeMs)

    /**
     * Guards the start so the polling runnable runs only once, even if both the timer and
     * triggerRetry fire.
     */
    private val started = AtomicBoolean(false)

    init {
        createRetryTask()
    }

    /**
     * Emits once straight away and then every retryIntervalMs; conflate drops ticks that pile up
     * while the collector is busy.
     */
    private val timerFlow by lazy {
        flow {
            emit(Unit)
            while (true) {
                delay(retryIntervalMs)
                emit(Unit)
            }
        }.conflate()
    }

    /**
     * 释放回调
     */
    internal fun dispose() {
        PayLogger.logDebug(TAG, "query dispose orderId = $orderId")
        queryJob?.cancel()
        queryJob = null
        listener = null
        timingJob?.cancel()
    }

    /**
     * Codes sent: 1 for status 2, -1 for status 3 or 4 (both with rCode 0), -2 for rCode 1 or 2,
     * and -3 for rCode 3; any other combination keeps polling.
     */
    private fun handleResult(response: QueryOrderResponse) {
        if (listener == null) {
            PayLogger.logWarn(TAG, "query has been disposed")
            return
        }
        PayLogger.logInfo(
            TAG,
            " query rCode = ${response.rCode}, status = ${response.status}, retry count = $retryCount"
        )

        var needRetry = true
        retryCount++

        when (response.rCode) {
            0 -> {
                when (response.status) {
                    2 -> {
                        notifyResult(1, response)
                        needRetry = false
                    }

                    3, 4 -> {
                        notifyResult(-1, response)
                        needRetry = false
                    }
                }
            }

            1, 2 -> {
                notifyResult(-2, response)
                needRetry = false
            }

            3 -> {
                notifyResult(-3, response)
                needRetry = false
            }
        }


        // A negative maxRetryCount means no limit; with a limit of 7, the 8th response that is
        // still pending produces -5.
        if (needRetry && maxRetryCount > 0 && retryCount > maxRetryCount) {
            notifyResult(-5, response)
            needRetry = false
        }

        // 已有最终结果且有支付类型时上报
        if (!needRetry && !TextUtils.isEmpty(tpType)) {
            // 添加rds打点
            PayRdsUtil.postOrderResultEvent(orderId, tpType, "", response.rCode ?: -1)
        }
    }

    private fun createRetryTask() {
        retryRunnable = Runnable {
            if (started.getAndSet(true)) {
                return@Runnable
            }
            PayLogger.logDebug(TAG, "start query maxRetryCount = $maxRetryCount")
            // A retry time of 0 gives no polling at all, only an immediate -7.
            if (maxRetryCount == 0) {
                notifyResult(-7, null)
                return@Runnable
            }
            queryJob = PayLauncherScope.instance.launch {
                // When the listener has been cleared, the next tick calls dispose, which cancels
                // this job.
                timerFlow.collect { if (listener != null) queryOrder() else dispose() }
            }
        }
    }

    fun notifyResultCode(code: Int) {
        notifyResult(code, null)
    }

    private fun notifyResult(code: Int, response: QueryOrderResponse?) {
        PayLogger.logInfo(TAG, "query notifyResult:$code")
        // The listener is read inside the posted block, so a dispose that runs before it turns the
        // callback into a no-op.
        HandlerUtils.mainHandler.post {
            // 回调到业务
            if (code == 1) {
                listener?.onPaySuccess(orderId, response)
            } else {
                listener?.onPayFail(orderId, code, response)
            }
            // 释放回调
            dispose()
        }
    }

    internal fun triggerRetry() {
        // 未启动查询时才触发查询
        if (started.get()) {
            // 已触发查询，取消
            return
        }
        // Cancels the pending 20-second start so the query begins only once, right now.
        timingJob?.cancel()
        // 未启动时立即启动查询
        retryRunnable?.run()
    }

    internal fun startTiming() {
        if (started.get()) {
            // 已开始轮训，不再计时
            return
        }

        // 20s 后再启动查询
        timingJob = PayLauncherScope.instance.launch {
            // The runnable's started check makes this a no-op if triggerRetry already started the
            // query.
            delay(20000)
            retryRunnable?.run()
        }
    }

    private fun queryOrder() {
        queryClient.query(app, orderId.toString()) { response -> handleResult(response) }
    }

    fun setTpType(tpType: String) {
        this.tpType = tpType
    }

    private fun calculateRetryCount(retryTimeMs: Long): Int {
        if (retryTimeMs < 0) {
            return -1
        }
        if (retryTimeMs == 0L) {
            return 0
        }
        PayLogger.logDebug(TAG, "time = $retryTimeMs, retryInterval = $retryIntervalMs")
        // Long division truncates before rounding, so 30000 ms / 4000 ms gives 7.
        return round((retryTimeMs / retryIntervalMs).toDouble()).toInt()
    }

}
