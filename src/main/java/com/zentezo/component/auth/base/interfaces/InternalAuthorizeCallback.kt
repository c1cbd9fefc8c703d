package com.zentezo.component.auth.base.interfaces

import fa.AuthException
import fa.AuthUserInfo

/**
 * How a platform's authorisation reports its one outcome to the proxy or page that runs it.
 */
interface InternalAuthorizeCallback {
    fun callbackCanceled()

    fun callbackFailed(error: AuthException)

    fun callbackSucceeded(authUserInfoBean: AuthUserInfo)
}
