/*
 * Signs a user in through a device-authorization SDK, then trades the code it returns for an
 * access token and loads the user profile. One-login results and phone/code pairs both go to
 * startAuth with login type 1 or 2. On SDK success, startAuth launches a coroutine that calls
 * phoneLogin, saves the token in MSKUserSession and fetches the simple profile. A LoginTracker
 * made for each attempt gets the stages in order, and each failure is tagged with stage 1 (SDK), 2
 * (login call) or 3 (profile fetch). authWithCallbacks stops after the SDK step.
 */
package com.ralrotec.ivoice.user

import app.analytics.AnalyticsFacade
import android.content.Context
import auth.AuthListener
import auth.AuthService
import callback.AuthorizeListener as AuthorizeCallback
import app.channel.AppChannelInfo
import com.zentezo.component.auth.authsdk.sdk.LzAuthManager
import com.zentezo.component.auth.authsdk.sdk.bean.AuthorizeInfoBean
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.sdk.network.ensureSuccess
import com.ralrotec.ivoice.sdk.network.getErrorCode
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.utils.logInfo
import app.common.ResourceUtils.getString
import fm.lizhi.ralrotec.user.idl.user.request.PhoneLoginRequest
import fm.lizhi.ralrotec.user.idl.user.service.LoginIdlServiceClient
import fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlServiceClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import onelogin.OneLoginResult
import onelogin.buildAccountBean
import onelogin.toAuthorizeInfo
import org.json.JSONObject

object MSKAuthManager : AuthService {
    /**
     * Both clients are built once, when the object is first used; the !! makes a null from
     * applyConfig throw at that point.
     */
    private val loginClient =
        IdlRequestConfig.applyConfig(LoginIdlServiceClient::class.java.newInstance())!!

    private val userInfoClient =
        IdlRequestConfig.applyConfig(UserInfoIdlServiceClient::class.java.newInstance())!!

    override fun authByOneLogin(
        context: Context,
        coroutineScope: CoroutineScope,
        oneLoginResult: OneLoginResult,
        listener: AuthListener
    ) {
        val authorizeInfo = oneLoginResult.toAuthorizeInfo()
        // Success alone is not enough: the result must also convert to an authorize bean.
        // Otherwise the listener gets stage 1 and code -1 with the status in the message, and no
        // tracker is started.
        if (oneLoginResult.isSuccess && authorizeInfo != null) {
            startAuth(context, coroutineScope, authorizeInfo, 1, listener)
        } else {
            listener.onFailure(
                1,
                -1,
                getString(R.string.text_user_mskauthmanager_text_001, oneLoginResult.status),
                1
            )
        }
    }

    override fun authByPhoneCode(
        context: Context,
        coroutineScope: CoroutineScope,
        phone: String,
        code: String,
        listener: AuthListener
    ) {
        // Phone logins use type 2, which also enables the code-verification events in startAuth.
        startAuth(
            context,
            coroutineScope,
            AuthorizeInfoBean().buildAccountBean(phone, code),
            2,
            listener
        )
    }

    /**
     * Only SDK authorization runs here: there is no phoneLogin call, no stored token and no
     * tracker, so the caller gets the raw code and must finish the login.
     */
    fun authWithCallbacks(
        context: Context,
        phone: String,
        code: String,
        onSuccess: (String) -> Unit,
        onError: (Int, Int, String?) -> Unit
    ) {
        LzAuthManager.getInstance().authorizeDevice(
            context,
            AppChannelInfo.deviceId,
            null,
            AuthorizeInfoBean().buildAccountBean(phone, code),
            LoginResultCallback(onError, onSuccess)
        )
    }

    private fun startAuth(
        context: Context,
        scope: CoroutineScope,
        bean: AuthorizeInfoBean,
        loginType: Int,
        listener: AuthListener
    ) {
        // A new tracker for each attempt; its calls below go start, onAuthorized, onTokenSaved,
        // then onLoginSuccess or a failure carrying its stage number.
        val tracker = LoginTracker(listener)
        tracker.start()
        LzAuthManager.getInstance().authorizeDevice(
            context,
            AppChannelInfo.deviceId,
            null,
            bean,
            object : AuthorizeCallback {
                override fun onAuthFailure(errorCode: Int, message: String?) {
                    // Verification events are sent only for phone-code logins.
                    if (loginType == 2) {
                        notifyAuthEvent(false, errorCode, bean.account)
                    }
                    tracker.onFailure(1, errorCode, message, loginType)
                }

                override fun onAuthSuccess(json: String?, authorizeBean: AuthorizeInfoBean?) {
                    logInfo(this, "onSuccess: authorizeInfoBean received ${authorizeBean != null}")
                    if (loginType == 2) {
                        notifyAuthEvent(true, account = authorizeBean?.account ?: "")
                    }
                    tracker.onAuthorized()
                    // The server steps run in the caller's scope, so cancelling that scope drops
                    // the login after onAuthorized has already been reported.
                    scope.launch(Dispatchers.Main.immediate) {
                        try {
                            // A null or malformed json makes the constructor throw, which the
                            // catch reports as stage 2 with code -1; a missing key gives an empty
                            // code that is still sent to phoneLogin.
                            val code = JSONObject(json).optString("code")
                            val response =
                                loginClient.phoneLogin(PhoneLoginRequest(code ?: "", loginType))
                            val loginData = response.data
                            val accessToken = loginData?.accessToken
                            val firstLogin = loginData?.firstLogin == true
                            // A response without a token is a stage 2 failure carrying the
                            // server's code and msg, and the coroutine returns before any session
                            // state changes.
                            if (accessToken.isNullOrEmpty()) {
                                val loginCode = response.code
                                tracker.trackFailure(
                                    2,
                                    loginCode,
                                    getString(
                                        R.string.text_user_mskauthmanager_text_003,
                                        response.msg,
                                        loginCode
                                    ),
                                    loginType,
                                    response.msg
                                )
                                return@launch
                            }
                            // The token is saved before the profile request, so a failed
                            // getUserSimple leaves a session that has a token but no applied user.
                            MSKUserSession.updateAccessToken(accessToken)
                            tracker.onTokenSaved()
                            // runCatching turns an unwrapData error into a stage 3 failure, using
                            // the error's code or -1 when it has none.
                            runCatching { userInfoClient.getUserSimple().unwrapData() }
                                .onSuccess { user ->
                                    MSKUserSession.applyUserSimple(user, firstLogin)
                                    AnalyticsFacade.login(user.id.toString())
                                    tracker.onLoginSuccess(loginType)
                                }
                                .onFailure { error ->
                                    tracker.trackFailure(
                                        3,
                                        error.getErrorCode() ?: -1,
                                        error.message,
                                        loginType,
                                        error.message
                                    )
                                }
                        } catch (error: Exception) {
                            tracker.onFailure(2, -1, error.message, loginType)
                        }
                    }
                }
            }
        )
    }

    override suspend fun logout() {
        val response = loginClient.logout()
        // The session is cleared only when the server reports success; otherwise the local token
        // and user stay.
        if (response.ensureSuccess()) {
            MSKUserSession.clearSession()
        }
    }

    /**
     * Every SDK error is reported with stage 1, and success passes only the code string.
     */
    class LoginResultCallback(
        private val onError: (Int, Int, String?) -> Unit,
        private val onSuccess: (String) -> Unit
    ) : AuthorizeCallback {
        override fun onAuthFailure(errorCode: Int, message: String?) {
            onError.invoke(1, errorCode, message)
        }

        override fun onAuthSuccess(json: String?, authorizeBean: AuthorizeInfoBean?) {
            try {
                val code = JSONObject(json).optString("code")
                // optString gives an empty string for a missing key, so an absent code is reported
                // as error -1 instead of reaching onSuccess.
                if (code.isNullOrEmpty()) {
                    onError.invoke(
                        1,
                        -1,
                        getString(R.string.text_user_mskauthmanager_text_002)
                    )
                } else {
                    onSuccess.invoke(code)
                }
            } catch (error: Exception) {
                onError.invoke(1, -1, error.message)
            }
        }
    }

    private fun notifyAuthEvent(success: Boolean, code: Int? = null, account: String? = null) {
        AccountTrackEvents.trackCodeVerifyResult(success, code, account)
    }
}

private fun logInfo(owner: Any, message: String?) = com.ralrotec.ivoice.utils.LogUtil.logInfo(owner, message)
