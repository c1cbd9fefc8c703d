/*
 * Suspends while the membership object loads the goods list; unlike the post-synthesis refresh, no
 * exception is caught here.
 */
package com.ralrotec.ivoice.works.views.activity

import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.onResume1() {
    CommonMembershipAppLike.loadGoodsList()
}
