/*
 * Process-wide singleton that turns a request into a CallContext with a fresh id, builds its
 * headers and hands it to the transport, then returns a Future for cancelling it. Cancellation
 * routes back through cancelTask.
 */
package com.zentezo.quasafen.lthrift.service

import appinfo.AppInfo
import com.zentezo.quasafen.lthrift.ClientConfig
import com.zentezo.quasafen.lthrift.utils.CoroutineUtils
import quasafen.report.QuasaFenLogger
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class TaskManager private constructor() : CoroutineScope {

    val idCreator by lazy { AtomicLong(0) }

    override val coroutineContext: CoroutineContext
        get() = CoroutineUtils.context

    fun cancelTask(task: CallContext) {
        QuasaFenLogger.logWarn(TAG, "cancel() The task was cancelled, which taskId is ${task.requestId}")
        task.transport.setHeartbeatInterval(task.requestId)
    }

    fun enqueue(config: ClientConfig, requester: Requester, callback: MethodCallback<*>?): Future {
        // Ids start at 1 and rise by one per enqueue across all threads, because the counter is
        // atomic.
        val taskId = idCreator.incrementAndGet()
        val appID = config.header.appId
        QuasaFenLogger.logDebug(TAG, "enqueue() appId=$appID, task =$taskId, path=${requester.path}")
        val callContext = CallContext(taskId, config, callback, requester)
        // A header validation failure throws ITException out of enqueue before updateSession is
        // called.
        val headers = HeaderUtils.buildHeaders(callContext.config)
        callContext.transport.updateSession(callContext, headers)
        return Future(callContext, this)
    }

    companion object {
        private val TAG = "${AppInfo.appName}.TaskManager"

        val instance: TaskManager by lazy { TaskManager() }
    }
}
