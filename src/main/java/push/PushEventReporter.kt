/*
 * Turns push-connection events and push operations into telemetry. Connection outcomes (connected,
 * HTTP response, disconnect, connect error) all read the same fields from a WSConnection and
 * funnel into reportConnectStatus, which emits one EVENT_NET_PUSH_CONNECT_STATUS statistic; a null
 * connection makes these wrappers report nothing. Received messages compute two delays and go
 * through reportPushMessage, plus a breadcrumb. Device, alias, topic and ack operations share
 * reportOperation. Network failures go out as a breadcrumb through reportNetError, with the URL
 * split into parts. The object keeps no state between calls.
 */
package push

import android.os.SystemClock
import com.zentezo.component.basetool.ntp.NtpDelegate
import com.zentezo.component.quasafen.push.impl.ServiceType
import com.zentezo.component.quasafen.push.impl.WSConnection
import com.zentezo.component.quasafen.push.model.PushData
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import quasafen.report.BreadcrumbReporter
import quasafen.report.StatsReporter
import java.net.URI

/**
 * 推送事件上报工具类
 * 
 * 封装 StatsReporter，用于上报 HTTP 响应和连接状态
 */
internal object PushEventReporter {
    
    /**
     * 上报连接状态
     * @param appId 应用 ID
     * @param hostApp 宿主应用
     * @param deviceId 设备 ID
     * @param transactionId 事务ID
     * @param host 服务器地址
     * @param connStatus 连接状态
     * @param errorCode 错误码（0=成功，-1=异常）
     * @param errorMsg 错误信息
     */
    fun reportConnectStatus(
        appId: String?,
        hostApp: String?,
        deviceId: String?,
        transactionId: String?,
        host: String?,
        connStatus: Int,
        errorCode: Int,
        errorMsg: String?,
        isRetry: Boolean,
        connCost: Long
    ) {
        // Every parameter goes into the map even when null, so the statistic always carries the
        // same ten keys.
        StatsReporter.reportStatistic(
            "EVENT_NET_PUSH_CONNECT_STATUS", hashMapOf<String, Any?>(
                "appId" to appId,
                "hostApp" to hostApp,
                "deviceId" to deviceId,
                "host" to host,
                "connStatus" to connStatus,
                "errorCode" to errorCode,
                "transactionId" to transactionId,
                "errorMsg" to errorMsg,
                "isRetry" to isRetry,
                "connCost" to connCost,
            )
        )
    }

    /**
     * Reports errorCode 0 with no message. Like the other connection wrappers, it fills hostApp
     * from the token, transactionId from clientId, host from url, connStatus from failCount and
     * isRetry from enabled.
     */
    fun reportConnected(connection: WSConnection?) {
        if (connection != null) {
            reportConnectStatus(
                appId = connection.appId,
                hostApp = connection.token,
                deviceId = connection.deviceId,
                transactionId = connection.clientId,
                host = connection.url,
                connStatus = connection.failCount,
                errorCode = 0,
                errorMsg = null,
                connCost = connection.connCost,
                isRetry = connection.enabled
            )
        }
    }

    /**
     * Uses the same field mapping as reportConnected, but the code and message come from the HTTP
     * response, whatever code it carries.
     */
    fun reportHttpResponse(connection: WSConnection?, response: HttpResponse) {
        if (connection != null) {
            reportConnectStatus(
                appId = connection.appId,
                hostApp = connection.token,
                deviceId = connection.deviceId,
                transactionId = connection.clientId,
                host = connection.url,
                connStatus = connection.failCount,
                errorCode = response.code,
                errorMsg = response.message,
                connCost = connection.connCost,
                isRetry = connection.enabled
            )
        }
    }

    /**
     * A null errorMsg becomes "unKnow", so a disconnect record always has a message.
     */
    fun reportDisconnect(connection: WSConnection?, errorCode: Int, errorMsg: String?) {
        if (connection != null) {
            reportConnectStatus(
                appId = connection.appId,
                hostApp = connection.token,
                deviceId = connection.deviceId,
                transactionId = connection.clientId,
                host = connection.url,
                connStatus = connection.failCount,
                errorCode = errorCode,
                errorMsg = errorMsg ?: "unKnow",
                connCost = connection.connCost,
                isRetry = connection.enabled
            )
        }
    }

    /**
     * errorCode falls back to -1 when there is no response; the message prefers the throwable's,
     * then the response's, then "unKnow". Example: a throwable with message "timeout" plus a
     * response with code 502 reports 502 and "timeout"; with both null it reports -1 and "unKnow".
     */
    fun reportConnectError(connection: WSConnection?, e: Throwable?, response: HttpResponse?) {
        if (connection != null) {
            val errorCode = response?.code ?: -1
            val errorMsg = e?.message
                ?: (response?.message ?: "unKnow")
            reportConnectStatus(
                appId = connection.appId,
                hostApp = connection.token,
                deviceId = connection.deviceId,
                transactionId = connection.clientId,
                host = connection.url,
                connStatus = connection.failCount,
                errorCode = errorCode,
                errorMsg = errorMsg,
                connCost = connection.connCost,
                isRetry = connection.enabled
            )
        }
    }

    /**
     * Runs even when the connection or data is null: a missing timestamp counts as 0, missing
     * connection values become empty strings or a delay of 0, but nothing goes to StatsReporter
     * unless data.data exists.
     */
    fun reportPushReceived(connection: WSConnection?, data: PushData?) {

        // Takes the last NTP sync value, or the wall clock when no sync value is present.
        val uploadTime = NtpDelegate.lastSyncElapsed
            ?: System.currentTimeMillis()
        val elapsedRealtime=SystemClock.elapsedRealtime()


        // Example: an uploadTime of 5000 and a timestamp of 4200 give a timeDelay of 800.
        val timeDelay=uploadTime-(data?.data?.timestamp?:0)
        // Also subtracts the connection's delay: an elapsedRealtime of 10000, a timestamp of 4200
        // and a delay of 300 give 5500.
        val pushDelay=(elapsedRealtime-(data?.data?.timestamp?:0)-(connection?.delay?:0))

        // The breadcrumb below depends only on this id, so a null payloadId skips the breadcrumb
        // even when the message itself was reported.
        val cacheId=data?.data?.payloadId
        data?.data?.let {
            reportPushMessage(
                appId = connection?.appId?:"",
                hostApp = connection?.token?:"",
                deviceId = it.deviceId,
                alias = it.alias,
                seq = it.seq?:"",
                timeDelay = timeDelay,
                payloadId = it.payloadId,
                topic = it.topic,
                pushDelay = pushDelay,
                traceId = it.traceId
            )
        }

        // 记录面包屑
        cacheId?.let { id ->
            BreadcrumbReporter.report(
                category = "network",
                type = "rome_push",
                message = "Push message received",
                fields = mapOf(
                    "type" to "receive",
                    "payloadId" to id
                )
            )
        }
    }

    /**
     * These public wrappers differ only in the operation name and in which value becomes the
     * target; clearAlias never sends a target.
     */
    fun reportRegisterDevice(appId: String, hostApp: String, token: String?, baseCode: Int, errorCode: Int, errorMsg: String?) {
        reportOperation(appId, hostApp, baseCode, errorCode, errorMsg, "regDevice", token)
    }

    fun reportSetAlias(appId: String, hostApp: String, alias: String?, baseCode: Int, errorCode: Int, errorMsg: String?) {
        reportOperation(appId, hostApp, baseCode, errorCode, errorMsg, "setAlias", alias)
    }

    fun reportClearAlias(appId: String, hostApp: String, baseCode: Int, errorCode: Int, errorMsg: String?) {
        reportOperation(appId, hostApp, baseCode, errorCode, errorMsg, "clearAlias", null)
    }

    fun reportSubscribeTopic(appId: String, hostApp: String, topic: String?, baseCode: Int, errorCode: Int, errorMsg: String?) {
        reportOperation(appId, hostApp, baseCode, errorCode, errorMsg, "subscribeTopic", topic)
    }

    fun reportUnsubscribeTopic(appId: String, hostApp: String, topic: String?, baseCode: Int, errorCode: Int, errorMsg: String?) {
        reportOperation(appId, hostApp, baseCode, errorCode, errorMsg, "unSubscribeTopic", topic)
    }

    fun reportAck(appId: String, hostApp: String, msgId: String, baseCode: Int, errorCode: Int, errorMsg: String?) {
        reportOperation(appId, hostApp, baseCode, errorCode, errorMsg, "ack", msgId)
    }

    /**
     * Builds one EVENT_NET_PUSH_OPERATION record in which errorMsg is always present, even as
     * null.
     */
    private fun reportOperation(
        appId: String,
        hostApp: String,
        baseCode: Int,
        errorCode: Int,
        errorMsg: String?,
        operation: String, target: String?
    ) {
       val map= hashMapOf<String, Any?>(
            "appId" to appId,
            "hostApp" to hostApp,
            "baseCode" to baseCode,
            "errorCode" to errorCode,
            "errorMsg" to errorMsg,
            "operation" to operation,
        )
        
        // The target key is left out entirely when target is null, so records with and without a
        // target have different key sets.
        if (target != null) map["target"] = target
        
        // 记录面包屑 (非 ack 操作)
        if (operation != "ack") {
            BreadcrumbReporter.report(
                category = "network",
                type = "rome_push",
                message = "Push operation: $operation",
                fields = mapOf(
                    "type" to "operation",
                    "operation" to operation
                )
            )
        }
        
        // Sent for every operation, ack included, and always after any breadcrumb.
        StatsReporter.reportStatistic("EVENT_NET_PUSH_OPERATION",map)
    }

    /**
     * Sends one EVENT_NET_PUSH_MSG statistic with every field, nulls included. reportPushReceived
     * passes empty strings here when the connection or seq is missing.
     */
    fun reportPushMessage(
        appId: String?,
        hostApp: String?,
        deviceId: String?,
        alias: String?,
        seq: String?,
        timeDelay: Long,
        payloadId: String?,
        topic: String?,
        pushDelay : Long,
        traceId : String?
    ){
        StatsReporter.reportStatistic("EVENT_NET_PUSH_MSG",hashMapOf<String, Any?>(
            "appId" to appId,
            "hostApp" to hostApp,
            "deviceId" to deviceId,
            "alias" to alias,
            "seq" to seq,
            "timeDelay" to timeDelay,
            "payloadId" to payloadId,
            "topic" to topic,
            "pushDelay" to pushDelay,
            "traceId" to traceId
        ))
    }

    /**
     * Emits a breadcrumb, not a statistic, for a failed network call. Because operation has a
     * default but url does not, a caller that skips operation must pass url by name.
     */
    fun reportNetError(
        tenantAppId: String?,
        hostApp: String?,
        errDomain: String,
        errCode: String,
        errMsg: String?,
        stage: Int, operation: String? = null,
        url: String?,
    ) {
        val map = mutableMapOf<String,Any?>(
            "tenantAppId" to tenantAppId,
            "hostApp" to hostApp,
            "errDomain" to errDomain,
            "errCode" to errCode,
            "errMsg" to errMsg,
            "stage" to stage,
        )
        // The operation key is only added at stage 1. A name fromOperation rejects is kept raw, and a
        // null operation is looked up as an empty name.
        if(stage == 1) map["operation"] = try { ServiceType.fromOperation(operation ?: "").alias } catch (e: Exception) { operation }
        // url is always stored, even when null, and the three parsed parts below are always set
        // too, so the map's keys do not depend on the URL.
        map["url"] = url
        try {
            // A null url gives null parts. A string the URI constructor rejects lands in the
            // catch, which also sets all three parts to null.
            val uri = if(url == null) null else URI(url)
            map["scheme"] = uri?.scheme
            map["domain"] = uri?.host
            map["path"] = uri?.path
        } catch (e: Exception) {
            map["domain"] = null
            map["scheme"] = null
            map["path"] = null
        }
        StatsReporter.reportBreadcrumb(
            "EVENT_INFRA_TEKI_APM_NET_ERROR_PUSH", map
        )
    }
}
