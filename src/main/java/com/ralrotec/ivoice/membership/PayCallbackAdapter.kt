package com.ralrotec.ivoice.membership

import character.TimbreSelection
import membership.ExportLauncher

/**
 * 支付回调转换器
 * 将 ExportLauncher.ExportCallback 的回调转发给 TimbreSelection
 */
class PayCallbackAdapter(private val callback: TimbreSelection) : ExportLauncher.ExportCallback {
    /**
     * Code 1 on a placed order (orderId not -1) is a paid one; any other result is a failure.
     */
    override fun onResult(orderId: Long, code: Int, errorMessage: String) {
        if (code == 1 && orderId != -1L) callback.onPaySuccess(orderId) else callback.onPayFail(orderId, code, errorMessage)
    }
    
    /**
     * A cancel reaches the callback as a failure with code -1 and an empty message.
     */
    override fun onCancel(orderId: Long) {
        callback.onPayFail(orderId, -1, "")
    }
}
