/*
 * Fetches both goods lists ahead of use, each in its own runCatching so one failure does not stop
 * the other.
 */
package com.ralrotec.ivoice.membership

// 预加载商品列表，失败时忽略
suspend fun preloadPointsPurchaseGoods() {
    runCatching {
        MembershipAppLike.resolveAccountProvider().fetchVipGoods()
    }
    runCatching {
        MembershipAppLike.resolveAccountProvider().fetchNewVIPGoods(false)
    }
}
