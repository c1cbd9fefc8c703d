package login

import android.content.Context
import auth.AuthListener
import callback.SendCodeListener
import kotlinx.coroutines.CoroutineScope

/**
 * The login entry: the one-click login SDK's setup and page, SMS codes and error texts.
 */
interface LoginService {
    fun init(context: Context, appId: String, debug: Boolean)

    fun startOneLogin(context: Context, coroutineScope: CoroutineScope, listener: AuthListener)

    suspend fun sendSms(context: Context, phone: String, listener: SendCodeListener)

    fun getErrorMessage(errorCode: Int, errMsg: String?): String
}
