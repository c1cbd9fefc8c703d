/*
 * Resumes a suspended coroutine from an OkHttp callback, handing it either the HTTP response or
 * the I/O error.
 */
package com.zentezo.component.push.lzpushsdk.impl

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 *  @Description 将http请求结果恢复到挂起的协程中
 */
class AwaitCallback(private val continuation: CancellableContinuation<Response>) : Callback {
    /**
     * The IOException is thrown at the caller's suspension point.
     */
    override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)
    override fun onResponse(call: Call, response: Response) = continuation.resume(response)
}
