/*
 * Receives OkHttp's asynchronous outcome for one task and passes it to the handler's resume(), a
 * failure as its IOException and a response converted to HttpResponse.
 */
package com.zentezo.component.quasafen.transport.http

import com.zentezo.component.quasafen.transport.interfaces.Task
import quasafen.report.QuasaFenLogger
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class TaskCallback(
    private val task: Task,
    private val handler: HttpProtocolHandler
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        QuasaFenLogger.logDebug("HttpProtocolHandler", "task: $task failed, error: $e")
        handler.resume(task, Result.failure(e))
    }

    override fun onResponse(call: Call, response: Response) {
        QuasaFenLogger.logDebug("HttpProtocolHandler", "task: $task success, status code: ${response.code}")
        // Every status code, 404 or 500 included, counts as success here; only transport errors
        // reach onFailure.
        handler.resume(task, Result.success(response.toHttpResponse()))
    }
}
