/*
 * Wraps another login listener so that login outcomes are also sent to analytics. Every callback
 * passes its arguments unchanged to the wrapped listener. Only failure and success first record an
 * event, and success also reports an active-user login, so the tracking runs before the delegate
 * reacts.
 */
package com.ralrotec.ivoice.user

import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.constants.Constants
import com.ralrotec.ivoice.utils.tracker.CommonCustomEventTracker
import com.ralrotec.ivoice.utils.tracker.TrackerUtils
import db.LoginListener
import analytics2.AnalyticsTracker
import org.json.JSONObject

class LoginTrackingListener(private val delegate: LoginListener) : LoginListener {
    override fun onLoginStart() {
        delegate.onLoginStart()
    }

    override fun onRegisterStart() {
        delegate.onRegisterStart()
    }

    override fun onVerifyCodeSent() {
        delegate.onVerifyCodeSent()
    }

    /**
     * Failure records the same event name as success, told apart by result "0". A loginType of 1
     * maps to "quick" and any other value, such as 2, maps to "phone". rCode is added only when it
     * is positive, so a zero or negative code is left out.
     */
    override fun onLoginFailed(errCode: Int, rCode: Int, message: String?, loginType: Int) {
        AnalyticsTracker.track(
            "EVENT_ACCOUNT_LOGIN_SUCCESS_RESULT", JSONObject()
                .put("result", "0")
                .put("registerType", if (loginType == 1) "quick" else "phone")
                .put("attribute_ua", TrackerUtils.getUserAgent())
                .put("channelId", Constants.CHANNEL_ID_BY_SDK)
                .apply { if (rCode > 0) put("rCode", rCode) }
        )
        delegate.onLoginFailed(errCode, rCode, message, loginType)
    }

    override fun onLoginPageShow() {
        delegate.onLoginPageShow()
    }

    override fun onLoginCancel() {
        delegate.onLoginCancel()
    }

    override fun onLoginDismiss() {
        delegate.onLoginDismiss()
    }

    override fun onLoginSuccess(loginType: Int) {
        // The type is "register" only when the user info value is exactly true. False or null
        // gives "login".
        AnalyticsTracker.track(
            "EVENT_ACCOUNT_LOGIN_SUCCESS_RESULT", JSONObject()
                .put("result", "1")
                .put(
                    "type",
                    if (CommonUserAppLike.getUserInfo()
                            .getUserInfo().getValue() == true
                    ) "register"
                    else "login"
                )
                .put("registerType", if (loginType == 1) "quick" else "phone")
                .put("attribute_ua", TrackerUtils.getUserAgent())
                .put("channelId", Constants.CHANNEL_ID_BY_SDK)
        )
        // This runs after the analytics event and before the delegate, so the login is counted for
        // an active user whatever the delegate then does.
        CommonCustomEventTracker.reportActiveUser(CommonCustomEventTracker.ActiveUser.LOGIN)
        delegate.onLoginSuccess(loginType)
    }

    companion object
}
