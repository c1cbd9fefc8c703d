/*
 * Runs one file upload as a PUT request on the IO dispatcher and reports the result through a
 * PassWayListener. startUpload checks the task, builds an UploadRequest from the task's file info
 * and voucher, adds an MD5 header for S3, and passes the request to the transport from
 * UploadTransportFactory along with a progress callback. The request in flight is kept in the
 * request field from launch until the response, so that onFinish can cancel it through the same
 * transport. onResponse turns the status code, together with errMsg or the parsed XML error body,
 * into listener calls.
 */
package com.zentezo.component.quasafen.upload.passway

import app.util3.CoroutineUtils
import app.util3.FileUtils2
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.upload.common.getModuleName
import com.zentezo.component.quasafen.upload.common.UploadRequest
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.model.UploadConstant
import com.zentezo.component.quasafen.upload.model.UploadResponse
import com.zentezo.component.quasafen.upload.sign.SignService
import com.zentezo.component.quasafen.upload.transport.IRequest
import com.zentezo.component.quasafen.upload.transport.UploadTransportFactory
import quasafen.report.QuasaFenLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import progress.ProgressCallback
import java.io.StringReader
import kotlin.coroutines.CoroutineContext

/**
 * Description: 执行上传任务入口
 */
class UploadObject :
    CoroutineScope,
    PassWayCallback {

    private val tag = "${getModuleName()}.UploadObject"

    /**
     * This is set inside the IO coroutine and cleared after onResponse, so it is non-null only
     * while a transport call is pending.
     */
    private var request: IRequest? = null
    /**
     * Every launch from this object runs in CoroutineUtils.scopeContext; startUpload replaces only
     * its dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = CoroutineUtils.scopeContext


    /**
     * Returns null when bytes is null, and returns ex.toString() if the XML cannot be parsed. For
     * example, <Error><Code>BadDigest</Code><Message>x</Message></Error> yields "Code:BadDigest;
     * Message:x".
     */
    private fun parseErrorMessage(bytes: ByteArray?): String? {
        var msg: String? = null
        if (bytes != null) {
            try {
                val factory = XmlPullParserFactory.newInstance()
                val xmlPullParser = factory.newPullParser()
                xmlPullParser.setInput(StringReader(String(bytes)))
                var eventType: Int = xmlPullParser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    val nodeName = xmlPullParser.name
                    // nextText() moves the parser past the element's text, so next() is then
                    // called to keep walking the events.
                    if (nodeName == "Code") {
                        msg = "Code:" + xmlPullParser.nextText()
                        eventType = xmlPullParser.next()
                    } else if (nodeName == "Message") {
                        msg = "$msg; Message:" + xmlPullParser.nextText()
                        QuasaFenLogger.logDebug(tag, "parseUploadResp() msg=$msg")
                        // Parsing stops at the first Message element, so any later elements are
                        // ignored.
                        break
                    } else {
                        eventType = xmlPullParser.next()
                    }
                }
            } catch (ex: Exception) {
                msg = ex.toString()
            }
        }
        return msg
    }

    /**
     * This call makes no upload; it only cancels any request in flight, through onFinish.
     */
    override fun onStart(task: UploadTask, listener: PassWayListener?) {
        onFinish(task, null)
    }

    override fun onStartWithCallback(
        task: UploadTask,
        listener: PassWayListener?,
        progressListener: ProgressCallback?,
    ) {
        startUpload(task, listener, progressListener)
    }

    /**
     * Cancelling goes through the same transport that runs execute. Clearing the field afterwards
     * keeps a second call from cancelling again.
     */
    override fun onFinish(task: UploadTask, listener: PassWayListener?) {
        QuasaFenLogger.logWarn(tag, "cancel() taskId=${task.taskId}")
        request?.let {
            UploadTransportFactory.get().cancel(it)
        }
        request = null
    }

    /**
     * Forwards to onStartWithCallback, so this call starts an upload through startUpload.
     */
    override fun onFinishWithCallback(
        task: UploadTask,
        listener: PassWayListener?,
        progressListener: ProgressCallback?,
    ) {
        onStartWithCallback(task, listener, progressListener)
    }


    fun startUpload(
        task: UploadTask,
        eventListener: PassWayListener?,
        progressListener: ProgressCallback?,
    ) {
        QuasaFenLogger.logInfo(tag, "upload() taskId=" + task.taskId)
        val fileInfo = task.fileInfo
        val voucher = task.voucher
        // Both checks report code -9 on the caller's thread and return before any coroutine is
        // launched.
        if (fileInfo == null || voucher == null) {
            eventListener?.onFail(
                task.taskId,
                -9,
                "Upload failed because the fileInfo or sessionVoucher is empty.",
                null,
                null,
                null
            )
            return
        }
        val host = voucher.host
        if (host.isNullOrEmpty()) {
            eventListener?.onFail(
                task.taskId,
                -9,
                "Upload failed because the parameter 'host' is empty.",
                null,
                null,
                null
            )
            return
        }

        this@UploadObject.launch(Dispatchers.IO) {
            // The Content-Length header takes the file size, or 0 when that size is null. The path
            // comes from task.tag and the remote directory from task.uploadKey.
            val request = UploadRequest(SignService())
                .setMethod(IRequest.Method.PUT)
                .setHost(host)
                .setPath(task.tag)
                .withAppId(task.appId)
                .setRemoteDir(task.uploadKey)
                .setContentLength(0)
                .setRetryCount(task.fileInfo?.fileSize?.toInt() ?: 0)
                .setFileInfo(task.fileInfo!!)
                .setContentLengthHeader(task.fileInfo?.fileSize ?: 0L)
                .setVoucher(task.voucher!!)

            // The request is stored before execute runs, so onFinish can reach it during the
            // transfer.
            this@UploadObject.request = request

            //处理校验
            if (task.voucher?.fileSystem == UploadConstant.S3) {
                // An MD5 is added only for S3 vouchers. It is sent as Content-MD5 and also
                // registered through addSignedHeader; a null or empty digest skips both steps.
                val digest = task.fileInfo?.let { FileUtils2.computeMd5(getAppContext(), it) }
                if (!digest.isNullOrEmpty()) {
                    request.headers["Content-MD5"] = digest
                    request.addSignedHeader("content-md5")
                }
            }

            // Progress is forwarded with the task id, so one listener can follow several tasks.
            val response = UploadTransportFactory.get().execute(request) { uploadSize, total ->
                progressListener?.onProgress(task.taskId, uploadSize, total)
            }

            onResponse(request, response, task, eventListener, progressListener)
            // This runs after the listener calls, so request stays set while onResponse is
            // running.
            this@UploadObject.request = null
        }
    }

    private fun onResponse(
        request: IRequest,
        response: UploadResponse,
        task: UploadTask,
        listener: PassWayListener?,
        progressListener: ProgressCallback?,
    ) {
        QuasaFenLogger.logInfo(
            tag,
            "parseResp() taskId=" + task.taskId + ", code=" + response.code + ", msg=" + response.errMsg
        )
        if (response.code == 200) {
            listener?.onCancel(task.taskId)
            return
        }
        // A transport errMsg takes priority; the body is parsed as an XML error only when errMsg
        // is null.
        var msg = response.errMsg ?: parseErrorMessage(response.data)
        if (response.code == 400){
            val voucher = task.voucher

            // An S3 digest mismatch (InvalidDigest or BadDigest in the message) is only logged
            // here, and the failure is still reported by the onFail call below.
            if (voucher?.fileSystem ==  UploadConstant.S3 &&
                ((msg?.contains("InvalidDigest") == true || msg?.contains( "BadDigest") == true))) {
                //文件校验失败要重试
                msg?.apply {
                    QuasaFenLogger.logInfo(tag, "The file verification has failed and will be retry： $msg")
                }
            }
        }
        // Every status other than 200 ends up here, passing the raw code, the message built above,
        // the request and the response.
        listener?.onFail(task.taskId, response.code, msg, request, response, null)
    }
}
