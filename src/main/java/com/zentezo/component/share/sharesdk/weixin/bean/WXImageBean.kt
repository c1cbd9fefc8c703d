/*
 * Holds an image share's picture as a bitmap, a file path or thumbnail bytes, on top of the base
 * WeChat fields.
 */
package com.zentezo.component.share.sharesdk.weixin.bean

import android.graphics.Bitmap

/**
 * 支持文本+图片
 */
open class WXImageBean : WXMsgBaseBean() {

    /**
     * 图片Bitmap
     */
    var bitmap: Bitmap? = null

    /**
     * 图片 文件路径
     */
    var imagePath: String? = null

    /**
     * 缩略图 ByteArray
     */
    var thumbData: ByteArray? = null

    /**
     * contentToString lists the bytes themselves; a null thumbData prints as null.
     */
    override fun toString(): String {
        return "WXImageBean(bitmap=$bitmap, imagePath=$imagePath, thumbData=${thumbData?.contentToString()})"
    }

}
