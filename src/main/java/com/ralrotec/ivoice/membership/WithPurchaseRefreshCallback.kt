/*
 * Wraps another TimbreSelection so purchases trigger a data refresh. Success shows a toast,
 * launches refreshAfterPurchase in the app scope and reports success at once; a retryable failure
 * code is reported only after that refresh finishes; other failures pass straight through.
 */
package com.ralrotec.ivoice.membership

import app.common.AppContextHolder
import app.common.ResourceUtils
import character.TimbreSelection
import com.ralrotec.ivoice.utils.ToastUtils
import kotlinx.coroutines.launch

/**
 * 包装支付回调，支付后刷新数据
 */
class WithPurchaseRefreshCallback(
    private val callback: TimbreSelection
) : TimbreSelection {
    override fun onPayFail(orderId: Long, errCode: Int, errorMessage: String) {
        // 可重试的错误码：先刷新数据，再回调失败
        if (MembershipAppLike.isRetryableErrorCode(errCode)) {
            // The failure callback sits inside the launched coroutine, so it fires after the
            // refresh and on the app scope's dispatcher.
            MembershipAppLike.getAppScope().launch {
                MembershipAppLike.refreshAfterPurchase()
                callback.onPayFail(orderId, errCode, errorMessage)
            }
        } else {
            callback.onPayFail(orderId, errCode, errorMessage)
        }
    }

    override fun onPaySuccess(orderId: Long) {
        // 支付成功：提示用户并刷新数据
        ToastUtils.showShortSafe(
            AppContextHolder.getContext(),
            ResourceUtils.getString(R.string.text_membership_membershipapplike_toast_001)
        )
        MembershipAppLike.getAppScope().launch {
            MembershipAppLike.refreshAfterPurchase()
        }
        // Called without waiting for the refresh, so the wrapped callback may still see stale
        // data.
        callback.onPaySuccess(orderId)
    }
}
