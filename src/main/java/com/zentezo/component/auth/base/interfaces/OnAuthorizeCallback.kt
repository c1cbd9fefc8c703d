package com.zentezo.component.auth.base.interfaces

import fa.AuthException
import fa.AuthUserInfo

/**
 * The caller's side of an authorisation: one of the three is called, on the main thread.
 */
interface OnAuthorizeCallback {
    fun onAuthorizeCanceled(platformType: Int)

    fun onAuthorizeFailed(platformType: Int, error: AuthException)

    fun onAuthorizeSucceeded(platformType: Int, authUserInfoBean: AuthUserInfo)
}
