/*
 * Builds AuthorizeInfoBean requests in either auth-code form or account form, and converts a
 * OneLoginResult into the auth-code form.
 */
package onelogin

import com.zentezo.component.auth.authsdk.sdk.bean.AuthorizeInfoBean

/**
 * The receiver is never read. Each call returns a new bean, with processId stored as account and
 * token stored as password.
 */
fun AuthorizeInfoBean.buildAuthCodeBean(
    processId: String,
    token: String,
    authCode: String,
): AuthorizeInfoBean {
    return AuthorizeInfoBean().also {
        it.account = processId
        it.password = token
        it.setAuthCode(authCode)
        it.network = 36
    }
}

fun AuthorizeInfoBean.buildAccountBean(
    account: String,
    password: String,
): AuthorizeInfoBean {
    return AuthorizeInfoBean().also {
        it.account = account
        it.password = password
        it.network = 20
    }
}

fun OneLoginResult.toAuthorizeInfo(): AuthorizeInfoBean? {
    // This returns null unless status is 200 and all three fields are non-null.
    return if (this.isSuccess &&
        processId != null &&
        token != null &&
        authCode != null
    ) {
        AuthorizeInfoBean().buildAuthCodeBean(processId, token, authCode)
    } else {
        null
    }
}
