/*
 * Runs an Alipay payment and passes its outcome to a PaymentResultQuery bound to the caller's
 * PayCallback. pay disposes of any earlier query and starts a new one. It then calls the SDK's
 * blocking payV2 on the IO dispatcher inside PayLauncherScope. Back on Main, a cancel status is
 * reported directly, while every other outcome, including a failed launch, goes through
 * finishPayment, which posts a result event and triggers the query's retry.
 */
package com.zentezo.component.paylauncher.alipay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.zentezo.component.paylauncher.request.PaymentResultQuery
import com.zentezo.component.paylauncher.util.PayLauncherScope
import com.zentezo.component.paylauncher.util.PayLogger
import com.zentezo.component.paylauncher.util.PayRdsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.pay2.PayCallback

object AliPay {


    /**
     * Holds at most one query; each pay replaces it.
     */
    private var currentQuery: PaymentResultQuery? = null

    fun clearCurrentQuery() {
        currentQuery?.dispose()
        currentQuery = null
    }

    private suspend fun launchAliPay(activity: Activity, orderId: Long, payInfo: String): Map<String, String>? =
        withContext(Dispatchers.IO) {
            try {
                val alipay = PayTask(activity)
                // A blank payInfo returns null without calling payV2, so pay handles it like an
                // exception.
                if (payInfo.isBlank()) {
                    return@withContext null
                }
                val result = alipay.payV2(payInfo, false)
                PayLogger.logInfo("AliPay", "pay result: $result")
                // The start event is posted only after payV2 returns a result.
                PayRdsUtil.postEvent(
                        orderId,
                        "alipay",
                        "",
                        "EVENT_SUPPORT_KYLIN_TP_START"
                )
                result
            } catch (e: Exception) {
                PayLogger.logError("AliPay", "error when launchAlipay", e)
                null
            }
        }

    fun pay(activity: Activity, app: String, orderId: Long, payInfo: String, listener: PayCallback, retryIntervalMs: Long) {
        clearCurrentQuery()
        val query = PaymentResultQuery(app, orderId, listener, retryIntervalMs)
        // The coroutine uses this local reference, so a later pay that replaces currentQuery does
        // not redirect this payment's result.
        currentQuery = query
        query.startTiming()
        query.setTpType("alipay")
        PayLogger.logDebug("AliPay", "pay payInfo = $payInfo")
        PayLauncherScope.instance.launch {
            val result = launchAliPay(activity, orderId, payInfo)
            // Null covers both a blank payInfo and a thrown exception; neither is reported as a
            // failure here, and the query is still triggered.
            if (result == null) {
                withContext(Dispatchers.Main) {
                    finishPayment(orderId, query)
                }
                return@launch
            }
            val memo = result["memo"]
            val resultKey = result["result"]
            val resultStatus = result["resultStatus"]

            PayLogger.logInfo("AliPay", "launchAliPay resultStatus = $resultStatus, memo = $memo, result = $resultKey")

            // resultStatus 为 6001 表示用户取消
            val isCancelled = resultStatus == "6001"
            withContext(Dispatchers.Main) {
                if (isCancelled) {
                    // A cancel is reported with code -4 and skips the result event and
                    // triggerRetry.
                    query.notifyResultCode(-4)
                } else {
                    finishPayment(orderId, query)
                }
            }
        }
    }

    private fun finishPayment(orderId: Long, query: PaymentResultQuery) {
        // RDS 上报
        PayRdsUtil.postEvent(
                orderId,
                "alipay",
                "",
                "EVENT_SUPPORT_KYLIN_TP_RESULT"
        )
        query.triggerRetry()
    }

}
