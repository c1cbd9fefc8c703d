/*
 * Wraps an AuthListener so that each login success or failure first sends a JSON analytics event
 * through AnalyticsFacade and then reaches the delegate, while `by delegate` forwards every other
 * listener method unchanged. The elapsed time in that event comes from the start timestamp in
 * AccountTrackEvents, which start() sets. onFailure and trackFailure both go through
 * onLoginFailed, so all three produce the same failure event.
 */
package com.ralrotec.ivoice.user

import auth.AuthListener
import app.analytics.AnalyticsFacade
import app.channel.AppChannelInfo
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.utils.tracker.CommonCustomEventTracker
import com.ralrotec.ivoice.utils.tracker.TrackerUtils
import org.json.JSONObject

/**
 * Wraps an [AuthListener] and reports the login result event before passing the
 * login success and failure callbacks on to the delegate.
 */
class LoginTracker(
    private val delegate: AuthListener,
) : AuthListener by delegate {

    /**
     * registerType 1 never gets business_num. For other types the key is added only when a start
     * was marked, for example 2300 ms after start().
     */
    private fun addBusinessNum(json: JSONObject, registerType: Int) {
        if (registerType == 1) return
        AccountTrackEvents.getElapsedSinceStart()?.let { json.put("business_num", it) }
    }

    /**
     * Success is sent as the string "1" and failure as "0".
     */
    private fun trackLoginResult(
        result: String,
        registerType: Int,
        rCode: Int?,
        includeLoginOrRegisterType: Boolean,
    ) {
        // registerType 1 is labelled "quick", and any other value, such as 2, is labelled "phone".
        val json = JSONObject()
            .put("result", result)
            .put("registerType", if (registerType == 1) "quick" else "phone")
            .put("attribute_ua", TrackerUtils.getUserAgent())
            .put("channelId", AppChannelInfo.resolveChannel())
        // Only the success path asks for this, and a registrationFlow value of null or false is
        // reported as "login".
        if (includeLoginOrRegisterType) {
            json.put("type", if (CommonUserAppLike.getUserProvider().registrationFlow.value == true) "register" else "login")
        }
        // An rCode of zero, a negative rCode or a null rCode leaves the key out.
        if (rCode != null && rCode > 0) json.put("rCode", rCode)
        addBusinessNum(json, registerType)
        // Success and failure share this one event name and differ only in the result field.
        AnalyticsFacade.track("EVENT_ACCOUNT_LOGIN_SUCCESS_RESULT", json)
    }

    /**
     * The event and the active-user report are sent before the delegate runs, so they go out even
     * if the delegate throws.
     */
    override fun onLoginSuccess(registerType: Int) {
        trackLoginResult("1", registerType, rCode = null, includeLoginOrRegisterType = true)
        CommonCustomEventTracker.reportActiveUser(CommonCustomEventTracker.ActiveUser.LOGIN)
        delegate.onLoginSuccess(registerType)
    }

    override fun onLoginFailed(code: Int, rCode: Int, msg: String?, registerType: Int, channel: String?) {
        trackLoginResult("0", registerType, rCode, includeLoginOrRegisterType = false)
        delegate.onLoginFailed(code, rCode, msg, registerType, channel)
    }

    /** Marks the start of a login, for business_num. */
    fun start() = AccountTrackEvents.markStartTime()

    /** The device is authorised; the login's result comes later. */
    fun onAuthorized() {}

    /** The access token is stored; the profile fetch follows. */
    fun onTokenSaved() {}

    /**
     * Routes into the same failure event, with a null channel.
     */
    override fun onFailure(code: Int, rCode: Int, msg: String?, registerType: Int) =
        onLoginFailed(code, rCode, msg, registerType, null)

    /**
     * Gives callers outside the listener contract a way to raise the same failure event and
     * delegate call.
     */
    fun trackFailure(code: Int, rCode: Int, msg: String?, registerType: Int, channel: String?) =
        onLoginFailed(code, rCode, msg, registerType, channel)
}
