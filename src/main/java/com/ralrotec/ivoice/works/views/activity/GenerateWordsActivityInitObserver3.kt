/*
 * Suspends while the membership object fetches expiry information; exceptions thrown by that call
 * reach the caller.
 */
package com.ralrotec.ivoice.works.views.activity

import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.initObserver3() {
    CommonMembershipAppLike.fetchExpireInfo()
}
