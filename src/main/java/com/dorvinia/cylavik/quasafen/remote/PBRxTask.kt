/*
 * Exposes a protobuf task as an RxJava Observable. Subscribing submits the task through
 * QuasaFenSvcProxy, unless cache parameters are set and the device is offline. onTaskEnd then
 * pushes the response, or a TaskException, into a replay subject. A timeout or a disposal cancels
 * the task through TaskHandler, and after disposal any later end callback is ignored.
 */
package com.dorvinia.cylavik.quasafen.remote

import com.google.protobuf.MessageLite
import com.zentezo.component.quasafen.base.isNetworkConnected
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.ReplaySubject
import quasafen.report.QuasaFenLogger
import java.util.concurrent.TimeUnit

abstract class PBRxTask(
    request: MessageLite.Builder,
    resp: MessageLite.Builder
) : PbTaskWrapper(request, resp) {

    /**
     * Replays up to three items, so a result emitted before subscription still reaches a late
     * subscriber.
     */
    val mEmitter = ReplaySubject.createWithSize<Any>(3)
    var mParams: Array<out Any?>? = null
    var mDisposed = false

    companion object {
        private const val TAG = "PBRxTask"
    }

    override fun onTaskEnd(taskId: Int, errType: Int, errCode: Int) {
        if (mDisposed) {
            return
        }

        var id = taskId
        // -1 means no id was passed, so the task's own id is logged and reported instead.
        if (id == -1) {
            id = this.taskId
        }
        val op = this.op
        QuasaFenLogger.logInfo(TAG, "PTW.onTaskEnd: taskId=$id;cmdId=$op, errType=$errType, errCode=$errCode")
        if (errCode == 0 && errType == 0) {
            mEmitter.onNext(mResponse)
            mEmitter.onComplete()
        } else {
            mEmitter.onError(TaskException(id, op, errType, errCode))
        }
    }

    /**
     * 可观察可订阅，在每次订阅的时候，是否去请求
     */
    open fun observe(): Observable<Any> {
        return observe0().subscribeOn(TaskHandler.instance.ioDispatcher)
    }

    open fun observe(timeout: Long): Observable<Any> {
        return observe0(timeout).subscribeOn(TaskHandler.instance.ioDispatcher)
    }

    open fun observe0(timeout: Long): Observable<Any> {
        // The wait is the safe timeout plus one second; with the default of 60000 it becomes 61000
        // ms if getSafeTimeout returns that value unchanged.
        return mEmitter.timeout(
            AbstractTaskWrapper.getSafeTimeout(timeout) + 1000,
            TimeUnit.MILLISECONDS,
            TaskHandler.instance.ioDispatcher,
            { it -> onTimeout(emitter = it) }
        ).doOnLifecycle(
            { d: Disposable -> onSubScribe(d) },
            { onDispose() })
    }

    open fun observe0(): Observable<Any> {
        return observe0(properties.getLong("timeout", 60000))
    }

    // 超时：取消任务并以 errType=2 报错
    private fun onTimeout(emitter: Observer<*>) {
        TaskHandler.instance.cancel(this)
        // errType 2 marks a timeout; taskId and cmdId are -1 because neither is read here.
        emitter.onError(TaskException(-1, -1, 2, -1))
    }

    open fun onDispose() {
        mDisposed = true
        TaskHandler.instance.cancel(this)
    }

    /**
     * 设置了缓存参数且无网络时不发送请求，否则提交任务
     */
    fun onSubScribe(d: Disposable) {
        if (mParams != null && !isNetworkConnected()) {
            QuasaFenLogger.logInfo("PBRxTask", " cache and not network")
        } else {
            QuasaFenSvcProxy.submitTask(this)
        }
    }

}
