/*
 * Handles an alias result by reporting it as an event, passing it to the app's alias observer and
 * then replying to the caller's ICallback.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.aidl.ICallback
import com.zentezo.component.quasafen.push.model.AliasResult
import com.zentezo.component.quasafen.push.model.AliasStatus
import push.PushEventReporter

/**
 * desc: 推送服务回调处理逻辑
 */
internal class SetAliasStatusCallback(
    private val appId: String,
    private val alias: List<String>,
    private val callback: ICallback?
) :
    (AliasResult, String) -> Unit {

    override fun invoke(result: AliasResult, hostApp: String) {
        // The result code is sent as both code and status, and the token argument receives the
        // hostApp string.
        PushEventReporter.reportSetAlias(
            appId = appId,
            token = hostApp,
            alias = alias.toString(),
            code = result.code,
            status = result.code,
            message = result.msg
        )
        PushServiceHandlerImpl.aliasObservers[appId]?.let { observer ->
            observer.callbackAliasStatus(appId, result)
        }
        // Exceptions from the caller's callback are caught and discarded. Statuses other than
        // AVAILABLE and INVALID send no reply.
        runCatching {
            when (result.status) {
                AliasStatus.AVAILABLE -> callback?.onSuccess(appId)
                AliasStatus.INVALID -> callback?.onFail(appId, result.code, result.msg)
                else -> {
                    // 其他状态不做处理
                }
            }
        }
    }
}
