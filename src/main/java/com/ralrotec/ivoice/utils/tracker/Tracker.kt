/*
 * Every public method ends in send, which maps its arguments onto EventTracker.sendEvent. The
 * timbre id goes to elementBusinessId and the timbre name to elementBusinessContent. Non-null
 * extras are packed into one JSON string. Only track and trackEvent choose the event from the id;
 * the other methods fix it.
 */
package com.ralrotec.ivoice.utils.tracker

import org.json.JSONObject

/**
 * Short forms of the [EventTracker] events, named the way the pages call them. The event id tells
 * the event: "AC…" is an app click, "AVS…" a page view, "EE…" an element exposure. The page,
 * element and timbre fields go to the event's own keys; any other field is sent in report_json.
 */
object Tracker {

    /** Sends by the id's prefix: click, page view or element exposure. */
    fun track(
        spmid: String?,
        eventName: String? = null,
        eventKey: String? = null,
        eventContent: String? = null,
        source: String? = null,
    ) = send(eventOf(spmid), spmid, eventName, eventKey, eventContent, source = source)

    /**
     * Goes through track, so the id's prefix still chooses the event; an "AVS" id sends a page
     * view.
     */
    fun trackEvent(spmid: String?, eventName: String? = null, eventKey: String? = null) = track(spmid, eventName, eventKey)

    /**
     * Always an element exposure, whatever the id's prefix.
     */
    fun trackExposure(spmid: String?, eventName: String? = null, source: String? = null) =
        send(EVENT_EXPOSURE, spmid, eventName, source = source)

    /**
     * actionType is sent as elementBusinessType and beExposePageSource as source. The other three
     * fields reach report_json only when non-null. For example, setting only timbreTags = "a"
     * gives {"timbreTags":"a"}.
     */
    fun trackClick(
        eventId: String?,
        pageName: String? = null,
        actionName: String? = null,
        actionType: String? = null,
        beExposePageSource: String? = null,
        beExposePageName: String? = null,
        sharePageName: String? = null,
        pageType: String? = null,
        timbreId: String? = null,
        timbreName: String? = null,
        timbreTags: String? = null,
    ) = send(
        EVENT_CLICK, eventId, pageName, actionName, elementBusinessType = actionType, timbreId = timbreId,
        timbreName = timbreName, pageType = pageType, source = beExposePageSource,
        extras = mapOf("beExposePageName" to beExposePageName, "sharePageName" to sharePageName, "timbreTags" to timbreTags)
    )

    /**
     * Page views carry no pageType or elementBusinessType; sourcePlatform and timbreTags go only
     * to report_json.
     */
    fun trackPageView(
        eventId: String?,
        pageName: String? = null,
        actionName: String? = null,
        beExposePageSource: String? = null,
        timbreId: String? = null,
        timbreName: String? = null,
        sourcePlatform: String? = null,
        timbreTags: String? = null,
    ) = send(
        EVENT_VIEW, eventId, pageName, actionName, timbreId = timbreId, timbreName = timbreName,
        source = beExposePageSource, extras = mapOf("sourcePlatform" to sourcePlatform, "timbreTags" to timbreTags)
    )

    /**
     * Has no source argument; actionlKey is sent under the key "actionlKey" exactly as written.
     */
    fun trackElementExposure(
        placeId: String?,
        pageName: String? = null,
        actionName: String? = null,
        actionlKey: String? = null,
        sourcePlatform: String? = null,
        timbreId: String? = null,
        timbreName: String? = null,
    ) = send(
        EVENT_EXPOSURE, placeId, pageName, actionName, timbreId = timbreId, timbreName = timbreName,
        extras = mapOf("actionlKey" to actionlKey, "sourcePlatform" to sourcePlatform)
    )

    /**
     * Template fields fill the timbre slots: templateId becomes elementBusinessId and
     * afflatusTemplateName becomes elementBusinessContent. title and elementContent must be passed
     * but may be null.
     */
    fun reportElementExposure(
        exclusiveId: String?,
        title: String?,
        elementContent: String?,
        templateId: String? = null,
        afflatusTemplateName: String? = null,
        afflatusTemplateTabName: String? = null,
        afflatusTemplateTabId: String? = null,
    ) = send(
        EVENT_EXPOSURE, exclusiveId, title, elementContent, timbreId = templateId, timbreName = afflatusTemplateName,
        extras = mapOf("afflatusTemplateTabName" to afflatusTemplateTabName, "afflatusTemplateTabId" to afflatusTemplateTabId)
    )

    /**
     * The backslash stops Kotlin from reading $AppClick as a string template.
     */
    private const val EVENT_CLICK = "\$AppClick"
    private const val EVENT_VIEW = "\$AppViewScreen"
    private const val EVENT_EXPOSURE = "ElementExposure"

    /**
     * Example: "AVS_home" gives the view event, "EE_card" an exposure, and "AC_play" or any other
     * id a click. The prefix checks are case-sensitive.
     */
    private fun eventOf(id: String?): String = when {
        // A null id is still sent, as a click.
        id == null -> EVENT_CLICK
        id.startsWith("AVS") -> EVENT_VIEW
        id.startsWith("EE") -> EVENT_EXPOSURE
        else -> EVENT_CLICK
    }

    /**
     * In track, eventKey and eventContent arrive by position, as elementContent and
     * elementBusinessContent.
     */
    private fun send(
        event: String,
        exclusiveId: String?,
        title: String?,
        elementContent: String? = null,
        elementBusinessContent: String? = null,
        elementBusinessType: String? = null,
        timbreId: String? = null,
        timbreName: String? = null,
        pageType: String? = null,
        source: String? = null,
        extras: Map<String, String?> = emptyMap(),
    ) {
        // Null extras are dropped. When none remain, reportJson is null rather than "{}".
        val present = extras.filterValues { it != null }
        // elementBusinessContent wins over timbreName when both are set, and only track ever
        // passes it.
        EventTracker.sendEvent(
            event = event,
            exclusiveId = exclusiveId,
            title = title,
            elementContent = elementContent,
            elementBusinessType = elementBusinessType,
            elementBusinessId = timbreId,
            elementBusinessContent = elementBusinessContent ?: timbreName,
            pageType = pageType,
            source = source,
            reportJson = if (present.isEmpty()) null else JSONObject(present).toString(),
        )
    }
}
