/*
 * Uploads one file to the server in numbered parts, with at most two parts in flight at once, then
 * completes or aborts the upload. onStartWithCallback creates the upload and keeps its id in
 * task.errorReason. start then walks the file and skips part numbers already in task.chunkQueue.
 * Each new part passes through SlotChannel, whose two-element buffer holds back send until a
 * successful part polls a slot. uploadPart launches each request and hands the response to
 * parseUploadResp, which records the ETag, counts down partCountdown and calls completeMultiPart
 * at zero, or closes the slots and reports the first failure. onFinishWithCallback resumes from
 * the stored id, onStart cancels running requests, and onFinish cancels them and aborts the
 * upload.
 */
package com.zentezo.component.quasafen.upload.passway

import app.util3.CoroutineUtils
import app.util3.FileUtils2
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.upload.common.getModuleName
import com.zentezo.component.quasafen.upload.common.UploadRequest
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.common.UploadUrlFactory
import com.zentezo.component.quasafen.upload.model.PartInfo
import com.zentezo.component.quasafen.upload.model.PartResult
import com.zentezo.component.quasafen.upload.model.PassEvent
import com.zentezo.component.quasafen.upload.model.UploadResponse
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.zentezo.component.quasafen.upload.sign.SignService
import com.zentezo.component.quasafen.upload.transport.IRequest
import com.zentezo.component.quasafen.upload.transport.ProgressListener
import com.zentezo.component.quasafen.upload.transport.UploadTransportFactory
import quasafen.report.QuasaFenLogger
import progress.ProgressCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import java.io.StringReader
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class UploadMultiPart : PassWayCallback, CoroutineScope {
    private val TAG = getModuleName() + ".UploadMultiPart"

    private val service = MultiPartService()
    /**
     * Capacity of slots, so start can have at most this many parts sent but not yet confirmed by a
     * successful response.
     */
    private val parallelism = 2
    private val slots = SlotChannel(parallelism)
    /**
     * Holds each request whose transport call is still running. uploadPart adds it before
     * launching and removes it after execute returns, so onStart and onFinish can cancel it.
     */
    private val inFlightRequests = ConcurrentLinkedQueue<IRequest>()
    /**
     * Ensures onFail is sent once per instance even when several parts fail. After it is set,
     * later failures only emit UPLOAD_MULTIPART events.
     */
    private var errorReported = false

    /**
     * With nothing in flight it only asks the listener to move to the next task. Otherwise it
     * cancels each running request through the transport and emits no event. parseUploadResp also
     * calls it with a null listener to stop the sibling parts after a failure.
     */
    override fun onStart(task: UploadTask, eventListener: PassWayListener?) {
        QuasaFenLogger.logInfo(TAG, "pause() taskId=${task.taskId}")
        if (inFlightRequests.isEmpty()) {
            eventListener?.onEvent(task.taskId, PassEvent(PassEvent.EventId.TRY_NEXT_TASK, null))
            return
        }
        inFlightRequests.forEach { request -> UploadTransportFactory.getTransport().cancel(request) }
        inFlightRequests.clear()
    }

    override fun onFinish(task: UploadTask, eventListener: PassWayListener?) {
        QuasaFenLogger.logWarn(TAG, "cancel() taskId=${task.taskId}")
        inFlightRequests.forEach { request -> UploadTransportFactory.getTransport().cancel(request) }
        inFlightRequests.clear()
        // The upload id kept in task.errorReason names the upload to abort, or an empty string
        // when none was created. The result is reported with part number 0.
        val resp = service.abortMultipartUpload(
            task,
            task.errorReason ?: ""
        )
        eventListener?.onEvent(
            task.taskId,
            PassEvent(
                PassEvent.EventId.ABORT_MULTIPART,
                PartResult(resp.code, resp.errMsg, 0, task, resp.cost)
            )
        )
    }

    /**
     * The inputs and host are checked before any network call, and both failures report code -9.
     * The create call runs on Dispatchers.IO. The CREATE_MULTIPART event is emitted before the
     * status check, so listeners also see failed creates.
     */
    override fun onStartWithCallback(task: UploadTask, eventListener: PassWayListener?, progressListener: ProgressCallback?) {
        if (task.fileInfo == null || task.voucher == null ) {
            eventListener?.onFail(task.taskId,-9,"fileInfo or sessionVoucher is null",null,null,null)
            return
        }
        if(task.voucher?.host.isNullOrEmpty()){
            eventListener?.onFail(task.taskId,-9,"upload host is null!",null,null,null)
            return
        }
        launch(Dispatchers.IO) {
            val resp = service.createMultipartUpload(task)
            // The response body is read as the upload id. A null body gives an empty string, which
            // the check below rejects along with any non-200 code.
            val uploadId = String(resp.data ?: ByteArray(0))
            eventListener?.onEvent(
                task.taskId,
                PassEvent(PassEvent.EventId.CREATE_MULTIPART, resp)
            )
            if (resp.code != 200 || resp.data == null) {
                eventListener?.onFail(task.taskId,resp.code,resp.errMsg,null,resp,null)
                return@launch
            }
            // From here on task.errorReason holds the upload id. onFinish and onFinishWithCallback
            // read it, and parseErrorResponse clears it on NoSuchUpload.
            task.errorReason = uploadId
            start(task,uploadId, eventListener,progressListener)
        }
    }

    /**
     * A null or empty errorReason means no upload id exists, so the task starts over with a new
     * create call. Otherwise the stored id is reused, and when every part number is already
     * recorded it goes straight to completion on the caller's thread.
     */
    override fun onFinishWithCallback(task:UploadTask, eventListener: PassWayListener?, progressListener: ProgressCallback?) {
        if (task.errorReason.isNullOrEmpty()) {
            onStartWithCallback(task,eventListener,progressListener)
            return
        }
        // A matching count alone does not prove every part number is present, because chunkQueue
        // may hold duplicates. The loop below checks 1..attempts one by one. Missing parts are
        // re-sent by start, which skips the numbers already recorded.
        if (task.attempts == task.chunkQueue.size && task.chunkQueue.size > 0) {
            var needUpload = false
            val queue = task.chunkQueue.sortedWith(Comparator { req1, req2 ->
                return@Comparator req1.partName.compareTo(req2.partName)
            })
            // Example: with attempts 3 and chunkQueue parts 1, 1 and 3, the counts match but 2 is
            // not found, so needUpload becomes true.
            for (i in 1..task.attempts) {
                var found = false
                for (chunkInfo in queue) {
                    if (chunkInfo.partName == i) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    needUpload = true
                    break
                }
            }
            if (needUpload) {
                QuasaFenLogger.logDebug(TAG, "resume() 检测到分片不完整，重新开始上传，taskId=${task.taskId}")
                launch {
                    start(task,task.errorReason!!, eventListener,progressListener)
                }
            } else {
                QuasaFenLogger.logDebug(TAG, "resume() 所有分片已完整上传，准备合并，taskId=${task.taskId}")
                val partInfoList = ArrayList<PartInfo>()
                partInfoList.addAll(task.chunkQueue)
                completeMultiPart(task, task.errorReason ?: "", partInfoList, eventListener)
            }
        } else {
            // The counts differ, so start walks the file again. Parts already in chunkQueue are
            // skipped and only the rest are sent.
            launch {
                start(task,task.errorReason!!, eventListener,progressListener)
            }
        }
    }

    override val coroutineContext: CoroutineContext
        get() = CoroutineUtils.scopeContext
    /**
     * Running total shown to progressListener. start adds whole skipped parts, and each upload's
     * progress callback adds the bytes sent since its previous callback.
     */
    private var uploadedBytes = 0L

    private fun calculatePartSize(fileSystem: String?, offset: Long, fileSize: Long): Int {
        return if (fileSystem == FS_TYPE_S3) {
            // Every part but the last has the full size, and the last takes the remainder.
            // Example: 12,000,000 bytes on S3 give 5242880, 5242880 and 1514240. At offset ==
            // fileSize the result is 0, which ends the loop in start.
            if (offset + DEFAULT_S3_PART_SIZE >= fileSize) (fileSize - offset).toInt() else DEFAULT_S3_PART_SIZE
        } else {
            // Example: 1,200,000 bytes on other file systems give 524288, 524288 and 151424.
            if (offset + DEFAULT_PART_SIZE >= fileSize) (fileSize - offset).toInt() else DEFAULT_PART_SIZE
        }
    }

    /**
     * Reads an XML error body. Example: <Error><Code>BadDigest</Code><Message>m</Message></Error>
     * yields "Code:BadDigest; Message:m". A null body returns null, and a parse failure returns
     * the exception text.
     */
    private fun parseErrorResponse(task: UploadTask, data: ByteArray?): String? {
        var msg: String? = null
        if (data != null) {
            try {
                val parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()
                parser.setInput(StringReader(String(data)))
                var event = parser.eventType
                while (event != XmlPullParser.END_DOCUMENT) {
                    val tag = parser.name
                    if ("Code" == tag) {
                        val code = parser.nextText()
                        // NoSuchUpload means the server no longer knows this upload id. Clearing
                        // errorReason makes the next onFinishWithCallback create a new upload.
                        if ("NoSuchUpload" == code) {
                            task.errorReason = null
                        }
                        msg = "Code:$code"
                    } else if ("Message" == tag) {
                        msg = "$msg; Message:${parser.nextText()}"
                        QuasaFenLogger.logDebug(TAG, "parseUploadResp() msg=$msg")
                        // Stops after Message, so only the first Code and Message pair is
                        // reported.
                        break
                    }
                    event = parser.next()
                }
            } catch (e: Exception) {
                msg = e.toString()
            }
        }
        return msg
    }

    /**
     * 解析分片上传响应
     * 
     * @param task 上传任务
     * @param partName 分片序号
     * @param partSize 分片大小
     * @param request 上传请求
     * @param resp 响应数据
     * @param eventListener 事件监听器
     */
    private fun parseUploadResp(
        task: UploadTask,
        uploadId:String,
        offset: Long,
        partName: Int,
        partSize: Int,
        request: IRequest,
        resp: UploadResponse,
        eventListener: PassWayListener?,
        progressListener: ProgressCallback?,
        retryCount: Int
    ) {
        QuasaFenLogger.logInfo(TAG, "parseUploadResp() taskId=${task.taskId} partNum=$partName code=${resp.code}, msg=${resp.errMsg}")  // 记录响应信息
        try {
            if (resp.code == 200) {  // 请求成功
                // Only the first ETag value is used. Each recorded PartInfo pairs it with the part
                // number for the completion request.
                val eTag = resp.headers?.get("ETag")?.get(0)
                QuasaFenLogger.logDebug(TAG, "parseUploadResp() eTag=$eTag")  // 记录 ETag
                if(!eTag.isNullOrEmpty()) {
                    task.chunkQueue.add(PartInfo(partName, eTag))
                    if (!slots.isClosedForSend){
                        // Removing any one element frees a slot and lets a send held in start go
                        // ahead. The channel serves only as a count, so which element is removed
                        // does not matter.
                        slots.poll()
                    }
                }else{
                    // A success without an ETag counts as failure, and closing the slots stops
                    // start from sending further parts.
                    slots.close()
                    if (!errorReported) {
                        errorReported = true
                        eventListener?.onFail(task.taskId,resp.code,"ETag is missing",request,resp,partName)
                    }
                    return
                }
                eventListener?.onEvent(
                    task.taskId,
                    PassEvent(PassEvent.EventId.UPLOAD_MULTIPART, PartResult(resp.code, null, partName, task, resp.cost))
                )
                // The countdown starts at attempts and is also decremented in start for parts
                // skipped on resume. So the last successful part, fresh or resumed, is the one
                // that triggers completion.
                if (partCountdown?.decrementAndGet() == 0) {  // 所有分片都上传完成
                    val chunkInfos = ArrayList<PartInfo>()
                    chunkInfos.addAll(task.chunkQueue)
                    completeMultiPart(task,uploadId,chunkInfos,eventListener)
                }
            } else {  // 请求失败
                val errMsg = parseErrorResponse(task, resp.data)
                
                // 文件字节流 Content-MD5 加密方式校验错误
                // 若分片校验失败，进行重试上传
                if (resp.code == 400 &&
                    task.voucher?.fileSystem == FS_TYPE_S3 &&
                    errMsg != null &&
                    (errMsg.contains("InvalidDigest") || errMsg.contains("BadDigest"))
                ) {
                    // retryCount < 1 allows exactly one re-upload of a part that failed the
                    // Content-MD5 check. The retry goes through uploadPart again, so pendingCount
                    // is incremented a second time.
                    if (retryCount < 1) {
                        QuasaFenLogger.logInfo(TAG, "分片校验失败: $errMsg")
                        QuasaFenLogger.logInfo(TAG, "重试上传分片: partNum=$partName, 第${retryCount + 1}次")
                        
                        // 重新尝试上传当前分片，retryCount+1表示第1次重试
                        uploadPart(task, uploadId, offset, partName, partSize, eventListener, progressListener, retryCount + 1)
                        return
                    } else {
                        QuasaFenLogger.logInfo(TAG, "分片校验失败且超过最大重试次数: partNum=$partName")
                    }
                }
                // Closing the channel stops start from sending any further parts after a failure.
                if (!slots.isClosedForSend){
                    slots.close()
                }
                eventListener?.onEvent(
                    task.taskId,
                    PassEvent(PassEvent.EventId.UPLOAD_MULTIPART, PartResult(resp.code, errMsg, partName, task, resp.cost))
                )
                if (!errorReported) {
                    errorReported = true
                    // Code -8 leaves the other in-flight parts running. For any other code onStart
                    // cancels them, and its null listener means no TRY_NEXT_TASK event is emitted.
                    if(resp.code != -8){
                        onStart(task,null)
                    }
                    eventListener?.onFail(task.taskId,resp.code,errMsg?:resp.errMsg,request, resp, partName)
                }
            }
        } catch (t: Exception) {  // 捕获异常
            // An exception while handling the response goes to onFail without checking
            // errorReported, so it can follow an earlier failure report.
            eventListener?.onFail(task.taskId,resp.code,t.message,request,resp,partName)
            QuasaFenLogger.logThrowable(TAG, t)  // 记录异常
        }
    }

    // 分片计数器
    var partCountdown: AtomicInteger? = null

    /**
     * 开始上传
     * 
     * 本方法实现分片上传的主要流程：
     * 1. 检查任务状态，是否可以继续上传
     * 2. 计算分片数量
     * 3. 启动并发上传任务
     */
    private suspend fun start(task:UploadTask,uploadId:String, eventListener: PassWayListener?,progressListener: ProgressCallback?) {
        // 1. 初始化上传参数
        var partNum = 1  // 当前分片序号，从1开始
        // A missing fileInfo gives size 0.
        val fileSize = task.fileInfo?.fileSize ?: 0L  // 文件总大小
        var offset = 0L  // 当前偏移量，初始为0
        // 根据文件系统类型计算分片大小
        var partSize = calculatePartSize(task.voucher?.fileSystem, offset, fileSize)
        // The first part has the full part size, or the whole file when the file is smaller, which
        // makes attempts 1. Example: 12,000,000 bytes on S3 give ceil(2.29) = 3.
        val partMaxSize: Int = partSize
        // 计算需要的分片数量（使用向上取整，确保最后一个不完整的分片也能被处理）
        task.attempts = ceil(fileSize / partMaxSize.toDouble()).toInt()
        partCountdown = AtomicInteger(task.attempts)  // 初始化分片计数器
        QuasaFenLogger.logDebug(TAG, "start() 分片上传信息: 文件总大小=${fileSize}字节, 分片大小=${partMaxSize}字节, " +
                "总分片数=${task.attempts}, 文件系统类型=${task.voucher?.fileSystem}")
        
        // 2. 循环处理所有分片
        while (partSize > 0) {  // 当还有未处理的分片时
            // calculatePartSize keeps chunkEnd within fileSize. So the loop ends when partSize
            // reaches 0 after the last part, on SUSPENDED or CANCELED status, or when the slots
            // are closed.
            val chunkEnd = offset + partSize
            // 检查是否已经处理完所有数据或暂停任务
            if (chunkEnd > fileSize || 
                task.status == UploadStatus.SUSPENDED || 
                task.status == UploadStatus.CANCELED) {
                break  // 结束循环
            }
            
            // 检查分片是否已上传
            if (task.chunkQueue.any { it.partName == partNum }) {
                // 如果分片已存在，跳过处理
                QuasaFenLogger.logInfo(TAG, "start() the part already upload, partNum=$partNum")
                partCountdown?.decrementAndGet()  // 减少计数器
                // A skipped part still counts toward uploadedBytes, so progress starts from the
                // share already on the server.
                uploadedBytes += partSize  // 更新已上传字节数
                partNum++  // 处理下一个分片
                offset = chunkEnd  // 更新偏移量
                partSize = calculatePartSize(task.voucher?.fileSystem, offset, fileSize)  // 更新下一个分片大小
                continue  // 检查下一个分片
            }
        
            // 发送分片到处理通道
            if (slots.isClosedForSend) {
                break
            }
            // Suspends while both slots are held, which caps concurrent parts at parallelism. It
            // resumes when a successful part polls a slot.
            slots.send(partNum)
            // uploadPart only launches the request and returns, so the loop moves on to the next
            // part at once.
            uploadPart(task,uploadId, offset, partNum, partSize, eventListener,progressListener)
            // 更新状态准备处理下一个分片
            partNum++
            offset = chunkEnd
            partSize = calculatePartSize(task.voucher?.fileSystem, offset, fileSize)
        }
    }

    /**
     * 完成分片上传
     * 
     * 在所有分片上传成功后，调用此方法完成分片上传过程。
     * 
     * @param task 上传任务信息
     * @param partInfoList 分片信息列表，包含每个分片的序号和ETag
     * @param eventListener 事件监听器，用于接收上传状态变更和错误通知
     */
    private fun completeMultiPart(task: UploadTask,uploadId:String,partInfoList:MutableList<PartInfo>,eventListener: PassWayListener?) {
        val resp = service.completeMultipartUpload(task,uploadId,partInfoList)
        
        eventListener?.onEvent(
            task.taskId,
            PassEvent(PassEvent.EventId.COMPLETE_MULTIPART, resp)
        )
        if(resp.code == 200){
            // Success reaches the listener as onCancel, after the COMPLETE_MULTIPART event. Any
            // other code goes to onFail.
            eventListener?.onCancel(task.taskId)
        }else{
            eventListener?.onFail(task.taskId,resp.code,resp.errMsg,null,resp,null)
        }
    }

    /**
     * 上传指定分片
     * @param task 上传任务
     * @param offset 分片偏移量
     * @param partNum 分片序号
     * @param partSize 分片大小
     * @param eventListener 事件监听器
     **/
    private fun uploadPart(
        task: UploadTask,
        uploadId:String,
        offset: Long,
        partNum: Int,
        partSize: Int,
        eventListener: PassWayListener?,
        progressListener: ProgressCallback?,
        retryCount: Int = 0
    ) {
        task.pendingCount.incrementAndGet()
        QuasaFenLogger.logDebug(TAG,
            "uploadPart() " +
                    "当前分片信息: " +
                    "taskId=${task.taskId}, " + 
                    "uploadId=$uploadId, " + 
                    "分片序号=$partNum, " + 
                    "起始位置=${offset}字节, " + 
                    "分片大小=${partSize}字节, " + 
                    "重试次数=$retryCount"
        )
        
        // 创建上传请求
        val request = UploadRequest(SignService())
            .setMethod(IRequest.Method.PUT)
            .setHost(task.voucher?.host ?: "")
            .setPath(task.tag)
            .withAppId(task.appId)
            .setRemoteDir(task.uploadKey)
            .appendQueryParams(UploadUrlFactory.formatPartNumberParam(partNum, uploadId))
            .setContentLength(offset).setRetryCount(partSize)
            .setFileInfo(task.fileInfo!!)
            .setContentLengthHeader(partSize.toLong())
            .setVoucher(task.voucher!!)
        
        // 若是s3，计算当前需要上传当前分片md5做校验
        if(task.voucher?.fileSystem == FS_TYPE_S3) {
            // computeChunkMd5 gets the same offset and partSize as the request. A null fileInfo
            // leaves md5 null, and no header is added.
            val md5 = task.fileInfo?.let {
                FileUtils2.computeChunkMd5(getAppContext(), it,offset,partSize)
            }
            if (md5 != null) {
                // The header is also added to the signed headers, so the signature covers it. If
                // the body does not match, S3 answers 400 BadDigest or InvalidDigest, which
                // parseUploadResp retries once.
                request.headers["Content-MD5"] = md5
                request.addSignedHeader("content-md5")
            }
        }
        
        // Added before the launch, so a cancel that arrives while the coroutine is still queued
        // can reach it.
        inFlightRequests.add(request)
        launch {
            val startTime = System.currentTimeMillis()
            val transporter = UploadTransportFactory.getTransport()
            val progress = object : ProgressListener {
                var lastBytes = 0L
                override fun onProgress(processedBytes: Long, totalBytes: Long) {
                    // A retry re-sends bytes the first attempt already counted, so its progress is
                    // ignored to avoid counting them twice.
                    if (retryCount > 0) {
                        // 快速重试则不再更新进度
                        return
                    }
                    // Example: callbacks at 100000 and then 300000 add 100000 and then 200000,
                    // because lastBytes belongs to this one request.
                    uploadedBytes += processedBytes - lastBytes
                    lastBytes = processedBytes
                    // The total falls back to the transport's totalBytes when fileInfo is null.
                    progressListener?.onProgress(task.taskId,uploadedBytes, task.fileInfo?.fileSize ?: totalBytes)
                }
            }
            val resp = transporter.execute(request, progress)
            // Removed before parsing, so the onStart call that parseUploadResp makes on failure
            // does not try to cancel this finished request.
            inFlightRequests.remove(request)
            // The elapsed time is stored on the response, and PartResult and the events later read
            // it as resp.cost.
            resp.cost(System.currentTimeMillis() - startTime)
            parseUploadResp(task, uploadId, offset, partNum,partSize, request, resp, eventListener,progressListener, retryCount)

        }
    }

    companion object {
        private const val FS_TYPE_S3 = "s3"
        /**
         * 512 KiB parts for storage other than S3.
         */
        private const val DEFAULT_PART_SIZE = 524288
        /**
         * 5 MiB parts on S3.
         */
        private const val DEFAULT_S3_PART_SIZE = 5242880
    }
}

/**
 * The part slots: a channel of [capacity] parts in flight that also tells whether every slot is taken.
 */
private class SlotChannel(private val capacity: Int) {
    /**
     * The buffer holds capacity elements, so send suspends once that many are unread.
     */
    private val channel = Channel<Int>(capacity)
    private val count = AtomicInteger(0)

    /**
     * count follows the number of buffered elements. It rises after each send returns and falls on
     * each poll that takes an element.
     */
    val isFull: Boolean get() = count.get() >= capacity

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    val isClosedForSend: Boolean get() = channel.isClosedForSend

    suspend fun send(element: Int) {
        channel.send(element)
        count.incrementAndGet()
    }

    /**
     * Never suspends. It returns null when the channel is empty, or closed and drained, and then
     * leaves count unchanged.
     */
    fun poll(): Int? = channel.tryReceive().getOrNull()?.also { count.decrementAndGet() }

    /**
     * Returns false if the channel was already closed. After closing, send throws, while
     * tryReceive still returns buffered elements.
     */
    fun close(): Boolean = channel.close()
}
