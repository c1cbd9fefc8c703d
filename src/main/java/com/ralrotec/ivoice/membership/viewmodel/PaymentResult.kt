package com.ralrotec.ivoice.membership.viewmodel

/**
 * 支付结果模型。
 */
data class PaymentResult(
    val success: Boolean,
    val orderNo: Long = 0,
    val errorCode: Int = 0,
    val errorMessage: String = ""
) {
    val isSuccess: Boolean get() = success
    val message: String get() = errorMessage
}
