/*
 * Requests an upload session voucher from the server before an upload begins. applyUpload builds
 * the remote resource path from the task, posts it as JSON with app and device headers through
 * UploadDispatcher, and turns the reply or the failure into a SessionVoucherResult. parseResponse
 * decodes a 200 reply into a SessionVoucher; for any other status it reads the server's code and
 * message and reorders the config's hosts. Every failure path ends in reportTokenError, which
 * sends the URL parts, the reply headers and the start of the reply body to UploadEventReporter.
 * The private HttpResponse extensions at the end give the reply the accessor names the class
 * calls.
 */
package com.zentezo.component.quasafen.upload.policy

import com.google.gson.Gson
import com.zentezo.component.basetool.common.ApplicationUtils
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.RequestBody
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import com.zentezo.component.quasafen.upload.common.getModuleName
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.common.UploadUrlFactory
import com.zentezo.component.quasafen.upload.model.SessionVoucher
import com.zentezo.component.quasafen.upload.model.SessionVoucherResult
import com.zentezo.component.quasafen.upload.model.UploadConfig
import com.zentezo.component.quasafen.upload.transport.UploadDispatcher
import app.neterror.NetworkErrorMapper
import app.upload.body.ContentBody
import app.util3.FileUtils2
import quasafen.report.QuasaFenLogger
import upload.report.UploadEventReporter
import java.net.HttpURLConnection
import java.net.URI
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import org.json.JSONArray
import org.json.JSONObject

class UploadVoucher {
    companion object {
        private val logTag = getModuleName() + ".UploadVoucher"
    }

    /**
     * The result's code is 0 when the dispatcher fails or an exception is thrown. Otherwise the
     * whole result comes from parseResponse. httpCode is written only on the success path.
     */
    internal suspend fun applyUpload(config: UploadConfig, task: UploadTask): SessionVoucherResult {
        QuasaFenLogger.logInfo(logTag, "applyUpload() appId=${config.appId}, deviceId=${config.deviceId}, taskId=${task.taskId}")
        val startTime = System.currentTimeMillis()
        var httpCode = 0

        val resource: MutableList<String> = ArrayList<String>()
        val fileName = resolveFileName(task)
        val targetDir = task.targetDir
        // fileInfo is loaded only when a target directory is set and no info is present yet.
        // fileUri is preferred; without it, the task message is used, or an empty string if the
        // message is null.
        if (!targetDir.isNullOrEmpty()) {
            if (task.fileInfo == null) {
                val cap = task.fileUri
                task.fileInfo = if (cap != null) {
                    FileUtils2.getFileInfo(ApplicationUtils.context, cap, task.remark)
                } else {
                    FileUtils2.getFileInfo(ApplicationUtils.context, task.message ?: "", task.remark)
                }
            }
            // Joins with exactly one slash: targetDir "docs" and fileName "a.txt" give
            // "docs/a.txt", and "docs/" gives the same result.
            val pathd = if (!targetDir.endsWith("/")) {
                targetDir + "/" + fileName
            } else {
                targetDir + fileName
            }
            resource.add(pathd)
            QuasaFenLogger.logInfo(logTag, "applyUpload pathd=$pathd")
        } else {
            // Without a target directory, the bare resolved name is the only resource entry.
            resource.add(fileName)
            QuasaFenLogger.logInfo(logTag, "applyUpload fileName=$fileName")
        }

        // LinkedHashMap keeps the headers in insertion order. A null hostAPP is sent as an empty
        // string, while appId and deviceId go in as they are.
        val headers: MutableMap<String, String?> = LinkedHashMap<String, String?>()
        headers["appId"] = config.appId
        headers["hostApp"] = if (config.hostAPP == null) "" else config.hostAPP
        headers["deviceId"] = config.deviceId
        headers["x-flow-source"] = "QuasaFen-Upload"

        val body = JSONObject()
        // The enum name is lowercased with Locale.ROOT so the value doesn't depend on the device
        // locale. With no access control the value is null, and org.json's put then leaves the key
        // out.
        body.put("accessModifier", task.accessControl?.name?.lowercase(Locale.ROOT))
        body.put("resource", JSONArray(resource))

        val contentType = "application/json;charset=UTF-8".toMediaType()
        val requestBody = ContentBody.create(contentType, body.toString())
        var url = UploadUrlFactory.getSessionTokenUrl(config.defaultHosts)
        // The flag is appended with "&" only when the task carries a non-blank custom file name,
        // the same condition under which resolveFileName uses that name.
        if (!task.fileName.isNullOrBlank()) {
            url += "&customFileName=true"
        }

        var sessionVoucherResult = SessionVoucherResult()
        // The transport gets lambdas over the ContentBody, so the content type, the bytes and the
        // length are all read from requestBody when the request is sent.
        val requestBuilder = HttpRequest.Builder().url(url).setHeaders(headers).putProperty("requestType", "UPLOAD_HTTP")
            .chains(UploadDispatcher.buildChains(config.appId, config.hostAPP))
            .method(HttpRequest.Method.Post(RequestBody.CustomRequestBody({ requestBody.contentType().toString() }, { requestBody.writeTo(it) }, { requestBody.contentLength() })))
        try {
            val httpRequest = requestBuilder.build()
            UploadDispatcher.execute(httpRequest)
                .onSuccess { res ->
                    if (res is HttpResponse) {
                        httpCode = res.code()
                        QuasaFenLogger.logInfo(logTag, "applyUpload() success code=$httpCode, taskId=${task.taskId}")
                        sessionVoucherResult = parseResponse(task, config, res, startTime, task.taskId, url)
                    }
                }
                .onFailure { error ->
                    val errorMessage = "${error.javaClass.name}:${error.message}"
                    QuasaFenLogger.logError(logTag, "applyUpload() failure, taskId=${task.taskId}, error=$errorMessage")
                    // The message has the form "ExceptionClass:message". The "0" code passed to
                    // the report below is replaced inside reportTokenError by the mapped throwable
                    // code.
                    sessionVoucherResult.code = 0
                    sessionVoucherResult.msg = errorMessage
                    sessionVoucherResult.cost = System.currentTimeMillis() - startTime

                    reportTokenError(config, task, "UploadVoucher.applyUpload.onFailure", "0", errorMessage, sessionVoucherResult.cost, url, null, error)
                }
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable("$logTag applyUpload() Exception:", e)
            val errorMessage = "${e.javaClass.name}:${e.message}"
            sessionVoucherResult.code = 0
            sessionVoucherResult.msg = errorMessage
            sessionVoucherResult.cost = System.currentTimeMillis() - startTime

            reportTokenError(config, task, "UploadVoucher.applyUpload.catch", "-1", errorMessage, sessionVoucherResult.cost, url, null, e)
        }

        return sessionVoucherResult
    }

    /**
     * A null or blank custom name falls back to fileInfo's name, and with no fileInfo the result
     * is "". For example, a custom name of "  " with fileInfo name "b.png" returns "b.png".
     */
    fun resolveFileName(task: UploadTask): String {
        val customName = task.fileName
        val fileInfo = task.fileInfo
        val fileName = fileInfo?.fileName ?: ""
        return if (customName.isNullOrBlank()) fileName else customName
    }

    private suspend fun parseResponse(task: UploadTask, config: UploadConfig, httpResponse: HttpResponse, startTime: Long, taskId: String, url: String): SessionVoucherResult {
        val result = SessionVoucherResult()
        // The code and cost are set before the body is read, so they stay in the result if
        // decoding throws. Only the catch below overwrites the code, setting it to -1.
        result.code = httpResponse.code()
        result.cost = System.currentTimeMillis() - startTime

        try {
            val bodyRaw = httpResponse.bodyString()
            if (httpResponse.code() == HttpURLConnection.HTTP_OK) {
                result.session = Gson().fromJson(bodyRaw, SessionVoucher::class.java)
            } else {
                // A non-200 body must be a JSON object; otherwise JSONException lands in the
                // catch. A body of {"code":"E1","message":"bad"} gives "E1:bad", and missing
                // fields give ":".
                val errorObj = JSONObject(bodyRaw)
                val msg = errorObj.optString("code") + ":" + errorObj.optString("message")
                result.msg = msg
                // Runs only after the error body has parsed, so an unparseable error reply does
                // not reorder the hosts.
                config.hostReorder()
                reportTokenError(config, task, "UploadVoucher.parseResponse", httpResponse.code().toString(), msg, result.cost, url, httpResponse, null)
            }
        } catch (e: Exception) {
            result.code = -1
            result.msg = e.message ?: "Unknown parsing error"
            QuasaFenLogger.logError(logTag, "parseResponse() Error: ${result.msg}")
            reportTokenError(config, task, "UploadVoucher.parseResponse.catch", result.code.toString(), result.msg ?: "", result.cost, url, httpResponse, e)
        }

        // session is non-null only when a 200 body was decoded.
        QuasaFenLogger.logInfo(logTag, "response taskId=$taskId, code=${httpResponse.code()}, system=${result.session?.fileSystem}")
        return result
    }

    /**
     * Each URL part stays null if the URL is null or fails to parse; the parse failure is only
     * logged.
     */
    private suspend fun reportTokenError(
        config: UploadConfig,
        task: UploadTask,
        step: String,
        code: String,
        message: String,
        cost: Long,
        url: String?,
        response: HttpResponse?,
        throwable: Throwable?,
    ) {
        var host: String? = null
        var path: String? = null
        var scheme: String? = null
        if (url != null) {
            try {
                val uri = URI(url)
                host = uri.host
                path = uri.path
                scheme = uri.scheme
            } catch (e: Exception) {
                QuasaFenLogger.logWarnWithCause(logTag, "Failed to parse URL for error reporting: $url", e)
            }
        }

        var headerHash: String? = null
        var bodyHash: String? = null
        var msg = message
        if (response != null) {
            try {
                // Each entry becomes "key=[v1, v2]" through List.toString, and the entries are
                // joined with ";".
                headerHash = response.headers()?.map { "${it.key}=${it.value}" }?.joinToString(";")
                // Only the first 500 characters of the body are reported
                bodyHash = response.bodyString()?.take(500)?.trim()
            } catch (e: Exception) {
                QuasaFenLogger.logWarnWithCause(logTag, "Failed to get headers/body for error reporting", e)
            }
            // A non-null reply message replaces the message passed in by the caller.
            response.message()?.let { msg = it }
        }

        // Priority order: the code mapped from the throwable, then the reply's status code, then
        // the code the caller passed.
        var errorCode :String? = code
        if (throwable != null) {
            errorCode = NetworkErrorMapper.toErrorCode(throwable).toString()
        }else if (response != null) {
            errorCode = response.code().toString()
        }

        // Arguments are positional. File size and local path come from fileInfo only if it was
        // loaded in applyUpload.
        UploadEventReporter.instance.reportUploadError(
            config.appId,
            config.hostAPP,
            step,
            errorCode ?:"",
            msg,
            0,
            url,
            host,
            path,
            scheme,
            bodyHash,
            headerHash,
            null,
            task.taskId,
            null,
            cost,
            null,
            null,
            task.fileInfo?.fileSize,
            null,
            task.fileInfo?.localFilePath,
            null
        )
    }
}

/** The voucher reply read through the names this file uses. */
private fun HttpResponse.code(): Int = statusCode

private fun HttpResponse.headers(): Map<String, List<String>>? = headers

private fun HttpResponse.message(): String? = message

/**
 * The body bytes are decoded as UTF-8, giving null when bytes() is null.
 */
private fun HttpResponse.bodyString(): String? = bytes()?.toString(Charsets.UTF_8)
