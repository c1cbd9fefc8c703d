/*
 * Starts a purchase of one unit of the selected good through MembershipAppLike, using the payment
 * channel's code as the option id and handing over the callback. payWithChannelSafely runs this on
 * the IO dispatcher and turns any thrown exception into an onPayFail call, so callers learn the
 * outcome only through the callback.
 */
package com.ralrotec.ivoice.membership

import android.app.Activity
import app.common.ResourceUtils
import character.MskGood
import character.TimbreSelection
import com.ralrotec.ivoice.common.business.membership.model.PaymentChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 使用指定支付方式调用支付
 */
suspend fun payWithChannel(
    activity: Activity,
    selectedGood: MskGood,
    paymentChannel: PaymentChannel,
    callback: TimbreSelection
) {
    val goodsId = selectedGood.goodsId
    val optionId = paymentChannel.code
    MembershipAppLike.purchaseGoods(activity, goodsId, 1, optionId, callback)
}

/**
 * 支付异常保护方法
 */
suspend fun payWithChannelSafely(
    activity: Activity,
    selectedGood: MskGood,
    paymentChannel: PaymentChannel,
    callback: TimbreSelection
) {
    try {
        withContext(Dispatchers.IO) {
            payWithChannel(activity, selectedGood, paymentChannel, callback)
        }
    } catch (e: Exception) {
        // No order id is known when an exception lands here, so -1 is used for both the order id
        // and the code; a null exception message becomes an empty string.
        callback.onPayFail(
            -1L,
            -1,
            ResourceUtils.getString(R.string.text_membership_membershipapplike_text_002, e.message ?: "")
        )
    }
}
