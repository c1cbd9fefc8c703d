/*
 * Holds the fields for sharing a WeChat mini program, extending the text share with the program's
 * original id, page path, version type and a web page URL.
 */
package com.zentezo.component.share.lzsharebase.bean

/**
 * 微信小程序分享实体
 */
class LzMiniProgramKeyShare : LzTextKeyShare() {
    companion object {
        /*
            正式版:0
            测试版:1
            预览版:2，目前只支持正式版:0
        */
        const val MINIPROGRAM_TYPE_TEST: Int = 1
        const val MINIPTOGRAM_TYPE_RELEASE: Int = 0
        const val MINIPROGRAM_TYPE_PREVIEW: Int = 2
    }

    var userName: String? = null // 小程序的原始id 格式为“gh_xxx”
    var path: String? = null // 路径 "pages/index?userid=123&orderid=456"
    var miniprogramType: Int = MINIPTOGRAM_TYPE_RELEASE // 正式版:0 测试版:1 预览版:2，目前只支持正式版:0
    var webpageUrl: String? = null
}
