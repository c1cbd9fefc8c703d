/*
 * Inbox unread count and optional VIP info, defaulting to zero and null.
 */
package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.common.models.MSKVipHomeInfo

data class MinePageData(
    val inboxUnreadCount: Int = 0,
    val vipHomeInfo: MSKVipHomeInfo? = null,
)
