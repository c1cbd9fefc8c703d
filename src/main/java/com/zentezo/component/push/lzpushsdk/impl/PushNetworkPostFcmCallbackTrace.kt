/*
 * Invokes onRetry on each uploadCallbacks entry with a fixed 1, the request info, call and
 * response.
 */
package com.zentezo.component.push.lzpushsdk.impl

import okhttp3.Call
import okhttp3.Response
import app.net.trace.CallTraceListener

internal suspend fun PushNetwork.postFcmCallbackTrace(
    requestInfo: CallTraceListener.CallInfo, call: Call, response: Response
) {
    uploadCallbacks.forEach { it.onRetry(1, requestInfo, call, response) }
}
