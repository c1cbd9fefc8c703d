/*
 * Connects the generic PayMethod entry point to WeChat Pay, under the pay type "wx". startPay
 * parses the order's JSON into the signed request fields and hands them to the shared
 * WxPayLauncher, along with the callback and timeout. If parsing fails, the listener is told the
 * order was cancelled.
 */
package wxpay

import android.app.Activity
import app.pay2.PayCallback
import app.pay2.PayCallbacks
import payment.PayMethod
import com.zentezo.component.paylauncher.util.PayLogger
import org.json.JSONObject

internal class WxPayMethod : PayMethod {

    companion object {

    }

    fun getPayType(): String {
        return "wx"
    }

    override fun startPay(
        activity: Activity,
        app: String,
        orderId: Long,
        jsonData: String,
        listener: PayCallback,
        timeoutMs: Long,
    ) {
        try {
            // jsonData must be a JSON object with the keys appid, partnerid, prepayid, package,
            // timestamp, noncestr and sign; if any key is absent, getString throws.
            val obj = JSONObject(jsonData)
            val appid = obj.getString("appid")
            val partnerId = obj.getString("partnerid")
            val prepayId = obj.getString("prepayid")
            val pkg = obj.getString("package")
            val timeStamp = obj.getString("timestamp")
            val nonceStr = obj.getString("noncestr")
            val sign = obj.getString("sign")

            // The activity is passed on as the Context used to create the SDK client.
            WxPayLauncher.getInstance().launchPay(
                activity,
                app,
                orderId,
                appid,
                partnerId,
                prepayId,
                pkg,
                nonceStr,
                timeStamp,
                sign,
                listener,
                timeoutMs
            )
        } catch (e: Exception) {
            // A missing key or malformed JSON ends this orderId as cancelled, and nothing is
            // launched.
            PayLogger.logError("WeixinPayMethod", "parameter error", e)
            PayCallbacks.cancelled(listener, orderId)
        }
    }

}
