package sender

import android.content.Context
import android.os.Handler
import android.os.Looper
import callback.AuthorizeListener
import com.zentezo.component.auth.authsdk.sdk.bean.AuthorizeInfoBean
import org.json.JSONObject

/**
 * Stand-in for the sign-in service's device authorisation (a sign-in service is not rebuilt
 * here; the README names this file). It asks no server: it answers on the main thread with a
 * JSON whose "code" is the account (the phone number) and the credential it was handed (the
 * one-click login's auth code, else the password, that is the SMS code) as "account:credential",
 * which the app then exchanges through LoginIdl.phoneLogin.
 * A request without a credential fails with -1.
 */
class AuthorizeSender {
    fun send(
        context: Context,
        deviceId: String,
        timeout: Int,
        authorizeInfo: AuthorizeInfoBean,
        listener: AuthorizeListener
    ) {
        val credential = authorizeInfo.getAuthCode()?.takeIf { it.isNotEmpty() } ?: authorizeInfo.password
        Handler(Looper.getMainLooper()).post {
            if (credential.isNullOrEmpty() || authorizeInfo.account.isNullOrEmpty()) {
                listener.onAuthFailure(-1, "authorize: no account or credential")
            } else {
                listener.onAuthSuccess(JSONObject().put("code", authorizeInfo.account + ":" + credential).toString(), authorizeInfo)
            }
        }
    }
}
