/*
 * Fallback UserSession that CommonUserAppLike returns when no UserRepository is registered. It
 * reports logged out, exposes fixed flows and null credentials, and ignores callbacks, logout and
 * token updates.
 */
package com.ralrotec.ivoice.common.business.user

import callback.ClickAction
import account.UserSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import onelogin.UserInfo

// 没有可用的 UserSession 时使用的空实现：始终未登录，回调不做任何处理。
class NoOpUserSession : UserSession {

    override fun isLoggedIn(): Boolean = false

    /**
     * Flows that never change.
     */
    override val profileFlow: StateFlow<UserInfo> = MutableStateFlow(UserInfo(null, null, null, null))
    override val registrationFlow: StateFlow<Boolean?> = MutableStateFlow<Boolean?>(null)
    /**
     * Each getter returns null on every call; none of them has a backing field.
     */
    override val accessToken: String? get() = null
    override val uid: String? get() = null
    override val invitationCode: String? get() = null
    override val phoneNumber: String? get() = null

    /**
     * Callbacks are not stored, so login and logout callbacks never fire.
     */
    override fun addLoginCallback(callback: ClickAction) {}

    override fun removeLoginCallback(callback: ClickAction) {}
    override fun addLogoutCallback(callback: ClickAction) {}
    override fun removeLogoutCallback(callback: ClickAction) {}
    override fun logout() {}
    override fun markNeedsRefresh() {}
    /**
     * Returns false without fetching anything, so CommonUserAppLike.refreshUserInfoIfNeeded yields
     * false when no repository is registered.
     */
    override suspend fun refreshUserInfoIfNeeded(force: Boolean): Boolean = false
    override fun updateAccessToken(token: String?) {}
}
