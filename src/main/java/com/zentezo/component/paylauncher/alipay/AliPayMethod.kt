/*
 * Adapts Alipay to the PayMethod interface: startPay takes alipayParam from the JSON data and
 * hands it to AliPay.pay, and channel gives its registration key.
 */
package com.zentezo.component.paylauncher.alipay

import android.app.Activity
import com.zentezo.component.paylauncher.constants.PayChannel
import com.zentezo.component.paylauncher.util.PayLogger
import org.json.JSONObject
import app.pay2.PayCallback
import payment.PayMethod

class AliPayMethod : PayMethod {

  companion object {}

  override fun startPay(
    activity: Activity,
    app: String,
    orderId: Long,
    jsonData: String,
    listener: PayCallback,
    retryIntervalMs: Long
  ) {
    // Malformed JSON or a missing alipayParam throws here, before any query starts, and is
    // reported as onPayFail with code -2.
    try {
      val jo = JSONObject(jsonData)
      val alipayParam = jo.getString("alipayParam")

      AliPay.pay(
        activity = activity,
        app = app,
        orderId = orderId,
        payInfo = alipayParam,
        listener = listener,
        retryIntervalMs = retryIntervalMs
      )
    } catch (e: Exception) {
      PayLogger.logError("AliPayMethod", "parameter error", e)
      listener.onPayFail(orderId, -2)
    }
  }

  val channel: String
    get() = PayChannel.ALIPAY.channel
}
