package com.ralrotec.ivoice.common.business.user

import callback.ClickAction
import ke.UserSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import onelogin.UserInfo

// 没有可用的 UserSession 时使用的空实现：始终未登录，回调不做任何处理。
class NoOpUserSession : UserSession {

    override val isLoggedIn: Boolean get() = false

    /**
     * Each call returns a new flow that never changes.
     */
    override fun getUserInfoFlow(): StateFlow<UserInfo> = MutableStateFlow(UserInfo(null, null, null, null))
    override fun getTokenFlow(): StateFlow<String?> = MutableStateFlow<String?>(null)
    override val accessToken: String? get() = null
    override val userId: String? get() = null

    /**
     * Callbacks are discarded, so a login callback never runs.
     */
    override fun addLoginCallback(callback: ClickAction) {}

    override fun removeLoginCallback(callback: ClickAction) {}
    override fun addLogoutCallback(callback: ClickAction) {}
    override fun removeLogoutCallback(callback: ClickAction) {}
    override fun logout() {}
}
