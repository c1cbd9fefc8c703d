/*
 * Common fields of every WeChat share message: title, description, extra text, target address and
 * the scene it is sent to, with the scene codes kept as constants.
 */
package com.zentezo.component.share.sharesdk.weixin.bean

import com.zentezo.component.share.lzsharebase.bean.LzShareBean

/**
 * 微信分享基础参数
 */
open class WXMsgBaseBean : LzShareBean() {

    /**
     * 消息标题
     */
    var title:String? = null

    /**
     * 消息描述
     */
    var description:String? = null

    var messageExt:String? = null

    /**
     * 目标地址 网页、小程序等
     */
    var targetUrl:String? = null

    /**
     * 消息发送场景
     */
    var scene:Int = SCENE_TYPE_TIMELINE

    /**
     * Runs on every construction, subclasses included, so each WeChat bean sets the same platform
     * type.
     */
    init {
        setPlatformType(1)
    }

    override fun toString(): String {
        return "WXMsgBaseBean(title=$title, scene=$scene, description=$description)"
    }

    companion object{
        const val SCENE_TYPE_SESSION = 0
        const val SCENE_TYPE_TIMELINE = 1
        const val SCENE_TYPE_FAVORITE = 2
    }
}
