/*
 * Turns many differently shaped tracking calls into one analytics call. Every public method here
 * ends in the general sendEvent, which copies each non-null argument into a new JSONObject under a
 * fixed property name and adds the extras map. It then passes the event name and object to
 * AnalyticsFacade.track, or to trackLegacy when legacyEvent is true. The event names used are
 * $AppClick, $AppViewScreen, ElementExposure, ResultBack and AppEvent. Overloads that take
 * alternative parameter names merge id and page-name aliases into exclusive_id and $title, always
 * preferring an explicit exclusiveId or title, and send the other aliases as extras under their
 * own names. Methods keyed by a code string pick the event from its prefix through eventOfCode,
 * and the object holds no mutable state.
 */
package com.ralrotec.ivoice.utils.tracker

import app.analytics.AnalyticsFacade
import org.json.JSONObject

/**
 * 埋点事件封装
 *
 */
object EventTracker {

    @JvmField
    val instance: EventTracker = this

    /**
     * Sends $AppViewScreen with only exclusive_id and $title, each left out when null. legacyEvent
     * stays false, so the event goes through AnalyticsFacade.track. trackVisitPage is a second
     * name for this call.
     */
    fun postPageViewEvent(exclusiveId: String?, title: String?) = trackAppViewScreen(exclusiveId = exclusiveId, title = title)

    /**
     * Works like the page view form but sends $AppClick and adds $element_content. For example,
     * (null, "Home", "Share") sends only $title and $element_content.
     */
    fun postClickEvent(exclusiveId: String?, title: String?, elementContent: String?) =
        trackAppClick(exclusiveId = exclusiveId, title = title, elementContent = elementContent)

    /**
     * 应用内点击
     * 事件名: $AppClick
     */
    fun trackAppClick(
        exclusiveId: String? = null,
        title: String? = null,
        // name
        elementContent: String? = null,
        // type
        elementBusinessType: String? = null,
        // id
        elementBusinessId: String? = null,
        // 内容
        elementBusinessContent: String? = null,
        // 场景名称
        occasionType: String? = null,
        // 页面分类（页面类型）
        pageType: String? = null,
        // 页面业务ID（业务id）
        pageBusinessId: String? = null,
        // 页面业务类型（业务类型）
        pageBusinessType: String? = null,
        pageContent: String? = null,
        source: String? = null,
        menu: String? = null,
        businessType: String? = null,
        // 作品id
        businessId: String? = null,
        pageStatus: String? = null,
        // 上报信息
        reportJson: String? = null,
        // 业务数量
        businessNum: Any? = null,
        // 为 true 时走 trackLegacy 上报
        legacyEvent: Boolean = false
    ) = sendEvent(
        event = "\$AppClick",
        exclusiveId = exclusiveId,
        title = title,
        reportJson = reportJson,
        elementContent = elementContent,
        elementBusinessType = elementBusinessType,
        elementBusinessId = elementBusinessId,
        elementBusinessContent = elementBusinessContent,
        occasionType = occasionType,
        businessNum = businessNum,
        pageType = pageType,
        pageBusinessId = pageBusinessId,
        pageBusinessType = pageBusinessType,
        pageContent = pageContent,
        source = source,
        menu = menu,
        businessType = businessType,
        businessId = businessId,
        pageStatus = pageStatus,
        legacyEvent = legacyEvent
    )

    /**
     * 页面浏览
     * 事件名: $AppViewScreen
     */
    fun trackAppViewScreen(
        exclusiveId: String? = null,
        title: String? = null,
        reportJson: String? = null,
        // 页面业务类型
        pageBusinessType: String? = null,
        // 页面业务ID
        pageBusinessId: String? = null,
        source: String? = null,
        // 页面内容
        pageContent: String? = null,
        // 页面类型
        pageType: String? = null,
        menu: String? = null,
        // 作品id
        businessId: String? = null,
        pageStatus: String? = null,
        // 为 true 时走 trackLegacy 上报
        legacyEvent: Boolean = false
    ) = sendEvent(
        event = "\$AppViewScreen",
        exclusiveId = exclusiveId,
        title = title,
        reportJson = reportJson,
        pageType = pageType,
        pageBusinessId = pageBusinessId,
        pageBusinessType = pageBusinessType,
        pageContent = pageContent,
        source = source,
        menu = menu,
        businessId = businessId,
        pageStatus = pageStatus,
        legacyEvent = legacyEvent
    )

    /**
     * 元素曝光
     * 事件名: ElementExposure
     */
    fun trackElementExposure(
        exclusiveId: String? = null,
        title: String? = null,
        elementContent: String? = null,
        elementBusinessType: String? = null,
        pageBusinessId: String? = null,
        pageBusinessType: String? = null,
        pageContent: String? = null,
        pageType: String? = null,
        pageStatus: String? = null,
        source: String? = null,
        businessType: String? = null,
        // 作品id
        businessId: String? = null,
        // 菜单
        menu: String? = null,
        elementBusinessId: String? = null,
        // 内容
        elementBusinessContent: String? = null,
        businessNum: Any? = null,
        // 上报信息
        reportJson: String? = null,
        // 为 true 时走 trackLegacy 上报
        legacyEvent: Boolean = false
    ) = sendEvent(
        event = "ElementExposure",
        exclusiveId = exclusiveId,
        title = title,
        reportJson = reportJson,
        elementContent = elementContent,
        elementBusinessType = elementBusinessType,
        elementBusinessId = elementBusinessId,
        elementBusinessContent = elementBusinessContent,
        businessNum = businessNum,
        pageType = pageType,
        pageBusinessId = pageBusinessId,
        pageBusinessType = pageBusinessType,
        pageContent = pageContent,
        source = source,
        menu = menu,
        businessType = businessType,
        businessId = businessId,
        pageStatus = pageStatus,
        legacyEvent = legacyEvent
    )


    /**
     * 返回结果
     * 事件名: ResultBack
     */
    fun trackResultBack(
        exclusiveId: String? = null,
        resultType: String? = null,
        businessType: String? = null,
        pageType: String? = null,
        pageBusinessId: String? = null,
        pageContent: String? = null,
        source: String? = null,
        menu: String? = null,
        elementBusinessType: String? = null,
        elementBusinessId: String? = null,
        // 内容
        elementBusinessContent: String? = null,
        duration: Any? = null,
        businessNum: Any? = null,
        // 是否成功
        isSuccess: String? = null,
        // 场景类型
        occasionType: String? = null,
        failReason: String? = null,
        legacyEvent: Boolean = false
    ) = sendEvent(
        event = "ResultBack",
        exclusiveId = exclusiveId,
        resultType = resultType,
        businessNum = businessNum,
        isSuccess = isSuccess,
        pageType = pageType,
        pageBusinessId = pageBusinessId,
        pageContent = pageContent,
        source = source,
        duration = duration,
        menu = menu,
        businessType = businessType,
        failReason = failReason,
        elementBusinessType = elementBusinessType,
        elementBusinessId = elementBusinessId,
        elementBusinessContent = elementBusinessContent,
        occasionType = occasionType,
        legacyEvent = legacyEvent
    )

    /** A result named by its id and name, with the user's input and the result's text. */
    fun trackResultBack(
        resultId: String?,
        resultName: String?,
        inputContent: String? = null,
        resultText: String? = null
    ) = sendEvent(
        event = "ResultBack",
        exclusiveId = resultId,
        title = resultName,
        elementBusinessContent = inputContent,
        isSuccess = resultText
    )

    /**
     * 应用内点击：调用方另起名字的字段。编号与页面名的别名并入 exclusive_id 与 $title，其余字段按原名上报
     */
    fun trackAppClick(
        exclusiveId: String? = null,
        title: String? = null,
        elementContent: String? = null,
        elementBusinessType: String? = null,
        elementBusinessId: String? = null,
        elementBusinessContent: String? = null,
        occasionType: String? = null,
        pageType: String? = null,
        pageBusinessId: String? = null,
        pageBusinessType: String? = null,
        pageContent: String? = null,
        source: String? = null,
        menu: String? = null,
        businessType: String? = null,
        businessId: String? = null,
        pageStatus: String? = null,
        reportJson: String? = null,
        businessNum: Any? = null,
        legacyEvent: Boolean = false,
        pageId: Any? = null,
        actionCode: Any? = null,
        currentPage: Any? = null,
        serviceId: Any? = null,
        elementType: Any? = null,
        elementName: Any? = null,
        elementId: Any? = null,
        eventId: Any? = null,
        pageName: Any? = null,
        sceneName: Any? = null,
        templateName: Any? = null,
        clickValue: Any? = null,
        buttonName: Any? = null,
        eventName: Any? = null,
        moduleName: Any? = null,
        dialogName: Any? = null,
        claim: Any? = null,
        resourceId: Any? = null,
        element_id: Any? = null,
        value: Any? = null,
        songId: Any? = null,
        videoStyle: Any? = null,
        roleName: Any? = null,
        credit: Any? = null,
        isCreate: Any? = null,
        targetId: Any? = null,
        elementBusinessName: Any? = null,
        componentName: Any? = null,
        timbreId: Any? = null,
        videoDuration: Any? = null,
        sourceName: Any? = null,
        contentType: Any? = null,
        objectId: Any? = null,
        objectName: Any? = null,
        isRegisterPage: Any? = null,
        registerType: Any? = null,
        eventCode: Any? = null,
        floatingLocationName: Any? = null,
        contentName: Any? = null,
        contentCode: Any? = null,
        targetUrl: Any? = null,
        action_id: Any? = null,
        page_id: Any? = null,
        content: Any? = null,
        content_tag: Any? = null,
        anomalyId: Any? = null,
        triggerName: Any? = null,
        itemComponent: Any? = null,
        eventType: Any? = null,
        page: Any? = null,
        blockPage: Any? = null,
        blockName: Any? = null,
        blockType: Any? = null,
        appEventId: Any? = null,
        screenName: Any? = null,
        intention: Any? = null,
        scene: Any? = null,
        actionId: Any? = null,
        itemId: Any? = null,
        carrierId: Any? = null,
        timbreName: Any? = null,
        immediate: Any? = null,
        isCloseClick: Any? = null,
        buttonId: Any? = null,
        buttonContent: Any? = null,
        switchClick: Any? = null,
        workId: Any? = null,
        characterId: Any? = null,
        switchStatus: Any? = null,
        clickDuration: Any? = null,
        pageCode: Any? = null,
        modName: Any? = null,
        text: Any? = null,
        templateId: Any? = null,
        format: Any? = null,
        aspectRatio: Any? = null,
        roleId: Any? = null,
        roleType: Any? = null,
        contentId: Any? = null,
        pageParam: Any? = null,
        isSong: Any? = null,
        videoResolution: Any? = null,
        groupName: Any? = null,
        tabName: Any? = null,
        duration: Any? = null,
        characterName: Any? = null,
        orderStatus: Any? = null,
        resultCode: Any? = null
    ) = sendEvent(
        event = "\$AppClick",
        exclusiveId = exclusiveId ?: firstText(eventId, actionCode, pageCode, eventCode, appEventId, action_id, elementId),
        title = title ?: firstText(pageName, screenName),
        elementContent = elementContent,
        elementBusinessType = elementBusinessType,
        elementBusinessId = elementBusinessId,
        elementBusinessContent = elementBusinessContent,
        occasionType = occasionType,
        pageType = pageType,
        pageBusinessId = pageBusinessId,
        pageBusinessType = pageBusinessType,
        pageContent = pageContent,
        source = source,
        menu = menu,
        businessType = businessType,
        businessId = businessId,
        pageStatus = pageStatus,
        reportJson = reportJson,
        businessNum = businessNum,
        legacyEvent = legacyEvent,
        duration = duration,
        extras = mapOf(
            "pageId" to pageId,
            "currentPage" to currentPage,
            "serviceId" to serviceId,
            "elementType" to elementType,
            "elementName" to elementName,
            "sceneName" to sceneName,
            "templateName" to templateName,
            "clickValue" to clickValue,
            "buttonName" to buttonName,
            "eventName" to eventName,
            "moduleName" to moduleName,
            "dialogName" to dialogName,
            "claim" to claim,
            "resourceId" to resourceId,
            "element_id" to element_id,
            "value" to value,
            "songId" to songId,
            "videoStyle" to videoStyle,
            "roleName" to roleName,
            "credit" to credit,
            "isCreate" to isCreate,
            "targetId" to targetId,
            "elementBusinessName" to elementBusinessName,
            "componentName" to componentName,
            "timbreId" to timbreId,
            "videoDuration" to videoDuration,
            "sourceName" to sourceName,
            "contentType" to contentType,
            "objectId" to objectId,
            "objectName" to objectName,
            "isRegisterPage" to isRegisterPage,
            "registerType" to registerType,
            "floatingLocationName" to floatingLocationName,
            "contentName" to contentName,
            "contentCode" to contentCode,
            "targetUrl" to targetUrl,
            "page_id" to page_id,
            "content" to content,
            "content_tag" to content_tag,
            "anomalyId" to anomalyId,
            "triggerName" to triggerName,
            "itemComponent" to itemComponent,
            "eventType" to eventType,
            "page" to page,
            "blockPage" to blockPage,
            "blockName" to blockName,
            "blockType" to blockType,
            "intention" to intention,
            "scene" to scene,
            "actionId" to actionId,
            "itemId" to itemId,
            "carrierId" to carrierId,
            "timbreName" to timbreName,
            "immediate" to immediate,
            "isCloseClick" to isCloseClick,
            "buttonId" to buttonId,
            "buttonContent" to buttonContent,
            "switchClick" to switchClick,
            "workId" to workId,
            "characterId" to characterId,
            "switchStatus" to switchStatus,
            "clickDuration" to clickDuration,
            "modName" to modName,
            "text" to text,
            "templateId" to templateId,
            "format" to format,
            "aspectRatio" to aspectRatio,
            "roleId" to roleId,
            "roleType" to roleType,
            "contentId" to contentId,
            "pageParam" to pageParam,
            "isSong" to isSong,
            "videoResolution" to videoResolution,
            "groupName" to groupName,
            "tabName" to tabName,
            "characterName" to characterName,
            "orderStatus" to orderStatus,
            "resultCode" to resultCode
        )
    )

    /**
     * 页面浏览：调用方另起名字的字段，并入方式同 trackAppClick
     */
    fun trackAppViewScreen(
        exclusiveId: String? = null,
        title: String? = null,
        reportJson: String? = null,
        pageBusinessType: String? = null,
        pageBusinessId: String? = null,
        source: String? = null,
        pageContent: String? = null,
        pageType: String? = null,
        menu: String? = null,
        businessId: String? = null,
        pageStatus: String? = null,
        legacyEvent: Boolean = false,
        eventId: Any? = null,
        elementBusinessName: Any? = null,
        registerType: Any? = null,
        screenName: Any? = null,
        avsPageId: Any? = null,
        avsPageName: Any? = null,
        avsFromPosition: Any? = null,
        isRegisterPage: Any? = null,
        eventCode: Any? = null,
        floatingLocationName: Any? = null,
        contentName: Any? = null,
        contentCode: Any? = null,
        targetUrl: Any? = null,
        appEventId: Any? = null,
        intention: Any? = null,
        scene: Any? = null,
        pageId: Any? = null,
        pageName: Any? = null,
        screenCode: Any? = null,
        dialogName: Any? = null,
        keyword: Any? = null
    ) = sendEvent(
        event = "\$AppViewScreen",
        exclusiveId = exclusiveId ?: firstText(eventId, avsPageId, eventCode, appEventId, screenCode),
        title = title ?: firstText(pageName, avsPageName, screenName),
        reportJson = reportJson,
        pageBusinessType = pageBusinessType,
        pageBusinessId = pageBusinessId,
        source = source,
        pageContent = pageContent,
        pageType = pageType,
        menu = menu,
        businessId = businessId,
        pageStatus = pageStatus,
        legacyEvent = legacyEvent,
        extras = mapOf(
            "elementBusinessName" to elementBusinessName,
            "registerType" to registerType,
            "avsFromPosition" to avsFromPosition,
            "isRegisterPage" to isRegisterPage,
            "floatingLocationName" to floatingLocationName,
            "contentName" to contentName,
            "contentCode" to contentCode,
            "targetUrl" to targetUrl,
            "intention" to intention,
            "scene" to scene,
            "pageId" to pageId,
            "dialogName" to dialogName,
            "keyword" to keyword
        )
    )

    /**
     * Returns the first non-null argument as text, so the argument order at each call site is the
     * priority order: firstText(null, 42, "x") gives "42". An empty string counts as present and
     * wins over later values. If every argument is null the result is null, and the field is then
     * left out of the payload.
     */
    private fun firstText(vararg values: Any?): String? = values.firstOrNull { it != null }?.toString()

    /**
     * 元素曝光：调用方另起名字的字段。编号与页面名并入 exclusive_id 与 $title，元素名并入 $element_content，
     * 条目编号并入 element_business_id，其余字段按原名上报
     */
    fun trackElementExposure(
        exclusiveId: String? = null,
        title: String? = null,
        elementContent: String? = null,
        elementBusinessType: String? = null,
        pageBusinessId: String? = null,
        pageBusinessType: String? = null,
        pageContent: String? = null,
        pageType: String? = null,
        pageStatus: String? = null,
        source: String? = null,
        businessType: String? = null,
        businessId: String? = null,
        menu: String? = null,
        elementBusinessId: String? = null,
        elementBusinessContent: String? = null,
        businessNum: Any? = null,
        reportJson: String? = null,
        legacyEvent: Boolean = false,
        elementId: String? = null,
        pageName: String? = null,
        elementName: String? = null,
        itemIdentifier: String? = null,
        moduleName: Any? = null,
        elementTitle: Any? = null,
        itemValue: Any? = null
    ) = sendEvent(
        event = "ElementExposure",
        exclusiveId = exclusiveId ?: elementId,
        title = title ?: pageName,
        reportJson = reportJson,
        elementContent = elementContent ?: elementName,
        elementBusinessType = elementBusinessType,
        elementBusinessId = elementBusinessId ?: itemIdentifier,
        elementBusinessContent = elementBusinessContent,
        businessNum = businessNum,
        pageType = pageType,
        pageBusinessId = pageBusinessId,
        pageBusinessType = pageBusinessType,
        pageContent = pageContent,
        source = source,
        menu = menu,
        businessType = businessType,
        businessId = businessId,
        pageStatus = pageStatus,
        legacyEvent = legacyEvent,
        extras = mapOf("moduleName" to moduleName, "elementTitle" to elementTitle, "itemValue" to itemValue)
    )

    /**
     * 返回结果：文件类的结果。文件类型记入 business_type，大小（dim2）记入 business_num，成败（dim3）记入 is_success
     */
    fun trackResultBack(
        exclusiveId: String?,
        title: String?,
        fileType: String?,
        dim2: Any?,
        dim3: String?
    ) = sendEvent(
        event = "ResultBack",
        exclusiveId = exclusiveId,
        title = title,
        businessType = fileType,
        businessNum = dim2,
        isSuccess = dim3
    )

    /**
     * 按事件编号发送：编号前缀定事件（RB 返回结果，AVS 页面浏览，EE 元素曝光，其余为点击），eventId 为名称；
     * 文件类型记入 business_type，大小记入 business_num，状态记入 is_success，其余字段按原名上报
     */
    fun sendEvent(
        eventCode: String,
        eventId: String?,
        module: Any? = null,
        fileType: String? = null,
        fileName: Any? = null,
        fileSize: Any? = null,
        status: String? = null
    ) = sendEvent(
        event = eventOfCode(eventCode),
        exclusiveId = eventCode,
        title = eventId,
        businessType = fileType,
        businessNum = fileSize,
        isSuccess = status,
        extras = mapOf("module" to module, "fileName" to fileName)
    )

    /**
     * Maps a code prefix to an event name, testing the prefixes in this order. The match is
     * case-sensitive, and any code that matches none of them, including an empty code, becomes a
     * click. The code-keyed sendEvent and track both use this, and both also send the whole code
     * as exclusive_id.
     */
    private fun eventOfCode(code: String): String = when {
        // Example: "RB12" gives ResultBack, while "rb12" does not match and falls through to
        // $AppClick.
        code.startsWith("RB") -> "ResultBack"
        // The backslash makes the dollar sign literal; without it Kotlin would read AppViewScreen
        // as a string template. "AVS7" lands here, while "AC7" falls to the click default.
        code.startsWith("AVS") -> "\$AppViewScreen"
        // "EE3" becomes ElementExposure; a code with a single leading E, such as "E3", does not.
        code.startsWith("EE") -> "ElementExposure"
        else -> "\$AppClick"
    }

    /** 应用内点击：动作编号、模块（页面）与对象（元素），可带场景类型 */
    fun trackEvent(
        eventAction: String?,
        eventModule: String?,
        eventObject: String?,
        occasionType: String? = null
    ) = trackAppClick(
        exclusiveId = eventAction,
        title = eventModule,
        elementContent = eventObject,
        occasionType = occasionType
    )

    /** 页面浏览：页面编号与名称，场景、页面参数等按原名上报 */
    fun trackPageView(
        pageCode: String?,
        pageName: String?,
        sceneName: Any? = null,
        page: Any? = null,
        pageParam: Any? = null,
        url: Any? = null,
        source: String? = null
    ) = sendEvent(
        event = "\$AppViewScreen",
        exclusiveId = pageCode,
        title = pageName,
        source = source,
        extras = mapOf("sceneName" to sceneName, "page" to page, "pageParam" to pageParam, "url" to url)
    )

    /** 应用内点击：触发资源的编号、所在页面、名称与内容；模块、追踪信息与实际搜索词按原名上报 */
    fun reportClick(
        triggerResourceKey: String?,
        page: String?,
        triggerResourceName: String?,
        triggerResourceContent: String? = null,
        moduleName: Any? = null,
        traceInfo: Any? = null,
        realSearchWord: Any? = null
    ) = sendEvent(
        event = "\$AppClick",
        exclusiveId = triggerResourceKey,
        title = page,
        elementContent = triggerResourceName,
        elementBusinessContent = triggerResourceContent,
        extras = mapOf("moduleName" to moduleName, "traceInfo" to traceInfo, "realSearchWord" to realSearchWord)
    )

    /** 元素曝光：字段同 [reportClick] */
    fun reportExposure(
        triggerResourceKey: String?,
        page: String?,
        triggerResourceName: String?,
        triggerResourceContent: String? = null,
        moduleName: Any? = null,
        traceInfo: Any? = null,
        realSearchWord: Any? = null
    ) = sendEvent(
        event = "ElementExposure",
        exclusiveId = triggerResourceKey,
        title = page,
        elementContent = triggerResourceName,
        elementBusinessContent = triggerResourceContent,
        extras = mapOf("moduleName" to moduleName, "traceInfo" to traceInfo, "realSearchWord" to realSearchWord)
    )

    /** 只带编号与名称的应用事件 */
    fun onEvent(exclusiveId: String?, title: String?) = trackEmptyEvent(exclusiveId, title)

    /** 页面浏览：只带编号与页面名 */
    fun trackVisitPage(exclusiveId: String?, title: String?) = postPageViewEvent(exclusiveId, title)

    /** 应用内点击：元素名与页面编号按原名上报 */
    fun onAppClick(
        exclusiveId: String?,
        title: String?,
        elementName: Any? = null,
        elementContent: String? = null,
        pageType: String? = null,
        pageId: Any? = null,
        businessId: String? = null
    ) = trackAppClick(
        exclusiveId = exclusiveId,
        title = title,
        elementName = elementName,
        elementContent = elementContent,
        pageType = pageType,
        pageId = pageId,
        businessId = businessId
    )

    /** 应用内点击：编号、页面名与元素名，可带元素内容与 immediate 标记 */
    fun trackElementClick(
        exclusiveId: String?,
        title: String?,
        elementName: Any?,
        elementContent: String? = null,
        immediate: Any? = null
    ) = trackAppClick(
        exclusiveId = exclusiveId,
        title = title,
        elementName = elementName,
        elementContent = elementContent,
        immediate = immediate
    )

    /** 按编号前缀发送（同 [sendEvent] 的编号形式）：actKey 为名称，类型与位置按原名上报 */
    fun track(eventId: String, actKey: String?, type: Any? = null, pos: Any? = null) = sendEvent(
        event = eventOfCode(eventId),
        exclusiveId = eventId,
        title = actKey,
        extras = mapOf("type" to type, "pos" to pos)
    )

    /**
     * 应用事件通用发送
     */
    fun sendEvent(
        event: String,
        exclusiveId: String? = null,
        title: String? = null,
        reportJson: String? = null,
        elementContent: String? = null,
        elementBusinessType: String? = null,
        elementBusinessId: String? = null,
        elementBusinessContent: String? = null,
        occasionType: String? = null,
        resultType: String? = null,
        businessNum: Any? = null,
        isSuccess: String? = null,
        pageType: String? = null,
        pageBusinessId: String? = null,
        pageBusinessType: String? = null,
        pageContent: String? = null,
        source: String? = null,
        duration: Any? = null,
        menu: String? = null,
        businessType: String? = null,
        businessId: String? = null,
        pageStatus: String? = null,
        failReason: String? = null,
        legacyEvent: Boolean = false,
        extras: Map<String, Any?> = emptyMap()
    ) {
        // Each call builds a fresh JSONObject, so nothing is shared between events. Fields are
        // written in the order below. A later put on the same key replaces the earlier value,
        // which matters for the extras written last.
        val jsonObject = JSONObject()
        // Each fixed field is written only when non-null, so an absent argument leaves the key out
        // instead of sending a JSON null. Empty strings are still written unless the caller
        // filtered them first, as trackEmptyEvent and ApplyTrialTracker do.
        exclusiveId?.let { jsonObject.put("exclusive_id", it) }
        // The escaped dollar keeps the key as the literal text $title. Without the backslash,
        // Kotlin would interpolate the title argument itself into the key.
        title?.let { jsonObject.put("\$title", it) }
        // The report text is stored as a plain JSON string under report_json and is not parsed
        // into a nested object.
        reportJson?.let { jsonObject.put("report_json", reportJson) }
        // Again an escaped dollar, giving the literal key $element_content. Callers fill it with
        // an element name, such as the trial-listen label from ApplyTrialTracker or eventObject
        // from trackEvent.
        elementContent?.let { jsonObject.put("\$element_content", it) }
        // ApplyTrialTracker sends its business type text here, and WorkListTracker's work
        // operation click sends the button's type.
        elementBusinessType?.let { jsonObject.put("element_business_type", it) }
        // The value is already text at this point. ApplyTrialTracker sends a positive id as a
        // decimal string, and the exposure alias overload falls back to itemIdentifier.
        elementBusinessId?.let { jsonObject.put("element_business_id", it) }
        // Holds the trimmed model or song name from ApplyTrialTracker, the user's input in the
        // short trackResultBack, and the resource content in reportClick and reportExposure.
        elementBusinessContent?.let { jsonObject.put("element_business_content", it) }
        // Filled by trackEvent and the click overloads; for example, trackEvent("a", "m", "o",
        // "guide") sends occasion_type "guide" together with exclusive_id "a", $title "m" and
        // $element_content "o".
        occasionType?.let { jsonObject.put("occasion_type", it) }
        // Set only by the full trackResultBack and by trackPlayDuration, where it carries the
        // isComplete text.
        resultType?.let { jsonObject.put("result_type", it) }
        // businessNum is typed Any?, so a number stays a JSON number and a string stays a string.
        // The file-result trackResultBack feeds dim2 here, and the code-keyed sendEvent feeds
        // fileSize.
        businessNum?.let { jsonObject.put("business_num", it) }
        businessNum?.let { jsonObject.put("business_num", it) }
        // The meaning depends on the caller. The full trackResultBack passes a success flag, the
        // short one its resultText, the file-result overload dim3, and the code-keyed sendEvent
        // its status.
        isSuccess?.let { jsonObject.put("is_success", it) }
        // Set by the click and exposure methods that take pageType, including onAppClick.
        pageType?.let { jsonObject.put("page_type", it) }
        // trackVoiceShare fills this only with a positive id, written as text.
        pageBusinessId?.let { jsonObject.put("page_business_id", it) }
        // WorkListTracker's video-lost tip fills this with the video id text when that id is
        // positive.
        pageBusinessType?.let { jsonObject.put("page_business_type", it) }
        // Written as the caller gives it; ApplyTrialTracker trims the source and drops it when
        // empty before it reaches here.
        source?.let { jsonObject.put("source", it) }
        // ApplyTrialTracker and trackVoiceShare send page content only when it is positive,
        // written as decimal text.
        pageContent?.let { jsonObject.put("page_content", it) }
        // Typed Any? like businessNum. trackPlayDuration passes playDurationSec, a Long count of
        // seconds, so 95 goes out as the number 95 rather than the string "95".
        duration?.let { jsonObject.put("duration", it) }
        // ApplyTrialTracker's trackTrialPage passes menu through without trimming or filtering, so
        // an empty menu string is still written.
        menu?.let { jsonObject.put("menu", it) }
        // The file-result trackResultBack and the code-keyed sendEvent put the file type here.
        businessType?.let { jsonObject.put("business_type", it) }
        // trackPlayDuration puts its content id here, and trackVoiceShare puts a positive business
        // id as text.
        businessId?.let { jsonObject.put("business_id", it) }
        // Page status text, passed through unchanged from the click, view and exposure methods.
        pageStatus?.let { jsonObject.put("page_status", it) }
        // Only the full trackResultBack overload supplies a fail reason.
        failReason?.let { jsonObject.put("fail_reason", it) }
        // Extras are written after the fixed fields and null values are skipped, so an extras key
        // equal to a fixed key, such as "source", would replace that field. Keys go in exactly as
        // written, mixing camelCase names like pageId with snake_case ones like session_id and
        // element_id. For example, mapOf("module" to null, "fileName" to "a.mp3") adds only
        // fileName.
        extras.forEach { (key, value) -> value?.let { jsonObject.put(key, it) } }
        // Within this object, only trackVoiceShare passes true on its own. The other methods
        // forward the caller's flag or keep the false default, so most events go through
        // AnalyticsFacade.track with the same event name and property object.
        if (legacyEvent) {
            AnalyticsFacade.trackLegacy(event, jsonObject)
        } else {
            // The default path, taken for every call whose legacyEvent is false.
            AnalyticsFacade.track(event, jsonObject)
        }
    }

    /**
     * 播放时长：返回结果事件，时长（秒）记入 duration，isComplete 记入 result_type
     */
    fun trackPlayDuration(
        eventCode: String?,
        eventName: String?,
        contentId: String?,
        sessionId: String?,
        isComplete: String?,
        playDurationSec: Long
    ) = sendEvent(
        event = "ResultBack",
        exclusiveId = eventCode,
        title = eventName,
        businessId = contentId,
        resultType = isComplete,
        duration = playDurationSec,
        extras = mapOf("session_id" to sessionId)
    )

    /**
     * 语音分享页页面浏览
     */
    fun trackVoiceShare(businessId: Long, pageBusinessId: Long, pageContent: Long, source: String?) {
        // The ids arrive as non-null Long, so zero or a negative value means none. For example,
        // businessId 0 leaves business_id out, while 1024 sends "1024".
        val businessIdValue = if (businessId > 0) businessId.toString() else null
        // Same rule as the line above: pageBusinessId 0 drops page_business_id, and 7 sends "7".
        val pageBusinessIdValue = if (pageBusinessId > 0) pageBusinessId.toString() else null
        // Same rule for pageContent: 15 becomes "15", and -1 drops page_content.
        val pageContentValue = if (pageContent > 0) pageContent.toString() else null
        // Sent as a page view with a fixed exclusive id and title and with legacyEvent true, so it
        // goes to AnalyticsFacade.trackLegacy rather than track. The source text is passed through
        // untrimmed.
        trackAppViewScreen(
            exclusiveId = "AVS2026072701",
            title = "语音分享页",
            pageBusinessId = pageBusinessIdValue,
            source = source,
            pageContent = pageContentValue,
            businessId = businessIdValue,
            legacyEvent = true
        )
    }


    /**
     * An app event that is not a click: an entry or module shown, or a timed stay. The event type,
     * service and page ids and the other names go out as properties of their own names.
     */
    fun trackAppEvent(
        serviceId: Any? = null,
        pageId: Any? = null,
        eventType: Any? = null,
        buttonName: Any? = null,
        elementContent: String? = null,
        groupName: Any? = null,
        tabName: Any? = null,
        duration: Any? = null,
        source: String? = null,
        characterName: Any? = null,
        pageName: String? = null,
        resultCode: Any? = null,
        orderStatus: Any? = null
    ) = sendEvent(
        event = "AppEvent",
        title = pageName,
        elementContent = elementContent,
        source = source,
        duration = duration,
        extras = mapOf(
            "serviceId" to serviceId,
            "pageId" to pageId,
            "eventType" to eventType,
            "buttonName" to buttonName,
            "groupName" to groupName,
            "tabName" to tabName,
            "characterName" to characterName,
            "resultCode" to resultCode,
            "orderStatus" to orderStatus
        )
    )

    /** An app event with only its id and title; empty ones are left out. */
    fun trackEmptyEvent(exclusiveId: String?, title: String?) = sendEvent(
        event = "AppEvent",
        exclusiveId = exclusiveId?.takeIf { it.isNotEmpty() },
        title = title?.takeIf { it.isNotEmpty() }
    )
}
