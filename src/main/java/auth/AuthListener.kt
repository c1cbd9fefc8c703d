package auth

/**
 * Callbacks of a sign-in: the one-click login page's events, and the login's result.
 * Each listener overrides the ones it handles; a result that a listener doesn't take under
 * one name reaches it under the other (onLoginFailed goes on to onAuthError, the page's
 * switch, close and fallback to the one-click login handler's names).
 */
interface AuthListener {
    fun onAuthSuccess() {}

    fun onAuthSuccess(type: Int) = onAuthSuccess()

    fun onAuthFailed(code: Int) = onLoginFailed(code)

    fun onAuthError(type: Int, code: Int, extra: String?, subCode: Int, message: String? = null) {}

    fun onPageShown() {}

    fun onPageHidden() {}

    fun onCloseAuth() = onBackClick()

    fun onSwitchAccount() = onSwitchAccountClick()

    fun onFallbackToSms() = onOneKeyLoginError()

    fun onLoginSuccess(registerType: Int) = onAuthSuccess(registerType)

    fun onLoginFailed(code: Int, rCode: Int, msg: String?, registerType: Int, channel: String?) =
        onAuthError(code, rCode, msg, registerType, channel)

    fun onFailure(code: Int, rCode: Int, msg: String?, registerType: Int) =
        onLoginFailed(code, rCode, msg, registerType, null)

    fun onLoginFailed(code: Int) {}

    fun onGetTokenFailed(type: Int, code: Int, detail: String?, subCode: Int, message: String?) {}

    fun onOneKeyLoginError() {}

    fun onSwitchAccountClick() {}

    fun onBackClick() {}
}
