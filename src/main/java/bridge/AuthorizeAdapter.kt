package bridge

import callback.AuthorizeListener
import com.zentezo.component.auth.authsdk.sdk.bean.AuthorizeInfoBean

/**
 * Passes the sender's result on to [listener], with the authorize info that was sent.
 */
class AuthorizeAdapter(
    private val authorizeInfo: AuthorizeInfoBean,
    private val listener: AuthorizeListener
) : AuthorizeListener {
    override fun onAuthSuccess(json: String?, authorizeBean: AuthorizeInfoBean?) {
        listener.onAuthSuccess(json, authorizeBean ?: authorizeInfo)
    }

    override fun onAuthFailure(errorCode: Int, message: String?) {
        listener.onAuthFailure(errorCode, message)
    }
}
