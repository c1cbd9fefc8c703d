/*
 * Refreshes the pricing config in the background, but only when the pricing code just used is the
 * free one under the current config. The refresh runs on the IO dispatcher, and a failure is
 * logged instead of being thrown.
 */
package com.ralrotec.ivoice.common.business.membership

import com.ralrotec.ivoice.utils.logWarn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 使用首次免费的定价后，在后台刷新定价配置。
 */
object FreeFirstPricingConfigRefresher {
    val instance: FreeFirstPricingConfigRefresher get() = this

    fun refreshIfNeeded(scope: CoroutineScope, pricingCode: String) {
        val freePricingConfig = CommonMembershipAppLike.pricingConfigFlow.value
        if (!PointsPricingCalculator.isFreePricingCode(freePricingConfig, pricingCode)) {
            return
        }

        scope.launch(Dispatchers.IO) {
            // runCatching keeps a refresh error from reaching the caller's scope.
            runCatching { CommonMembershipAppLike.refreshPricingConfig() }
                .onFailure { logWarn("refresh pricing config after free first failed", it) }
        }
    }
}
