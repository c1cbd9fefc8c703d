package com.ralrotec.ivoice.utils.tracker

import app.analytics.AnalyticsFacade
import org.json.JSONObject

/**
 * 埋点事件封装
 *
 */
object EventTracker {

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
        legacyEvent: Boolean = false
    ) {
        // Each field is added only when non-null, so passing null leaves the key out of the
        // payload instead of sending an empty value. Callers rely on this to mean "not reported".
        val jsonObject = JSONObject()
        exclusiveId?.let { jsonObject.put("exclusive_id", it) }
        // The "\$" escape stops Kotlin from treating $title as a string template, so the key sent
        // is the literal "$title". The same applies to "$element_content" and the "$AppClick" and
        // "$AppViewScreen" event names.
        title?.let { jsonObject.put("\$title", it) }
        // Keys are put in a fixed order, but JSONObject gives no ordering guarantee, so nothing
        // downstream should depend on key order.
        reportJson?.let { jsonObject.put("report_json", reportJson) }
        elementContent?.let { jsonObject.put("\$element_content", it) }
        elementBusinessType?.let { jsonObject.put("element_business_type", it) }
        elementBusinessId?.let { jsonObject.put("element_business_id", it) }
        elementBusinessContent?.let { jsonObject.put("element_business_content", it) }
        occasionType?.let { jsonObject.put("occasion_type", it) }
        resultType?.let { jsonObject.put("result_type", it) }
        // businessNum and duration are Any? so callers can pass a number or a string. Each value
        // is stored as given, without conversion. A Double that is NaN or infinite makes
        // JSONObject.put throw JSONException, and this method does not catch it.
        businessNum?.let { jsonObject.put("business_num", it) }
        businessNum?.let { jsonObject.put("business_num", it) }
        isSuccess?.let { jsonObject.put("is_success", it) }
        pageType?.let { jsonObject.put("page_type", it) }
        pageBusinessId?.let { jsonObject.put("page_business_id", it) }
        pageBusinessType?.let { jsonObject.put("page_business_type", it) }
        source?.let { jsonObject.put("source", it) }
        pageContent?.let { jsonObject.put("page_content", it) }
        duration?.let { jsonObject.put("duration", it) }
        menu?.let { jsonObject.put("menu", it) }
        businessType?.let { jsonObject.put("business_type", it) }
        businessId?.let { jsonObject.put("business_id", it) }
        pageStatus?.let { jsonObject.put("page_status", it) }
        failReason?.let { jsonObject.put("fail_reason", it) }
        // legacyEvent picks exactly one channel. The same event name and properties go either to
        // trackLegacy or to track, never to both.
        if (legacyEvent) {
            AnalyticsFacade.trackLegacy(event, jsonObject)
        } else {
            AnalyticsFacade.track(event, jsonObject)
        }
    }

    /**
     * 语音分享页页面浏览
     */
    fun trackVoiceShare(businessId: Long, pageBusinessId: Long, pageContent: Long, source: String?) {
        // Ids of zero or below count as absent. They become null, so the key is dropped. For
        // example, businessId 0 sends no business_id, and 123 sends "123".
        val businessIdValue = if (businessId > 0) businessId.toString() else null
        val pageBusinessIdValue = if (pageBusinessId > 0) pageBusinessId.toString() else null
        val pageContentValue = if (pageContent > 0) pageContent.toString() else null
        // This page view always goes through the legacy channel, whatever the caller does.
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

}
