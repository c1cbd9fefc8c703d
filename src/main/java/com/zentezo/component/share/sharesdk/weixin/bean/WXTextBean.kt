/*
 * Adds the text body to the base message fields; it stays null until a caller sets it.
 */
package com.zentezo.component.share.sharesdk.weixin.bean

/**
 * 微信文字分享参数
 */
class WXTextBean : WXMsgBaseBean() {
    var text: String? = null
}
