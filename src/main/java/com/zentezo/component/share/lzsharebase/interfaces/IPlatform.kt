/*
 * One share platform: it checks and opens its app, shares each kind of content with an optional
 * result callback, and registers for returns from that app. param is typed Any?, so the type each
 * method expects is set by each implementation.
 */
package com.zentezo.component.share.lzsharebase.interfaces

import android.content.Context

/**
 * 一个分享平台, 由 ShareProxyProvider 以 platformType 保存
 */
interface IPlatform {
    /**
     * The key that ShareCallbackReceiver uses to look this platform up, read from its platformType
     * extra.
     */
    val platformType: Int

    fun destroy(): Boolean

    fun getSdkVersion(context: Context): String

    fun isAppInstalled(context: Context): Boolean

    fun openApp(context: Context): Boolean

    fun openMiniProgram(context: Context, param: Any?): Boolean

    fun setOpenLaunchApp(context: Context, onOpenLaunchAppListener: OnOpenLaunchAppListener)

    fun shareApp(context: Context, param: Any?, callback: OnShareCallback?): Boolean

    fun shareImage(context: Context, param: Any?, callback: OnShareCallback?): Boolean

    fun shareMiniProgram(context: Context, param: Any?, callback: OnShareCallback?): Boolean

    fun shareMusic(context: Context, param: Any?, callback: OnShareCallback?): Boolean

    fun shareMusicVideo(context: Context, param: Any?, callback: OnShareCallback?): Boolean

    fun shareText(context: Context, param: Any?, callback: OnShareCallback?): Boolean

    fun shareVideo(context: Context, param: Any?, callback: OnShareCallback?): Boolean

    fun shareWeb(context: Context, param: Any?, callback: OnShareCallback?): Boolean
}
