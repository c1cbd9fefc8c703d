/*
 * Runs the three server calls of a multipart upload: starting one to get an upload id, completing
 * it with the ordered part numbers and ETags, and aborting it. Each call builds an UploadRequest
 * from the task's voucher, host and tag, and signs it. It wraps a ContentBody in a custom-method
 * HTTP body and sends it through UploadDispatcher. The start call is a suspend function, while
 * complete and abort block the calling thread with runBlocking. Replies are read as XML with a
 * pull parser and become UploadResponse objects carrying the status code, elapsed time, and either
 * the upload id bytes or an error message built from Code and Message elements.
 */
package com.zentezo.component.quasafen.upload.passway

import app.upload.body.ContentBody
import quasafen.report.QuasaFenLogger
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.RequestBody
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import com.zentezo.component.quasafen.upload.common.getModuleName
import com.zentezo.component.quasafen.upload.common.UploadRequest
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.common.UploadUrlFactory
import com.zentezo.component.quasafen.upload.model.PartInfo
import com.zentezo.component.quasafen.upload.model.UploadResponse
import com.zentezo.component.quasafen.upload.sign.SignService
import com.zentezo.component.quasafen.upload.transport.IRequest
import com.zentezo.component.quasafen.upload.transport.UploadDispatcher
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.StringReader
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

/**
 * Description 文件分片上传服务接口
 */
internal class MultiPartService {

    /**
     * Prefix shared by every log line this class writes.
     */
    private val tag = getModuleName() + ".MultiPartService"

    /**
     * 分块上传初始化
     */
    suspend fun createMultipartUpload(task: UploadTask): UploadResponse {
        // Taken before the request is built, so the cost reported in every outcome includes
        // signing, sending and parsing.
        val responseTime = System.currentTimeMillis()
        // The voucher is dereferenced with !!, so a task without one throws NullPointerException
        // here, outside the try block, and it reaches the caller; applySignature runs only after
        // all the setters.
        val request = UploadRequest(SignService())
            .setMethod(IRequest.Method.POST)
            .setHost(task.voucher?.host ?: "")
            .setPath(task.tag)
            .appendQueryParams(UploadUrlFactory.uploadsPrefix())
            .setContentLength(0)
            .setRetryCount(task.fileInfo?.fileSize?.toInt() ?: 0)
            .setContentType(task.fileInfo?.contentType ?: "")
            .setContentLengthHeader(0)
            .setVoucher(task.voucher!!)
            .apply { applySignature() }
        // Empty body; its media type is null when the request has no content type or the type
        // cannot be parsed.
        val pReq = ContentBody.factory.create(
            request.contentType?.toMediaTypeOrNull(),
            ""
        )
        // The transport gets the body through lambdas that delegate to pReq, so bytes, length and
        // media type all come from the ContentBody.
        val requestBuilder = HttpRequest.Builder()
            .url(request.url)
            .addHeader("requestType", "UPLOAD_HTTP")
            .setHeaders(request.headerMap)
            .idleTimeout(60L, TimeUnit.SECONDS)
            .method(
                HttpRequest.Method.Custom(request.method!!.name,
                    RequestBody.CustomRequestBody(
                        writeTo = { bs ->
                            pReq.writeTo(bs)
                        },
                        contentLength = {
                            pReq.contentLength()
                        },
                        mediaType = {
                            "${pReq.contentType()}"
                        }
                    )
                )
            )
        QuasaFenLogger.logDebug(tag, "MultiPartService() requestBuilder Headers :${requestBuilder.headers}")
        // Stays 0 unless an HttpResponse arrives, so failures before any response report code 0.
        var code = 0
        try {
            // Transport failures come back inside the Result rather than being thrown, and the
            // else branch handles them.
            val result = UploadDispatcher.execute(requestBuilder.build())
            val resp = result.getOrNull()
            // A successful result whose value is not an HttpResponse also lands in the else
            // branch; exceptionOrNull is then null, so a blank UploadResponse with no code or
            // message is returned.
            return if (result.isSuccess && resp is HttpResponse) {
                code = resp.statusCode
                val costTime = System.currentTimeMillis() - responseTime
                // The upload id is logged by decoding data back to a string, or as an empty string
                // when data is null.
                resp.parseResp(costTime).also { response ->
                    QuasaFenLogger.logInfo(
                        tag,
                        "createMultipartUpload() response:${code}" +
                            ", taskId=${task.taskId}, uploadId=${String(response.data ?: ByteArray(0))}"
                    )
                }
            } else {
                val exception = result.exceptionOrNull()
                exception?.let {
                    UploadResponse().code(code)
                        .errMsg("${exception.javaClass.name}:${exception.message}")
                        .cost(System.currentTimeMillis() - responseTime)
                        .exception(exception)
                } ?: UploadResponse()
            }
        } catch (e: Exception) {
            // Catches exceptions from build(), execute or the XML parsing; if parsing failed, code
            // already holds the HTTP status.
            QuasaFenLogger.logThrowable("$tag parseResp() Exception:", e)
            return UploadResponse().code(code)
                .errMsg(e.message)
                .cost(System.currentTimeMillis() - responseTime)
                .exception(e)
        }
    }

    /**
     * 解析返回
     */
    private suspend fun HttpResponse.parseResp(
        responseTimeCost: Long
    ): UploadResponse {
        // 返回结果示例：
        // <InitiateMultipartUploadResult>
        //   <UploadId>0004B999EF518A1FE585B0C9360DC4C8</UploadId>
        // </InitiateMultipartUploadResult>
        val bodyResponse = this.readBody()?.toString(Charsets.UTF_8)
        // A null body skips all parsing and goes to the final return.
        if (bodyResponse != null) {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(bodyResponse.reader())

            // Only the first event is checked, so the root element must be the first thing next()
            // reports; any other root falls through to the final return.
            parser.next()
            if (parser.name == "InitiateMultipartUploadResult") {
                var event = parser.next()
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (parser.name == "UploadId") {
                        // The first UploadId element ends the walk; its text is returned as bytes
                        // with the HTTP status, whatever that status is.
                        val uploadId = parser.nextText()
                        return UploadResponse()
                            .code(this.statusCode)
                            .data(uploadId.toByteArray())
                            .cost(responseTimeCost)
                    }
                    event = parser.next()
                }
            } else if (parser.name == "Error") {
                // Code is collected first and the result is returned only when Message is reached,
                // e.g. <Error><Code>AccessDenied</Code><Message>denied</Message></Error> gives
                // "Code:AccessDenied; Message:denied"; a Message without an earlier Code gives ";
                // Message:denied".
                var event = parser.next()
                var errorMsg = ""
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (parser.name == "Code") {
                        val errorCode = parser.nextText()
                        errorMsg = "Code:$errorCode"
                    } else if (parser.name == "Message") {
                        val message = parser.nextText()
                        errorMsg += "; Message:$message"
                        return UploadResponse()
                            .code(this.statusCode)
                            .errMsg(errorMsg)
                            .cost(responseTimeCost)
                    }
                    event = parser.next()
                }
            }
        }
        // Reached for a null body, an unknown root, or a body lacking UploadId or Message, and all
        // three report the same message.
        return UploadResponse()
            .code(this.statusCode)
            .errMsg("response body is empty")
            .cost(responseTimeCost)
    }

    /**
     * 完成分片上传
     */
    fun completeMultipartUpload(
        task: UploadTask,
        uploadId: String,
        uploadParts: List<PartInfo>
    ): UploadResponse {
        val startTime = System.currentTimeMillis()
        // The XML body is built first because its length goes into the Content-Length header
        // below.
        val data = createContent(uploadParts)
        val request = UploadRequest(SignService())
            .setMethod(IRequest.Method.POST)
            .setHost(task.voucher?.host ?: "")
            .setPath(task.tag)
            .appendQueryParams(UploadUrlFactory.formatUploadIdParam(uploadId))
            .setContentLength(0)
            .setRetryCount(task.fileInfo?.fileSize?.toInt() ?: 0)
            .setContentType("application/xml")
            .setContentLengthHeader(data.length.toLong())
            .setVoucher(task.voucher!!)
            .apply { applySignature() }
        val pReq = ContentBody.factory.create(
            "application/xml".toMediaTypeOrNull(),
            data
        )
        // Unlike the start call, no requestType header is added here.
        val requestBuilder = HttpRequest.Builder()
            .url(request.url)
            .setHeaders(request.headerMap)
            .idleTimeout(60L, TimeUnit.SECONDS)
            .method(
                HttpRequest.Method.Custom(request.method!!.name,
                    RequestBody.CustomRequestBody(
                        writeTo = { bs ->
                            pReq.writeTo(bs)
                        },
                        contentLength = {
                            pReq.contentLength()
                        },
                        mediaType = {
                            "${pReq.contentType()}"
                        }
                    )
                )
            )
        var code = 0
        // Stays blank if execute succeeds with a value that is not an HttpResponse.
        var uploadResponse = UploadResponse()
        try {
            // Blocks the calling thread until the dispatcher finishes, so this method is
            // synchronous, unlike createMultipartUpload.
            runBlocking {
                UploadDispatcher.execute(requestBuilder.build()).onSuccess {
                    if (it is HttpResponse) {
                        code = it.statusCode
                        QuasaFenLogger.logInfo(tag, "completeMultipartUpload() code=$code, taskId=${task.taskId}")
                        uploadResponse = it.paresCompleteResp(startTime)
                    }
                }.onFailure {
                    // Code is still 0 here, since no response was received.
                    uploadResponse = UploadResponse().code(code)
                        .errMsg("${it.javaClass.name}:${it.message}")
                        .cost(System.currentTimeMillis() - startTime)
                        .exception(it)
                }
            }
        } catch (e: Exception) {
            // Catches exceptions from build() and anything thrown inside runBlocking.
            QuasaFenLogger.logThrowable("$tag parseResp() Exception:", e)
            uploadResponse = UploadResponse().code(code)
                .errMsg(e.message)
                .cost(System.currentTimeMillis() - startTime)
                .exception(e)
        }
        return uploadResponse
    }

    /**
     * 按角标顺序合并
     */
    private fun createContent(list: List<PartInfo>): String {
        // 按角标顺序合并
        val partOrderList = list.sortedBy { it.partName }
        // sortedBy is stable, so parts with equal partName keep their input order and both are
        // written.
        QuasaFenLogger.logDebug(tag, "createContent() 合并分片顺序检查: ${partOrderList.map { "partNum=${it.partName}" }}")
        val body = StringBuilder()
            .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            .append("<CompleteMultipartUpload>")
        // Each part becomes one Part element, e.g. partName 1 with ETag "a" gives
        // <Part><PartNumber>1</PartNumber><ETag>a</ETag></Part>; an empty list yields an empty
        // CompleteMultipartUpload element.
        partOrderList.forEach {
            body.append("<Part>")
                .append("<PartNumber>")
                .append(it.partName)
                .append("</PartNumber>")
                .append("<ETag>")
                .append(it.ETag)
                .append("</ETag>")
                .append("</Part>")
        }
        return body.append("</CompleteMultipartUpload>")
            .toString()
    }

    /**
     * A 200 status returns at once without reading the body; any other status reads the body and,
     * when it is not null, adds the Code/Message text from getErrorBody.
     */
    private suspend fun HttpResponse.paresCompleteResp(startTime: Long): UploadResponse {
        val response = UploadResponse()
            .code(this.statusCode)
            .cost(System.currentTimeMillis() - startTime)

        if (this.statusCode == HttpURLConnection.HTTP_OK) {
            return response
        }

        this.readBody()?.toString(Charsets.UTF_8)?.let {
            response.errMsg(getErrorBody(it))
        }

        return response
    }

    /**
     * 取消分片上传
     */
    fun abortMultipartUpload(task: UploadTask, uploadId: String): UploadResponse {
        val startTime = System.currentTimeMillis()
        // Uses DELETE with formatUploadId, a different helper from the formatUploadIdParam used on
        // completion, and sends an empty text/html body.
        val request = UploadRequest(SignService())
            .setMethod(IRequest.Method.DELETE)
            .setHost(task.voucher?.host ?: "")
            .setPath(task.tag)
            .appendQueryParams(UploadUrlFactory.formatUploadId(uploadId))
            .setContentLength(0)
            .setRetryCount(task.fileInfo?.fileSize?.toInt() ?: 0)
            .setContentType("text/html")
            .setContentLengthHeader(0)
            .setVoucher(task.voucher!!)
            .apply { applySignature() }
        val pReq = ContentBody.factory.create(
            request.contentType?.toMediaTypeOrNull(),
            ""
        )
        // No idle timeout is set here, unlike the start and complete calls.
        val requestBuilder = HttpRequest.Builder()
            .url(request.url)
            .setHeaders(request.headerMap)
            .method(
                HttpRequest.Method.Custom(request.method!!.name,
                    RequestBody.CustomRequestBody(
                        writeTo = { bs ->
                            pReq.writeTo(bs)
                        },
                        contentLength = {
                            pReq.contentLength()
                        },
                        mediaType = {
                            "${pReq.contentType()}"
                        }
                    )
                )
            )
        var code = 0
        // Stays blank if execute succeeds with a value that is not an HttpResponse.
        var uploadResponse = UploadResponse()
        try {
            // Blocks the calling thread until the abort request finishes.
            runBlocking {
                UploadDispatcher.execute(requestBuilder.build()).onSuccess {
                    if (it is HttpResponse) {
                        code = it.statusCode
                        QuasaFenLogger.logInfo(tag, "abortMultipartUpload() code=$code, taskId=${task.taskId}")
                        uploadResponse = it.parseAbortResp(startTime)
                    }
                }.onFailure {
                    uploadResponse = UploadResponse().code(code)
                        .errMsg("${it.javaClass.name}:${it.message}")
                        .cost(System.currentTimeMillis() - startTime)
                        .exception(it)
                }
            }
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable("$tag parseResp() Exception:", e)
            uploadResponse = UploadResponse().code(code)
                .errMsg(e.message)
                .cost(System.currentTimeMillis() - startTime)
                .exception(e)
        }
        return uploadResponse
    }

    private suspend fun HttpResponse.parseAbortResp(startTime: Long): UploadResponse {
        val response = UploadResponse()
            .code(this.statusCode)
            .cost(System.currentTimeMillis() - startTime)

        // The body is read even on 204, but an error message is set only when the status is not
        // 204 and a body exists.
        val bodyResponse = this.readBody()?.toString(Charsets.UTF_8)
        // 204 取消上传成功
        if (this.statusCode != 204 && bodyResponse != null) {
            response.errMsg(getErrorBody(bodyResponse))
        }
        return response
    }

    private fun getErrorBody(bodyResponse: String?): String {
        var body = ""
        // Null or empty input yields an empty message without creating a parser.
        if (bodyResponse.isNullOrEmpty()) return body

        try {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(StringReader(bodyResponse))

            // Starts from the current event (the document start) rather than calling next() first,
            // so Code and Message elements are matched at any depth, including the root.
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when {
                    parser.name == "Code" -> {
                        val errorCode = parser.nextText()
                        // A later Code overwrites everything collected so far, and Message appends
                        // without a space, e.g. "Code:X;Message:Y", unlike the "; Message:" format
                        // in parseResp.
                        body = "Code:$errorCode"
                    }
                    parser.name == "Message" -> {
                        val message = parser.nextText()
                        body += ";Message:$message"
                    }
                }
                event = parser.next()
            }
        } catch (e: Exception) {
            // Malformed XML does not propagate; the exception's toString becomes the message
            // returned to the caller.
            QuasaFenLogger.logThrowable(tag, e)
            body = e.toString()
        }
        return body
    }
}
