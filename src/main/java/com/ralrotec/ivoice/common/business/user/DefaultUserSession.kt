/*
 * Implements UserSession for a session with no user: id and token are null, login state reads a
 * private flag that starts false, and listener methods drop their callbacks.
 */
package com.ralrotec.ivoice.common.business.user

import db.UserSession
import kotlinx.coroutines.flow.MutableStateFlow
import model.UserInfo

class DefaultUserSession : UserSession {

    override fun getUserId(): String? = null

    override fun getIsLoggedIn(): Boolean {
        return loggedIn
    }

    /**
     * Each call returns a new flow holding null that nothing else references, so collectors see no
     * later change.
     */
    override fun getLoginStateFlow(): kotlinx.coroutines.flow.StateFlow<Boolean?> {
        return MutableStateFlow(null)
    }

    override fun addUserUpdateListener(callback: () -> Unit) {
    }

    override fun clear() {}

    override fun addLoginListener(callback: () -> Unit) {}

    override fun addLogoutListener(callback: () -> Unit) {}

    override fun removeListener(callback: () -> Unit) {}

    override fun getUserInfoFlow(): kotlinx.coroutines.flow.StateFlow<UserInfo?> {
        return MutableStateFlow(UserInfo(null, null, null, null))
    }

    override fun getUserToken(): String? {
        return null
    }

    private var loggedIn: Boolean = false
}
