/*
 * Turns each stage of a multipart upload into a flat key map and sends it to StatsReporter under a
 * fixed event name. The stages are getting a token, creating the multipart upload, uploading a
 * part, completing or aborting it, and overall task status. Every method copies its arguments
 * one-for-one into a fresh HashMap. Errors take a different route: reportUploadError sends a
 * breadcrumb instead of a statistic. No state is kept between calls, so the methods can be called
 * in any order.
 */
package upload.report

import quasafen.report.StatsReporter

object UploadEventReporter {
    /**
     * Returns the object itself, so instance and the bare object name reach the same singleton.
     */
    val instance: UploadEventReporter get() = this

    /**
     * 创建分片信息上报
     */
    fun reportCreateMultipart(
        appID: String?,
        hostApp: String?,
        taskId: String,
        uploadID: String?,
        cost: Long,
        baseCode: Int,
        errorCode: Int,
        errorMsg: String?
    ) {
        // HashMap allows null values, so a null appID, hostApp, uploadID or errorMsg is kept as a
        // key mapped to null. The key is spelled taskID, while the parameter is taskId.
        val params = HashMap<String, Any?>()
        params["appID"] = appID
        params["hostApp"] = hostApp
        params["taskID"] = taskId
        params["uploadID"] = uploadID
        params["cost"] = cost
        params["baseCode"] = baseCode
        params["errorCode"] = errorCode
        params["errorMsg"] = errorMsg
        // Besides its keys, the event name is what sets this report apart from the others.
        // Changing either one changes the data StatsReporter receives.
        StatsReporter.reportStatistic("EVENT_NET_UPLOAD2_CREATEMULTIPART", params)
    }

    /**
     * 直传分片上报
     */
    fun reportUploadPart(
        appID: String?,
        hostApp: String?,
        taskId: String,
        uploadID: String?,
        part: Int,
        cost: Long,
        baseCode: Int,
        errorCode: Int,
        errorMsg: String?
    ) {
        // Same layout as reportCreateMultipart, with part inserted after uploadID.
        val params = HashMap<String, Any?>()
        params["appID"] = appID
        params["hostApp"] = hostApp
        params["taskID"] = taskId
        params["uploadID"] = uploadID
        // part is sent as given; nothing here checks its range or whether counting starts at zero
        // or one.
        params["part"] = part
        params["cost"] = cost
        params["baseCode"] = baseCode
        params["errorCode"] = errorCode
        params["errorMsg"] = errorMsg
        StatsReporter.reportStatistic("EVENT_NET_UPLOAD2_UPLOADPART", params)
    }

    /**
     * 取token上报
     */
    fun reportGetToken(
        appID: String?,
        hostApp: String?,
        taskId: String,
        cost: Long,
        baseCode: Int,
        errorCode: Int,
        errorMsg: String?
    ) {
        // Same keys as reportCreateMultipart except uploadID, so token reports carry only app,
        // host app and task identifiers.
        val params = HashMap<String, Any?>()
        params["appID"] = appID
        params["hostApp"] = hostApp
        params["taskID"] = taskId
        params["cost"] = cost
        params["baseCode"] = baseCode
        params["errorCode"] = errorCode
        params["errorMsg"] = errorMsg
        StatsReporter.reportStatistic("EVENT_NET_UPLOAD2_GETTOKEN", params)
    }

    /**
     * 合并分片信息
     */
    fun reportCompleteMultipart(
        appID: String?,
        hostApp: String?,
        taskId: String,
        uploadID: String?,
        partCount: Int,
        cost: Long,
        baseCode: Int,
        errorCode: Int,
        errorMsg: String?
    ) {
        val params = HashMap<String, Any?>()
        params["appID"] = appID
        params["hostApp"] = hostApp
        params["taskID"] = taskId
        params["uploadID"] = uploadID
        // reportAbortMultipart builds exactly the same keys in the same order; only the event name
        // differs.
        params["partCount"] = partCount
        params["cost"] = cost
        params["baseCode"] = baseCode
        params["errorCode"] = errorCode
        params["errorMsg"] = errorMsg
        StatsReporter.reportStatistic("EVENT_NET_UPLOAD2_COMPLETEMULTIPART", params)
    }

    /**
     * 中断分片上报
     */
    fun reportAbortMultipart(
        appID: String?,
        hostApp: String?,
        taskId: String,
        uploadID: String?,
        partCount: Int,
        cost: Long,
        baseCode: Int,
        errorCode: Int,
        errorMsg: String?
    ) {
        val params = HashMap<String, Any?>()
        params["appID"] = appID
        params["hostApp"] = hostApp
        params["taskID"] = taskId
        params["uploadID"] = uploadID
        params["partCount"] = partCount
        params["cost"] = cost
        params["baseCode"] = baseCode
        params["errorCode"] = errorCode
        params["errorMsg"] = errorMsg
        StatsReporter.reportStatistic("EVENT_NET_UPLOAD2_ABORTMULTIPART", params)
    }

    /**
     * 上报上传任务运行状态信息
     */
    fun reportTaskStatus(
        appID: String?,
        hostApp: String?,
        taskId: String,
        uploadID: String?,
        status: Int,
        partCount: Int,
        uploadPartCount: Int,
        tryUploadPartScale: String?,
        dataSize: Long,
        uploadSize: Long,
        liveTime: Long,
        costTime: Long,
        baseCode: Int,
        errorCode: Int,
        errorMsg: String?
    ) {
        // The largest statistic map, with fifteen keys. It adds status, uploadPartCount,
        // tryUploadPartScale, dataSize, uploadSize, liveTime and costTime to the keys the other
        // events share.
        val params = HashMap<String, Any?>()
        params["appID"] = appID
        params["hostApp"] = hostApp
        params["taskID"] = taskId
        params["uploadID"] = uploadID
        params["status"] = status
        params["partCount"] = partCount
        params["uploadPartCount"] = uploadPartCount
        // tryUploadPartScale is a nullable string, passed through without parsing.
        params["tryUploadPartScale"] = tryUploadPartScale
        params["dataSize"] = dataSize
        params["uploadSize"] = uploadSize
        params["liveTime"] = liveTime
        params["costTime"] = costTime
        params["baseCode"] = baseCode
        params["errorCode"] = errorCode
        params["errorMsg"] = errorMsg
        StatsReporter.reportStatistic("EVENT_NET_UPLOAD2_TASKSTATUS", params)
    }

    /**
     * 记录错误信息
     * 使用面包屑记录
     */
    fun reportUploadError(
        appID: String?,
        hostApp: String?,
        errDomain: String,
        errCode: String,
        errMsg: String?,
        stage: Int,
        url: String?,
        domain: String?,
        path: String?,
        scheme: String?,
        errBody: String?,
        errRespHeader: String?,
        uploadID: String?,
        taskID: String?,
        part: Int?,
        cost: Long,
        partCount: Int?,
        uploadedPartCount: Int?,
        dataSize: Long?,
        uploadSize: Long?,
        localFileName: String?,
        remoteFileName: String?
    ) {
        // Unlike the statistic methods, taskID may be null here, and the key names match the
        // parameters exactly, for example errCode rather than errorCode. Null part, partCount,
        // uploadedPartCount, dataSize and uploadSize are stored as null entries.
        val breadcrumb = HashMap<String, Any?>()
        breadcrumb["appID"] = appID
        breadcrumb["hostApp"] = hostApp
        breadcrumb["errDomain"] = errDomain
        breadcrumb["errCode"] = errCode
        breadcrumb["errMsg"] = errMsg
        breadcrumb["stage"] = stage
        breadcrumb["url"] = url
        breadcrumb["domain"] = domain
        breadcrumb["path"] = path
        breadcrumb["scheme"] = scheme
        breadcrumb["errBody"] = errBody
        breadcrumb["errRespHeader"] = errRespHeader
        breadcrumb["uploadID"] = uploadID
        breadcrumb["taskID"] = taskID
        breadcrumb["part"] = part
        breadcrumb["cost"] = cost
        breadcrumb["partCount"] = partCount
        breadcrumb["uploadedPartCount"] = uploadedPartCount
        breadcrumb["dataSize"] = dataSize
        breadcrumb["uploadSize"] = uploadSize
        breadcrumb["localFileName"] = localFileName
        breadcrumb["remoteFileName"] = remoteFileName
        // Sent through reportBreadcrumb, not reportStatistic, under its own event name. stage and
        // cost are the only numeric fields that cannot be null.
        StatsReporter.reportBreadcrumb("EVENT_INFRA_TEKI_APM_NET_ERROR_UPLOAD", breadcrumb)
    }
}

/**
 * reportUploadError under the names the upload manager passes: operation is the error domain, ret
 * the code, requestType the stage, errCode the task's own error (its upload id), chunkIndex the part,
 * retryCount and totalParts the part counts, filePath the remote name.
 */
fun UploadEventReporter.reportUploadError(
    appId: String?,
    hostApp: String?,
    operation: String,
    ret: String,
    message: String?,
    requestType: Int,
    fullUrl: String?,
    host: String?,
    requestUri: String?,
    scheme: String?,
    httpBody: String?,
    httpHeaders: String?,
    errCode: String?,
    taskId: String?,
    chunkIndex: Int?,
    costMs: Long,
    retryCount: Int?,
    totalParts: Int?,
    filePartSize: Long?,
    filePartUploadSize: Long?,
    localFilePath: String?,
    filePath: String?
) = reportUploadError(
    appId, hostApp, operation, ret, message, requestType, fullUrl, host, requestUri, scheme, httpBody,
    httpHeaders, errCode, taskId, chunkIndex, costMs, retryCount, totalParts, filePartSize,
    filePartUploadSize, localFilePath, filePath
)
