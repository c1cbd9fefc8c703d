/*
 * Describes a music share: a thumbnail given as bitmap, bytes or file path, a link opened on tap,
 * the audio data address and low-bandwidth variants of both, plus the inherited base fields.
 */
package com.zentezo.component.share.sharesdk.weixin.bean

import android.graphics.Bitmap

/**
 * 音乐消息
 */
class WXMusicBean : WXMsgBaseBean() {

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
    var musicUrl:String ?= null

    /**
     * 音频数据地址
     */
    var musicDataUrl:String ?= null

    /**
     * 低quality targetUrl
     */
    var musicLowBandUrl:String ?= null

    /**
     * 低quality musicDataUrl
     */
    var musicLowBandDataUrl:String ?= null

    /**
     * thumbData prints its bytes through contentToString; the other fields print through their own
     * toString.
     */
    override fun toString(): String {
        return "WXMusicBean(thumbBitmap=$thumbBitmap, thumbData=${thumbData?.contentToString()}, thumbPath=$thumbPath, musicUrl=$musicUrl, musicDataUrl=$musicDataUrl, musicLowBandDataUrl=$musicLowBandDataUrl)"
    }
}
