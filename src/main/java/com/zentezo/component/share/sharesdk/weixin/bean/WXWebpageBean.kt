/*
 * Describes a web link share: a thumbnail as bitmap, bytes or file path and the page address
 * opened on tap, plus the base fields.
 */
package com.zentezo.component.share.sharesdk.weixin.bean

import android.graphics.Bitmap

/**
 * 网页链接消息
 */
class WXWebpageBean: WXMsgBaseBean() {

    /**
     * 缩略图Bitmap
     */
    var thumbBitmap: Bitmap? = null

    /**
     * 缩略图ByteArray
     */
    var thumbData: ByteArray? = null

    /**
     * 缩略图文件地址
     */
    var thumbPath: String? = null

    /**
     * 网页链接，点击打开网页或打开app
     */
    var webpageUrl: String? = null

    /**
     * thumbData prints its bytes through contentToString.
     */
    override fun toString(): String {
        return "WXWebpageBean(thumbBitmap=$thumbBitmap, thumbData=${thumbData?.contentToString()}, thumbPath=$thumbPath, webpageUrl=$webpageUrl)"
    }
}
