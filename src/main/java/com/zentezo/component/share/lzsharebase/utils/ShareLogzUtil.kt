/*
 * Logging helpers that pass a message or throwable to Logz at debug, error or warning level.
 * Overloads without a tag log under the bare prefix, and the others append the caller's tag to it.
 */
package com.zentezo.component.share.lzsharebase.utils

import com.dorvinia.cylavik.lzlogan.Logz

/**
 * 分享组件日志, 每个 tag 以 "LzShare:" 开头, 如 "LzShare:ShareProxyProvider"
 */
object ShareLogzUtil {
    private const val TAG = "LzShare:"

    @JvmStatic
    fun logD(message: String?) {
        Logz.tag(TAG).d(message)
    }

    @JvmStatic
    fun logD(tag: String?, message: String?) {
        // A null tag is written into the template as the text null, giving "LzShare:null".
        Logz.tag("$TAG$tag").d(message)
    }

    @JvmStatic
    fun logE(message: String?) {
        Logz.tag(TAG).e(message)
    }

    @JvmStatic
    fun logE(throwable: Throwable?) {
        Logz.tag(TAG).e(throwable)
    }

    @JvmStatic
    fun logE(tag: String?, message: String?) {
        Logz.tag("$TAG$tag").e(message)
    }

    @JvmStatic
    fun logE(tag: String?, throwable: Throwable?) {
        Logz.tag("$TAG$tag").e(throwable)
    }

    @JvmStatic
    fun logW(tag: String?, message: String?) {
        Logz.tag("$TAG$tag").w(message)
    }

    @JvmStatic
    fun logW(tag: String?, throwable: Throwable?) {
        Logz.tag("$TAG$tag").w(throwable)
    }
}
