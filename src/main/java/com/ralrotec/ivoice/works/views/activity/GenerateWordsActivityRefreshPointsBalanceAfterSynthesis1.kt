package com.ralrotec.ivoice.works.views.activity

import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import kotlinx.coroutines.CoroutineScope

// Failures while reloading are caught and ignored.
internal suspend fun CoroutineScope.refreshPointsBalanceAfterSynthesis() {
    // runCatching also catches CancellationException, so cancellation is not rethrown here.
    runCatching { CommonMembershipAppLike.loadGoodsList() }
}
