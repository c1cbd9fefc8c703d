/*
 * Three share outcomes, success, cancel and failure, each with an optional message.
 */
package com.zentezo.component.share.lzsharebase.interfaces

/**
 * 分享结果回调, platform 为平台id
 */
interface OnShareCallback {
    fun onShareSucceeded(platform: Int, message: String?)

    fun onShareCanceled(platform: Int, message: String?)

    fun onShareFailed(platform: Int, message: String?)
}
