package callback

import com.zentezo.component.auth.authsdk.sdk.bean.AuthorizeInfoBean

/**
 * Result of LzAuthManager.authorizeDevice: a JSON whose "code" the app exchanges for its login,
 * with the authorize info it was asked for, or the failure's code and message.
 */
interface AuthorizeListener {
    fun onAuthSuccess(json: String?, authorizeBean: AuthorizeInfoBean?)

    fun onAuthFailure(errorCode: Int, message: String?)
}
