/*
 * A single-method listener that IPlatform.setOpenLaunchApp registers.
 */
package com.zentezo.component.share.lzsharebase.interfaces

/**
 * 从第三方应用跳回本应用时的回调, messageExt 为分享时携带的扩展信息
 */
interface OnOpenLaunchAppListener {
    fun onOpenLaunchApp(platform: Int, messageExt: String?)
}
