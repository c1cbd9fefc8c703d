/*
 * Uploads a file over HTTP: execute turns an UploadRequest into an HttpRequest whose body streams
 * the file from a content URI or a file path, runs it through UploadDispatcher, and folds the
 * outcome into an UploadResponse carrying a status code, headers and bytes or an error. While a
 * call runs, its HttpRequest is held in the requests map under the caller's request object, which
 * is how cancel finds it; the entry is dropped when the call ends or throws. Requests that are not
 * UploadRequest get back an empty response.
 */
package com.zentezo.component.quasafen.upload.transport

import android.net.Uri
import app.upload.body.StreamPartBody
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.transport.interfaces.TaskCancelledException
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.RequestBody
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import com.zentezo.component.quasafen.upload.common.getModuleName
import com.zentezo.component.quasafen.upload.common.UploadRequest
import com.zentezo.component.quasafen.upload.model.FileInfo
import com.zentezo.component.quasafen.upload.model.UploadResponse
import quasafen.report.QuasaFenLogger
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull

object QuasaFenHttpTransport : Transporter {
    private val TAG = "${getModuleName()}.QuasaFenHttpTransport"

    /**
     * Holds only in-flight requests, so a cancel arriving from another thread can reach the live
     * HttpRequest.
     */
    private val requests = ConcurrentHashMap<IRequest, HttpRequest>()

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override suspend fun execute(
        request: IRequest,
        progressListener: ProgressListener
    ): UploadResponse {
        val response = UploadResponse()
        // No code or error is set on this early return.
        if (request !is UploadRequest) {
            return response
        }
        try {
            val req = buildRequest(request, progressListener)?.build()
            // Null only when the request has no fileInfo; this case is reported as -1.
            if (req == null) {
                response.code(-1).errMsg("unknown error")
                return response
            }
            // Registered before dispatch so that cancel can act during the call.
            requests[request] = req
            UploadDispatcher.execute(req).onSuccess {
                if (it is HttpResponse) {
                    response.code(it.statusCode).headers(it.headers).data(it.bytes())
                    it.headers?.let { headers -> response.headers(headers) }
                }
            }.onFailure {
                // Generic failures get code 0 and a message such as "java.io.IOException:timeout";
                // cancellation then overwrites this with -8.
                response.code(0).errMsg("${it.javaClass.name}:${it.message}").exception(it)
                if (it is TaskCancelledException) {
                    response.code(-8).errMsg("request canceled").exception(it)
                }
            }
            requests.remove(request)
        } catch (e: Exception) {
            requests.remove(request)
            response.code(-1).errMsg(e.message).exception(e)
            QuasaFenLogger.logError(TAG, "request() Exception:$e")
        }
        return response
    }

    // The transport listener is never kept, so reporting a result ends in a NullPointerException.
    private fun executeAndRemove(
        req: HttpRequest,
        request: IRequest,
        transportListener: TransportTag?
    ) {
        scope.launch {
            UploadDispatcher.execute(req).onSuccess {
                if (it is HttpResponse) {
                    val response = UploadResponse()
                    response.code(it.statusCode).headers(it.headers).data(it.bytes())
                    requests.remove(request)
                    throw NullPointerException()
                }
            }.onFailure {
                requests.remove(request)
                if (it is Exception) {
                    throw NullPointerException()
                }
            }
        }
    }

    private fun buildRequest(request: UploadRequest, progressListener: ProgressListener): HttpRequest.Builder? {
        val fileInfo = request.fileInfo ?: return null

        // URI mode reads through the content resolver, with Uri.EMPTY standing in for a missing
        // uri; other modes open absolutePath directly.
        val inputStream = if (fileInfo.accessMode == FileInfo.AccessMode.URI_MODE) {
            getAppContext().contentResolver.openInputStream(fileInfo.uri ?: Uri.EMPTY)
        } else {
            File(fileInfo.absolutePath).inputStream()
        }

        val body = StreamPartBody(
            inputStream ?: FileInputStream(""),
            fileInfo.fileSize,
            request.contentLength,
            request.retryCount.toLong(),
            request.contentType?.toMediaTypeOrNull(),
            progressListener
        )

        try {
            // Runs before getUrl and getHeaderMap are read, so anything it changes on the request
            // is reflected in them.
            request.applySignature()

            val httpRequest = HttpRequest.Builder()
                .url(request.getUrl())
                .setHeaders(request.getHeaderMap())
                .idleTimeout(60L, TimeUnit.SECONDS)
                .chains(UploadDispatcher.buildChains(request.appId, request.remoteDir))
                .putProperty("requestType", "UPLOAD_HTTP")
            // Only PUT and POST carry the streamed body; its lambdas defer content type, writing
            // and length until the request is sent.
            when (request.getMethod()?.name) {
                IRequest.Method.PUT.name -> {
                    httpRequest.method(
                        HttpRequest.Method.Put(
                            RequestBody.CustomRequestBody(
                                { body.contentType.toString() },
                                { bs -> body.writeTo(bs) },
                                { body.partSize }
                            )
                        )
                    )
                }
                IRequest.Method.POST.name -> {
                    httpRequest.method(
                        HttpRequest.Method.Post(
                            RequestBody.CustomRequestBody(
                                { body.contentType.toString() },
                                { bs -> body.writeTo(bs) },
                                { body.partSize }
                            )
                        )
                    )
                }
                else -> {
                    // Other methods send no body, so the opened stream is closed here; a null
                    // method falls back to "GET".
                    inputStream?.close()
                    httpRequest.method(HttpRequest.Method.Custom(request.getMethod()?.name ?: "GET", null))
                }
            }
            return httpRequest
        } catch (e: Exception) {
            // Closes the stream before rethrowing, so that execute's catch reports -1.
            inputStream?.close()
            throw e
        }
    }

    /**
     * Acts only while execute has the request registered; afterwards, or for unknown requests,
     * this does nothing.
     */
    override fun cancel(request: IRequest) {
        requests[request]?.run {
            UploadDispatcher.cancel(this)
        }
    }
}
