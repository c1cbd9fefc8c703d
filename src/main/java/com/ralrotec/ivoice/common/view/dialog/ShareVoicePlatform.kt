/*
 * Each platform pairs the label shown to users with the package name of the app to open.
 */
package com.ralrotec.ivoice.common.view.dialog

/**
 * 语音消息可分享到的平台：展示名与要拉起的应用包名。
 */
enum class ShareVoicePlatform(val label: String, val packageName: String) {
    QQ("QQ", "com.tencent.mobileqq"),
    WECHAT("微信", "com.tencent.mm"),
    KUAISHOU("快手", "com.smile.gifmaker"),
    DOUYIN("抖音", "com.ss.android.ugc.aweme"),
    XIAOHONGSHU("小红书", "com.xingin.xhs")
}
