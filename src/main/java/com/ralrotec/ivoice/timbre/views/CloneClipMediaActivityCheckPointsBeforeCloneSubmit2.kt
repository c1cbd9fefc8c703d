/*
 * Asks the membership layer whether requiredPoints are available, which may show an
 * insufficient-points prompt, then runs onEnough or onBlocked; isCheckingPoints is reset on every
 * exit.
 */
package com.ralrotec.ivoice.timbre.views

import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.utils.CommonUtils
import kotlin.coroutines.cancellation.CancellationException

/**
 * 提交克隆前校验点数：点数足够时执行 [onEnough]，不足或校验出错时执行 [onBlocked]，
 * 结束后重置点数校验标志。
 */
internal suspend fun CloneClipMediaActivity.checkPointsBeforeCloneSubmit(
    requiredPoints: Int,
    onEnough: () -> Unit,
    onBlocked: () -> Unit
) {
    try {
        val hasEnoughNow = CommonMembershipAppLike.instance.checkPointsEnoughOrShowInsufficient(
            fragmentManager = supportFragmentManager,
            requiredPoints = requiredPoints,
            source = resolvePointsInsufficientSource(),
        )
        if (hasEnoughNow) {
            onEnough()
        } else {
            onBlocked()
        }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (throwable: Throwable) {
        onBlocked()
        CommonUtils.handleNetworkError(throwable)
    } finally {
        isCheckingPoints = false
    }
}
