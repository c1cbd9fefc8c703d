/*
 * Sends a WeChat Pay request through the Tencent open SDK and follows its outcome with a
 * PaymentResultQuery. One shared instance holds the IWXAPI client, which the first launchPay
 * creates and registers, and the query for the latest order. launchPay disposes any earlier query,
 * sends the PayReq, then creates a new query and starts its timing. When the caller's event
 * handler passes a response to onResp, pay-type responses make that query retry or take a result
 * code. handleIntent does nothing until launchPay has created the client, so launchPay must run
 * first.
 */
package wxpay

import android.content.Context
import android.content.Intent
import app.pay2.PayCallback
import com.zentezo.component.paylauncher.request.PaymentResultQuery
import com.zentezo.component.paylauncher.util.PayLogger
import com.zentezo.component.paylauncher.util.PayRdsUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

internal class WxPayLauncher {
    companion object {
        /**
         * There is one instance for the whole process, so every launch and every response shares
         * the api and query fields.
         */
        private val instance = WxPayLauncher()
        fun getInstance(): WxPayLauncher {
            return instance
        }
    }

    /**
     * getOrCreateApi sets this once, and later launches reuse it even when they pass a different
     * appId.
     */
    private lateinit var api: IWXAPI
    /**
     * Holds the query for the most recent launch; each launch replaces it, and onResp reads it.
     */
    private var query: PaymentResultQuery? = null

    // 支付结果上报时使用
    private var startTime = 0L

    /**
     * Copies the server-issued order and signature fields unchanged into the SDK request, with no
     * checks.
     */
    private fun buildRequest(
        appId: String,
        partnerId: String,
        prepayId: String,
        packageValue: String,
        nonceStr: String,
        timeStamp: String,
        sign: String,
    ): PayReq {
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.packageValue = packageValue
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.sign = sign
        return req
    }

    /**
     * Disposes the previous order's query before a new one takes its place, so at most one query
     * is kept.
     */
    private fun releaseQuery() {
        query?.dispose()
        query = null
    }

    /**
     * Creates and registers the client lazily, and the appId from the first call is kept for the
     * life of the instance.
     */
    private fun getOrCreateApi(context: Context, appId: String): IWXAPI {
        return if (::api.isInitialized) {
            api
        } else {
            val iwxapi = WXAPIFactory.createWXAPI(context, appId)
            iwxapi.registerApp(appId)
            api = iwxapi
            iwxapi
        }
    }

    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler) {
        // An intent that arrives before the first launchPay is dropped, because there is no client
        // yet to parse it.
        if (::api.isInitialized) {
            api.handleIntent(intent, handler)
        }
    }

    fun onReq(req: BaseReq) {
    }

    fun onResp(resp: BaseResp) {
        // Copies the field into a local so that the checks below all use one snapshot, even if a
        // new launch replaces the field.
        val queryInternal = query
        PayLogger.logDebug(
            "PayWay_WXPay",
            "handleOnResp, errStr: ${resp.errStr},errCode: ${resp.errCode}, "
                    + "type: ${resp.getType()}, openId: ${resp.openId}"
        )

        // Skips responses that are not pay commands, and responses that arrive when no query is
        // pending.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && queryInternal != null) {
            when (resp.errCode) {
                0 -> {
                    // A reported success is not passed straight to the listener; it goes through
                    // the query's triggerRetry, as unknown codes do below.
                    queryInternal.triggerRetry()
                }
                // 用户取消支付
                -2 -> {
                    // A cancel is the only case that sets a result code on the query directly,
                    // here -4.
                    queryInternal.notifyResultCode(-4)
                }
                else -> {
                    queryInternal.triggerRetry()
                }
            }

            // 支付结果上报
            PayRdsUtil.postEvent(
                startTime, "wx", "",
                "EVENT_SUPPORT_KYLIN_TP_RESULT"
            )
        }
    }

    fun launchPay(
        context: Context,
        app: String,
        orderId: Long,
        appId: String,
        partnerId: String,
        prepayId: String,
        packageValue: String,
        nonceStr: String,
        timeStamp: String,
        sign: String,
        listener: PayCallback,
        timeoutMs: Long,
    ) {
        try {
            val iwxapi = getOrCreateApi(context, appId)
            // Disposes any query still pending from an earlier order before the new request is
            // sent.
            releaseQuery()
            val request =
                buildRequest(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign)
            PayLogger.logDebug(
                "PayWay_WXPay",
                "WeiXinPay req appId=${appId},partnerId=${partnerId},prepayId=${prepayId},packageValue=${packageValue}," +
                        "nonceStr=${nonceStr},timeStamp=${timeStamp},sign=${sign}"
            )
            // 发起支付请求
            iwxapi.sendReq(request)
            // The query is created only after sendReq returns. If anything above throws, no query
            // exists and only the start event is posted, carrying the error text.
            val paymentQuery = PaymentResultQuery(app, orderId, listener, timeoutMs)
            query = paymentQuery
            paymentQuery.startTiming()
            paymentQuery.setTpType("wx")
            // onResp later posts this value with the result event.
            startTime = orderId
            // 调起支付的事件上报
            PayRdsUtil.postEvent(
                orderId,
                "wx", "", "EVENT_SUPPORT_KYLIN_TP_START"
            )
        } catch (exception: Exception) {
            // The listener is not called on this path; the failure is only logged and posted as a
            // start event.
            PayLogger.logError("PayWay_WXPay", "exception when launch wxPay", exception)
            PayRdsUtil.postEvent(
                orderId,
                "wx", "${exception.message}", "EVENT_SUPPORT_KYLIN_TP_START"
            )
        }
    }
}
