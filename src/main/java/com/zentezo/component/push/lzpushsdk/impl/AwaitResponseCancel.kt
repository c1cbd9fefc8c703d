/*
 * Wraps a Call as a one-argument handler that cancels it and ignores the throwable.
 */
package com.zentezo.component.push.lzpushsdk.impl

import okhttp3.Call

/**
 * @Description 回调触发时取消对应的http请求
 */
private class AwaitResponseCancel(private val call: Call) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        call.cancel()
    }
}
