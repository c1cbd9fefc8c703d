/*
 * Reports the account sign-up and login events (page views, button clicks and the code-check
 * result) through EventTracker, and keeps one shared start timestamp used to measure elapsed time.
 * Each public method fixes an event id and a business name, then calls one of the private
 * extensions at the bottom, which rename the account fields onto EventTracker's parameters.
 * getElapsedSinceStart only returns a value after markStartTime has run, and it returns null again
 * once clearStartTime runs.
 */
package com.ralrotec.ivoice.user

import com.ralrotec.ivoice.utils.tracker.EventTracker

/**
 * 账号相关埋点上报：注册登录主链路（点击/页面曝光/校验结果）+ 耗时计时。
 */
object AccountTrackEvents {

    /** 起始时间，用于计算 business_num */
    @Volatile
    private var startTimeMillis: Long? = null

    /** 标记注册登录起始时间。 */
    fun markStartTime() {
        // Overwrites any earlier start, so calling it a second time restarts the timing from now.
        startTimeMillis = System.currentTimeMillis()
    }

    /** 清除起始时间。 */
    fun clearStartTime() {
        // Until markStartTime runs again, getElapsedSinceStart returns null and callers leave out
        // the duration.
        startTimeMillis = null
    }

    /** 获取起始到当前的毫秒耗时，未标记则为 null。 */
    fun getElapsedSinceStart(): Long? =
        startTimeMillis?.let { (System.currentTimeMillis() - it).coerceAtLeast(0L) }

    // ==================== 一键注册登录页 ====================

    fun trackOneKeyPageView() {
        // Neither register flag is sent, so isRegisterPage and registerType fall back to null.
        EventTracker.trackAppViewScreen(
            eventId = "AVS2025120101",
            elementBusinessName = "注册登录_一键注登页",
        )
    }

    /**
     * The caller's text goes out as elementBusinessContent, and the page status and register type
     * stay null.
     */
    fun trackOneKeyLoginClick(elementBusinessContent: String) {
        EventTracker.trackAppClick(
            eventId = "AC2026060401",
            elementBusinessName = "注册登录_一键注登页",
            eventName = "注登",
            elementBusinessContent = elementBusinessContent,
        )
    }

    // ==================== 获取手机号页 ====================

    fun trackPhonePageView(isRegister: Boolean, registerType: String?) {
        // The boolean becomes the string "是" or "否" before sending, and a null registerType is
        // passed on unchanged.
        EventTracker.trackAppViewScreen(
            eventId = "AVS2026060401",
            elementBusinessName = "注册登录_获取手机号页",
            isRegisterPage = if (isRegister) "是" else "否",
            registerType = registerType,
        )
    }

    /**
     * Uses the same boolean-to-string mapping as trackPhonePageView, so the click and the view of
     * one page carry matching values.
     */
    fun trackGetCodeClick(isRegister: Boolean, registerType: String?) {
        EventTracker.trackAppClick(
            eventId = "AC2026060402",
            elementBusinessName = "注册登录_获取手机号页",
            eventName = "获取验证码",
            isRegisterPage = if (isRegister) "是" else "否",
            registerType = registerType,
        )
    }

    // ==================== 输入验证码页 ====================

    fun trackCodeInputPageView(registerType: String?) {
        // Only registerType is sent here, so the page-status field is left null.
        EventTracker.trackAppViewScreen(
            eventId = "AVS2026060402",
            elementBusinessName = "注册登录_填写验证码页",
            registerType = registerType,
        )
    }

    // ==================== 验证码校验结果 ====================

    fun trackCodeVerifyResult(success: Boolean, errorCode: Int?, registerType: String?) {
        // The outcome is sent as a label string rather than a boolean.
        val result = if (success) "成功" else "失败"
        // The error code is sent only on failure: success=false with errorCode=1001 sends "1001",
        // while success=true or a null code sends null.
        val errorMessage = if (!success) errorCode?.toString() else null
        EventTracker.trackResultBack(
            eventId = "RB2026060401",
            eventName = "验证码校验结果",
            result = result,
            errorMessage = errorMessage,
            registerType = registerType,
        )
    }
}

// The account events' own field names, onto EventTracker's properties.
private fun EventTracker.trackAppViewScreen(
    eventId: String,
    elementBusinessName: String,
    isRegisterPage: String? = null,
    registerType: String? = null,
) = trackAppViewScreen(exclusiveId = eventId, title = elementBusinessName, pageStatus = isRegisterPage, pageBusinessType = registerType)

/**
 * Maps eventName onto elementContent and registerType onto businessType, whereas the view-screen
 * wrapper puts registerType into pageBusinessType.
 */
private fun EventTracker.trackAppClick(
    eventId: String,
    elementBusinessName: String,
    eventName: String,
    elementBusinessContent: String? = null,
    isRegisterPage: String? = null,
    registerType: String? = null,
) = trackAppClick(
    exclusiveId = eventId, title = elementBusinessName, elementContent = eventName,
    elementBusinessContent = elementBusinessContent, pageStatus = isRegisterPage, businessType = registerType,
)

/**
 * Maps eventName onto resultType, the outcome label onto isSuccess and the error text onto
 * failReason.
 */
private fun EventTracker.trackResultBack(
    eventId: String,
    eventName: String,
    result: String,
    errorMessage: String?,
    registerType: String?,
) = trackResultBack(
    exclusiveId = eventId, resultType = eventName, isSuccess = result, failReason = errorMessage, businessType = registerType,
)
