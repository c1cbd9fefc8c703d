/*
 * Turns user actions in the app into analytics calls on EventTracker, which receives every event
 * this object reports. Click-style methods end in trackAppClick, while exposure and page-style
 * methods end in trackAppEvent or trackElementExposure. Many public methods only fill fixed fields
 * and then delegate to reportEvent or reportTimedEvent, which check the duration and the
 * character. Names and optional texts are trimmed first, and a blank result either becomes null or
 * stops the report. The only shared state is the timestamp used by reportThrottledEvent, so every
 * other method is stateless and can be called in any order.
 */
package com.ralrotec.ivoice.utils.tracker

import android.os.SystemClock

/**
 * 事件埋点上报工具
 */
object EventReporter {

    /**
     * Time in SystemClock.elapsedRealtime milliseconds of the last report that passed the
     * throttle, read and written only by reportThrottledEvent. It starts at 0, so the first call
     * reports unless the device booted less than 500 ms earlier.
     */
    private var lastReportTime = 0L

    /** 基础功能模块 */
    fun reportBasicFunctionClick(buttonName: String, elementId: String?) {
        val normalizedButtonName = buttonName.trim()
        // A button name that is empty after trimming drops the click, so no event is sent with a
        // blank name.
        if (normalizedButtonName.isEmpty()) return
        // A null element id and one that is only whitespace both end up as an empty string here,
        // never as null.
        val elementContent = elementId?.trim().takeUnless { it.isNullOrEmpty() }.orEmpty()
        EventTracker.trackAppClick(
            serviceId = "",
            pageId = "",
            elementType = "基础功能模块",
            elementContent = elementContent,
            buttonName = normalizedButtonName
        )
    }

    /**
     * Exposure-side counterpart of reportBasicFunctionClick. It applies the same trimming and
     * early return but carries no element id and goes through trackAppEvent.
     */
    fun reportBasicFunctionButton(buttonName: String) {
        val normalizedButtonName = buttonName.trim()
        if (normalizedButtonName.isEmpty()) {
            return
        }
        EventTracker.trackAppEvent(
            serviceId = "",
            pageId = "",
            eventType = "基础功能模块",
            buttonName = normalizedButtonName
        )
    }

    fun resolveCardButtonName(cardKey: String): String {
        return when (cardKey) {
            "CREATE_BY_RECORD" -> ""
            "CREATE_BY_FILE" -> ""
            "UPGRADE_BY_RECORD" -> ""
            "UPGRADE_BY_FILE" -> ""
            else -> ""
        }
    }

    /**
     * A caller's non-blank button name always wins. The card key is only consulted when the
     * trimmed name is empty, and the result is whatever resolveCardButtonName maps that key to,
     * with unknown keys taking its else branch.
     */
    fun resolveButtonName(cardKey: String, buttonName: String): String {
        val normalizedButtonName = buttonName.trim()
        return if (normalizedButtonName.isNotEmpty()) {
            normalizedButtonName
        } else {
            resolveCardButtonName(cardKey)
        }
    }

    /**
     * A call with null or an Int as the fourth argument resolves to the overload taking position:
     * Int?, because Int? is more specific than Any?. This overload is chosen only for other
     * resultCode types. It passes a null elementContent, so reportEvent validates duration and
     * character.
     */
    fun reportGroupCharacter(
        groupName: String,
        duration: Long,
        characterName: String,
        resultCode: Any?,
        orderStatus: String?
    ) {
        reportEvent(
            pageId = "",
            source = null,
            tabName = null,
            groupName = groupName,
            duration = duration,
            characterName = characterName,
            elementContent = null,
            elementId = null,
            resultCode = resultCode,
            orderStatus = orderStatus
        )
    }

    /**
     * Routed through reportTimedEvent, so the event is dropped unless duration is positive and
     * characterName is non-blank.
     */
    fun reportGroupCharacterTimed(
        groupName: String,
        duration: Long,
        characterName: String,
        pageName: String?,
        resultCode: Any?,
        orderStatus: String?
    ) {
        reportTimedEvent(
            pageId = "",
            source = null,
            tabName = null,
            groupName = groupName,
            duration = duration,
            characterName = characterName,
            pageName = pageName,
            resultCode = resultCode,
            orderStatus = orderStatus
        )
    }

    /** A character of a recommended group clicked, with its place in the group. */
    fun reportGroupElementDuration(
        groupName: String,
        characterId: Long,
        characterName: String,
        groupId: String,
        position: Int,
        reportJson: String?
    ) {
        // The numeric characterId is sent as text, for example 42 becomes "42". groupName is
        // trimmed but characterName is passed as given.
        EventTracker.trackAppClick(
            elementContent = characterName,
            elementBusinessId = characterId.toString(),
            pageBusinessId = groupId,
            pageContent = groupName.trim(),
            businessNum = position,
            reportJson = reportJson
        )
    }

    /** A character of a recommended group's own page clicked, with its place in the list. */
    fun reportGroupCharacter(
        groupName: String,
        characterId: Long,
        characterName: String,
        position: Int?,
        reportJson: String?
    ) {
        // Same click fields as reportGroupElementDuration without a page business id. position may
        // be null here.
        EventTracker.trackAppClick(
            elementContent = characterName,
            elementBusinessId = characterId.toString(),
            pageContent = groupName.trim(),
            businessNum = position,
            reportJson = reportJson
        )
    }

    /** A character of a recommended group's own page exposed, with the group and its place. */
    fun reportGroupCharacterTimed(
        groupName: String,
        characterId: Long,
        characterName: String,
        groupId: String,
        position: Int,
        reportJson: String?
    ) {
        // Exposure version of the group character report, carrying the same fields as the click
        // including groupId.
        EventTracker.trackElementExposure(
            elementContent = characterName,
            elementBusinessId = characterId.toString(),
            pageBusinessId = groupId,
            pageContent = groupName.trim(),
            businessNum = position,
            reportJson = reportJson
        )
    }

    /** A character of the library grid clicked: its category tag, its place and report info. */
    fun reportCharacterClick(
        catalogTag: String,
        characterId: Long,
        characterName: String,
        characterTag: String?,
        position: Int?,
        reportJson: String?
    ) {
        // characterTag travels as the element business content and catalogTag as the page content,
        // untrimmed. Both position and characterTag may be null.
        EventTracker.trackAppClick(
            elementContent = characterName,
            elementBusinessId = characterId.toString(),
            elementBusinessContent = characterTag,
            pageContent = catalogTag,
            businessNum = position,
            reportJson = reportJson
        )
    }

    /** A character of the library grid exposed, reported with the same fields as its click. */
    fun reportCharacterExposure(
        catalogTag: String,
        characterId: Long,
        characterName: String,
        characterTag: String?,
        position: Int,
        reportJson: String?
    ) {
        // Unlike the click, position is required here.
        EventTracker.trackElementExposure(
            elementContent = characterName,
            elementBusinessId = characterId.toString(),
            elementBusinessContent = characterTag,
            pageContent = catalogTag,
            reportJson = reportJson,
            businessNum = position
        )
    }

    /** A basic function entry of the home page clicked, by its button name. */
    fun reportEvent(buttonName: String, elementId: String?) = reportBasicFunctionClick(buttonName, elementId)

    /**
     * Passes an empty elementContent, the one value that makes reportEvent skip its duration and
     * character checks. The fixed zero duration and blank character name therefore reach the
     * tracker as null fields instead of dropping the event.
     */
    fun reportGroupElement(
        groupName: String,
        element_business_id: String,
        orderStatus: String?
    ) {
        reportEvent(
            pageId = "",
            source = "",
            groupName = groupName,
            duration = 0L,
            characterName = "",
            elementContent = "",
            elementId = element_business_id,
            resultCode = null,
            orderStatus = orderStatus
        )
    }

    /**
     * Same bypass of the checks as reportGroupElement, so a non-positive duration or a blank
     * character is sent as null rather than rejected. A call whose fifth argument is an Int
     * resolves to the other overload with position: Int instead.
     */
    fun reportGroupElementDuration(
        groupName: String,
        duration: Long,
        characterName: String,
        element_business_id: String,
        resultCode: Any?,
        orderStatus: String?
    ) {
        reportEvent(
            pageId = "",
            source = "",
            groupName = groupName,
            duration = duration,
            characterName = characterName,
            elementContent = "",
            elementId = element_business_id,
            resultCode = resultCode,
            orderStatus = orderStatus
        )
    }

    fun reportTabCharacter(
        tabName: String,
        duration: Long,
        characterName: String,
        buttonName: String?,
        resultCode: Any?,
        orderStatus: String?
    ) {
        // A whitespace-only tab name becomes null. The button name is carried in the elementId
        // field, and the null elementContent means reportEvent drops the event unless duration is
        // positive and the character is non-blank.
        reportEvent(
            pageId = "",
            source = "",
            tabName = tabName.trim().takeIf { it.isNotEmpty() },
            groupName = null,
            duration = duration,
            characterName = characterName,
            elementContent = null,
            elementId = buttonName,
            resultCode = resultCode,
            orderStatus = orderStatus
        )
    }

    /**
     * Note the parameter order: orderStatus comes before resultCode, the reverse of
     * reportTabCharacter.
     */
    fun reportTabCharacterTimed(
        tabName: String,
        duration: Long,
        characterName: String,
        pageName: String?,
        orderStatus: String?,
        resultCode: Any?
    ) {
        reportTimedEvent(
            pageId = "",
            source = "",
            tabName = tabName.trim().takeIf { it.isNotEmpty() },
            groupName = null,
            duration = duration,
            characterName = characterName,
            pageName = pageName,
            resultCode = resultCode,
            orderStatus = orderStatus
        )
    }

    fun reportCloneButton(cardKey: String, buttonName: String) {
        val resolvedButtonName = resolveButtonName(cardKey, buttonName)
        // Nothing is sent when both the trimmed button name and the card-key fallback are empty.
        if (resolvedButtonName.isEmpty()) return
        EventTracker.trackAppClick(
            serviceId = "",
            pageId = "",
            elementType = "克隆功能模块",
            buttonName = resolvedButtonName
        )
    }

    /** The clone cards' exposure, reported as the function button event. */
    fun reportCloneFunctionButtonExposure(buttonName: String) = reportCloneFunctionButton(buttonName)

    /**
     * Exposure counterpart of reportCloneButton, but it takes the button name directly with no
     * card-key fallback.
     */
    fun reportCloneFunctionButton(buttonName: String) {
        val normalizedButtonName = buttonName.trim()
        if (normalizedButtonName.isEmpty()) {
            return
        }
        EventTracker.trackAppEvent(
            serviceId = "",
            pageId = "",
            eventType = "克隆功能模块",
            buttonName = normalizedButtonName
        )
    }

    fun reportBlankButtonClick() {
        EventTracker.trackAppClick(
            serviceId = "",
            pageId = "",
            elementType = ""
        )
    }

    fun reportBlankButtonExposure() {
        EventTracker.trackAppEvent(
            serviceId = "",
            pageId = "",
            eventType = ""
        )
    }

    fun reportPlayClick(actionUrl: String, duration: Long, playName: String) {
        val normalizedButtonName = playName.trim()
        if (normalizedButtonName.isEmpty()) {
            return
        }
        val normalizedActionUrl = actionUrl.trim().takeIf { it.isNotEmpty() }
        // Only a positive duration is reported, as text: 3200 gives "3200", while 0 or a negative
        // value gives null. The click carries it in the elementId field and the URL in
        // elementContent.
        val durationText = duration.takeIf { it > 0L }?.toString()
        EventTracker.trackAppClick(
            serviceId = "",
            pageId = "",
            elementType = "",
            elementContent = normalizedActionUrl,
            elementId = durationText,
            buttonName = normalizedButtonName
        )
    }

    /**
     * Same normalization as reportPlayClick, but the duration text travels in the pageName field
     * of trackAppEvent.
     */
    fun reportPlayExposure(actionUrl: String, duration: Long, playName: String) {
        val normalizedButtonName = playName.trim()
        if (normalizedButtonName.isEmpty()) {
            return
        }
        val normalizedActionUrl = actionUrl.trim().takeIf { it.isNotEmpty() }
        val durationText = duration.takeIf { it > 0L }?.toString()
        EventTracker.trackAppEvent(
            serviceId = "",
            pageId = "",
            eventType = "",
            elementContent = normalizedActionUrl,
            pageName = durationText,
            buttonName = normalizedButtonName
        )
    }

    fun reportBannerClick(actionUrl: String, tabName: String? = null, elementId: String? = null) {
        val normalizedActionUrl = actionUrl.trim().takeIf { it.isNotEmpty() }
        // Null and whitespace-only inputs both become null. In the click, the tab name is sent as
        // elementId and the elementId argument as buttonName.
        val normalizedTabName = tabName?.trim().takeIf { it.isNullOrEmpty().not() }
        val normalizedElementId = elementId?.trim().takeIf { it.isNullOrEmpty().not() }
        EventTracker.trackAppClick(
            serviceId = "",
            pageId = "",
            elementType = "banner",
            elementContent = normalizedActionUrl,
            elementId = normalizedTabName,
            buttonName = normalizedElementId
        )
    }

    /**
     * Mirrors reportBannerClick, except that the tab name travels in pageName because
     * trackAppEvent is used.
     */
    fun reportBannerExposure(actionUrl: String, tabName: String? = null, elementId: String? = null) {
        val normalizedActionUrl = actionUrl.trim().takeIf { it.isNotEmpty() }
        val normalizedTabName = tabName?.trim().takeIf { it.isNullOrEmpty().not() }
        val normalizedElementId = elementId?.trim().takeIf { it.isNullOrEmpty().not() }
        EventTracker.trackAppEvent(
            serviceId = "",
            pageId = "",
            eventType = "banner",
            elementContent = normalizedActionUrl,
            pageName = normalizedTabName,
            buttonName = normalizedElementId
        )
    }

    fun reportRecentCharacterClick() {
        EventTracker.trackAppClick(
            serviceId = "",
            pageId = "",
            elementType = "最近使用角色"
        )
    }

    fun reportEmptyEvent() {
        EventTracker.trackEmptyEvent("", "")
    }

    /** 500ms 内只上报一次 */
    fun reportThrottledEvent() {
        // The elapsed-realtime clock keeps counting during sleep and is unaffected by wall-clock
        // changes, so the 500 ms window cannot be skewed by the user changing the time.
        val now = SystemClock.elapsedRealtime()
        // Example: a report at 10000 sets the stamp, a call at 10300 (300 < 500) is dropped
        // without moving it, and a call at 10600 reports again.
        if (now - lastReportTime < 500L) return
        lastReportTime = now
        EventTracker.trackEmptyEvent("", "")
    }

    fun reportBlankExposure() {
        EventTracker.trackAppEvent(
            serviceId = "",
            pageId = "",
            eventType = ""
        )
    }

    fun reportBlankClick() {
        EventTracker.trackAppClick(
            serviceId = "",
            pageId = "",
            elementType = ""
        )
    }

    /**
     * 点击事件；elementContent 不为空串时要求时长和角色有效
     */
    fun reportEvent(
        pageId: String,
        source: String?,
        tabName: String? = null,
        groupName: String?,
        duration: Long,
        characterName: String,
        elementContent: String?,
        elementId: String?,
        resultCode: Any?,
        orderStatus: String?
    ) {
        // Only an empty elementContent skips the checks. null counts as different from "" and is
        // validated, so reportGroupCharacter and reportTabCharacter get the checks, while
        // reportGroupElement and reportGroupElementDuration do not.
        if (elementContent != "") {
            if (duration <= 0L) return // 时长不合法
            if (characterName.isBlank()) return // 角色不合法
        }
        // On the unchecked path a blank group or character name and a non-positive duration are
        // turned into null fields rather than sent as blanks or as "0". For example, duration 0
        // gives a null duration field.
        val normalizedGroupName = groupName?.trim()?.takeIf { it.isNotEmpty() }
        val durationText = duration.takeIf { it > 0L }?.toString()
        val normalizedCharacterName = characterName.trim().takeIf { it.isNotEmpty() }
        EventTracker.trackAppClick(
            serviceId = "",
            pageId = pageId,
            elementType = "",
            elementContent = elementContent,
            elementId = elementId,
            source = source,
            groupName = normalizedGroupName,
            tabName = tabName,
            duration = durationText,
            characterName = normalizedCharacterName,
            orderStatus = orderStatus,
            resultCode = resultCode
        )
    }

    fun reportCharacterEvent(
        groupName: String,
        duration: Long,
        characterName: String,
        pageName: String?,
        resultCode: Any?,
        orderStatus: String?
    ) {
        reportTimedEvent(
            pageId = "",
            source = "",
            tabName = null,
            groupName = groupName,
            duration = duration,
            characterName = characterName,
            pageName = pageName,
            resultCode = resultCode,
            orderStatus = orderStatus
        )
    }

    /**
     * 页面事件，要求时长和角色有效
     */
    fun reportTimedEvent(
        pageId: String,
        source: String?,
        tabName: String?,
        groupName: String?,
        duration: Long,
        characterName: String,
        pageName: String?,
        resultCode: Any?,
        orderStatus: String?
    ) {
        // Unlike reportEvent there is no bypass: every page-style event needs a positive duration
        // and a non-blank character, or it is dropped silently.
        if (duration <= 0L) return
        if (characterName.isBlank()) return
        val normalizedGroupName = groupName?.trim()?.takeIf { it.isNotEmpty() }
        // After the checks above, the duration text is always a positive number, for example 1500
        // gives "1500", and the trimmed character name is never empty.
        EventTracker.trackAppEvent(
            serviceId = "",
            pageId = pageId,
            eventType = "",
            groupName = normalizedGroupName,
            tabName = tabName,
            duration = duration.toString(),
            source = source,
            characterName = characterName.trim(),
            pageName = pageName,
            resultCode = resultCode,
            orderStatus = orderStatus
        )
    }
}
