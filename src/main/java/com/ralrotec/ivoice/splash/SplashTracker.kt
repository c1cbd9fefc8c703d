/*
 * Sends splash analytics through EventTracker: a view-screen event for an exposure, and click
 * events for the two buttons, all under the same floating location name. Each event carries the
 * item's trimmed name, its splashId as text and its trimmed actionUrl. Blank text, or a splashId
 * of 0 or less, is sent as null.
 */
package com.ralrotec.ivoice.splash

import com.ralrotec.ivoice.common.models.splash.SplashScreenItem
import com.ralrotec.ivoice.utils.tracker.EventTracker

/**
 * 开屏相关埋点统一收口：展示、立即查看、跳过。
 */
internal object SplashTracker {

    private const val FLOATING_LOCATION_NAME = "开屏页"

    fun trackExposure(item: SplashScreenItem) {
        val contentName = item.name?.trim()?.takeIf { it.isNotEmpty() }
        val contentCode = item.splashId?.takeIf { it > 0L }?.toString()
        val targetUrl = item.actionUrl.trim().takeIf { it.isNotEmpty() }
        EventTracker.trackAppViewScreen(
            eventCode = "AVS2026090801",
            floatingLocationName = FLOATING_LOCATION_NAME,
            contentName = contentName,
            contentCode = contentCode,
            targetUrl = targetUrl
        )
    }

    fun trackViewNow(item: SplashScreenItem) {
        trackEvent("AC2026090801", "立即查看", item)
    }

    fun trackSkip(item: SplashScreenItem) {
        trackEvent("AC2026090802", "跳过", item)
    }

    /**
     * Used by both trackViewNow and trackSkip, which differ only in event code and element name.
     */
    private fun trackEvent(eventCode: String, elementName: String, item: SplashScreenItem) {
        EventTracker.trackAppClick(
            eventCode = eventCode,
            floatingLocationName = FLOATING_LOCATION_NAME,
            elementName = elementName,
            contentName = item.name?.trim()?.takeIf { it.isNotEmpty() },
            contentCode = item.splashId?.takeIf { it > 0L }?.toString(),
            targetUrl = item.actionUrl.trim().takeIf { it.isNotEmpty() }
        )
    }
}
