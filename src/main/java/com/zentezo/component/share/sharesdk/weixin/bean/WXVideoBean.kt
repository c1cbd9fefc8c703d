/*
 * Describes a video share: a thumbnail as bitmap, bytes or file path, the link opened on tap and
 * its low-bandwidth variant, plus the inherited base fields.
 */
package com.zentezo.component.share.sharesdk.weixin.bean

import android.graphics.Bitmap

/**
 * 视频消息
 */
class WXVideoBean : WXMsgBaseBean() {
    /**
     * 缩略图Bitmap
     */
    var thumbBitmap: Bitmap ?= null

    /**
     * 缩略图ByteArray
     */
    var thumbData:ByteArray ?= null

    /**
     * 缩略图文件地址
     */
    var thumbPath:String ?= null

    /**
     * 目标地址，点击打开网页或打开app
     */
    var videoUrl:String ?= null

    /**
     * 低quality targetUrl
     */
    var videoLowBandUrl:String ?= null

    /**
     * thumbData prints its bytes through contentToString rather than the array's identity.
     */
    override fun toString(): String {
        return "WXVideoBean(thumbBitmap=$thumbBitmap, thumbData=${thumbData?.contentToString()}, thumbPath=$thumbPath, videoUrl=$videoUrl, videoLowBandUrl=$videoLowBandUrl)"
    }
}
