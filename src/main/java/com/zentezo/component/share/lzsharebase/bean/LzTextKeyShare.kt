/*
 * Open base bean for the share types in this package, adding a title, text, target URL, cover
 * image URL and scene code on top of LzBaseKeyShare.
 */
package com.zentezo.component.share.lzsharebase.bean

/**
 * 分享文本内容实体
 */
open class LzTextKeyShare : LzBaseKeyShare {

    //微信聊天对应值
    //微信朋友圈对应值
    //微信收藏对应值
    companion object {
        /**
         * Scene codes for chat, favorites and moments; the scene field starts at -1, which matches
         * none of them.
         */
        const val SCENE_TYPE_SESSION = 1
        const val SCENE_TYPE_FAVORITE = 2
        const val SCENE_TYPE_TIMELINE = 3
    }

    /**
     * 分享标题
     */
    var title: String? = null

    /**
     * 分享文字内容
     */
    var text: String? = null

    /**
     * 分享跳转的url
     */
    var targetUrl: String? = null

    /**
     * 封面url
     */
    var imageUrl: String? = null

    /**
     * 该参数较为特殊请参考对应平台接口描述
     */
    var scene: Int = -1
}
