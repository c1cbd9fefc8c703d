package auth

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import onelogin.OneLoginResult

/**
 * Signs in with a one-click login result or a phone number and SMS code, and signs out.
 */
interface AuthService {
    fun authByOneLogin(context: Context, coroutineScope: CoroutineScope, oneLoginResult: OneLoginResult, listener: AuthListener)

    fun authByPhoneCode(context: Context, coroutineScope: CoroutineScope, phone: String, code: String, listener: AuthListener)

    suspend fun logout()
}
