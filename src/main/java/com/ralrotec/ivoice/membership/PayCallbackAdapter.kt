package com.ralrotec.ivoice.membership

import character.TimbreSelection
import membership.ExportLauncher

/**
 * 支付回调转换器
 * 将 ExportLauncher.ExportCallback 的回调转发给 TimbreSelection
 */
class PayCallbackAdapter(private val callback: TimbreSelection) : ExportLauncher.ExportCallback {
    /**
     * A cancel reaches the callback as a failure with code -1 and an empty message.
     */
    override fun onResult(orderId: Long, code: Int, errorMessage: String) {
        callback.onPayFail(orderId, code, errorMessage)
    }
    
    override fun onCancel(orderId: Long) {
        callback.onPayFail(orderId, -1, "")
    }
}
