/*
 * Sends the work list page's events through EventTracker: one page view for the video-lost tip and
 * several clicks. Each event has a fixed exclusive id, page title and element text.
 */
package com.ralrotec.ivoice.utils.tracker

/**
 * 作品列表（作品页）相关埋点
 */
object WorkListTracker {

    /**
     * 页面浏览：视频丢失提示弹窗
     * 事件名: $AppViewScreen，exclusiveId: AVS2026091502
     */
    fun trackVideoLostTip(videoId: Long) {
        // A non-positive videoId becomes null and the field is left out; 88 goes out as "88" in
        // the page business type field.
        val pageBusinessId = if (videoId > 0) videoId.toString() else null
        EventTracker.trackAppViewScreen(
            exclusiveId = "AVS2026091502",
            title = "视频丢失提示弹窗",
            pageBusinessType = pageBusinessId
        )
    }

    /**
     * 应用内点击：作品操作按钮
     * 事件名: $AppClick，exclusiveId: AC2026060914
     */
    fun trackClick(title: String, elementBusinessType: String) = trackWorkOperation(title, elementBusinessType)

    /**
     * trackClick forwards here unchanged, so both names send the same click. The caller supplies
     * the page title and the button's business type.
     */
    fun trackWorkOperation(title: String, elementBusinessType: String) {
        EventTracker.trackAppClick(
            exclusiveId = "AC2026060914",
            title = title,
            elementContent = "作品操作按钮",
            elementBusinessType = elementBusinessType
        )
    }

    /**
     * 应用内点击：点击删除作品
     * 事件名: $AppClick，exclusiveId: AC2025080717
     */
    fun trackDeleteWork() {
        // Takes no arguments, so every call sends the same payload. This click and the three that
        // follow differ only in exclusive id and element text.
        EventTracker.trackAppClick(
            exclusiveId = "AC2025080717",
            title = "作品列表",
            elementContent = "删除作品"
        )
    }

    /**
     * 应用内点击：点击修改作品标题
     * 事件名: $AppClick，exclusiveId: AC2025111020
     */
    fun trackRenameWork() {
        EventTracker.trackAppClick(
            exclusiveId = "AC2025111020",
            title = "作品列表",
            elementContent = "修改标题"
        )
    }

    /**
     * 应用内点击：保存到本地
     * 事件名: $AppClick，exclusiveId: AC2025120401
     */
    fun trackSaveLocal() {
        EventTracker.trackAppClick(
            exclusiveId = "AC2025120401",
            title = "作品列表",
            elementContent = "保存到本地"
        )
    }

    /**
     * 应用内点击：保存到相册
     * 事件名: $AppClick，exclusiveId: AC2025111002
     */
    fun trackSaveToAlbum() {
        EventTracker.trackAppClick(
            exclusiveId = "AC2025111002",
            title = "作品列表",
            elementContent = "保存到相册"
        )
    }
}
