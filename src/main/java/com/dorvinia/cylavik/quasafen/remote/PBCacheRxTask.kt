/*
 * Pairs each protobuf response with a flag saying whether it came from the network. buf2Resp
 * pushes false into mIsCache, and observeCache zips that flag stream with the base task's response
 * stream on the IO dispatcher.
 */
package com.dorvinia.cylavik.quasafen.remote

import android.util.Pair
import androidx.annotation.Keep
import com.google.protobuf.MessageLite
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.ReplaySubject

@Keep
class PBCacheRxTask<T : MessageLite.Builder, R : MessageLite.Builder>(request: T, resp: R) : PBRxTask(request, resp) {

    companion object {
        private const val TAG = "PBCacheRxTask"
    }

    var mCacheKey: String? = null
    var mIsCache: ReplaySubject<Boolean> = ReplaySubject.createWithSize<Boolean>(3)

    /**
     * Any non-null array, even an empty one, makes the base class skip sending while the network
     * is down.
     */
    fun setCacheKey(vararg params: Any?): PBCacheRxTask<T, R> {
        mParams = params
        return this
    }

    override fun onPostEncode(bs: ByteArray?) {
    }

    private fun onSubscribeCache(d: Disposable) {
        if (mParams != null) {

            onPostEncode(null)
        }
    }

    override fun buf2Resp(
        cmd: Int,
        buf: ByteArray?,
        offset: Int,
        length: Int
    ): Int {
        mIsCache.onNext(false) // 标记本次响应不是缓存

        return super.buf2Resp(cmd, buf, offset, length)
    }

    /**
     * 把是否为缓存的标记与响应组合成 Pair 发出
     */
    fun observeCache(): Observable<Pair<Boolean, Any>> {

        val cacheOb = mIsCache.doOnSubscribe { d -> onSubscribeCache(d) }
        // zip emits only when both sides have an item, so each response waits for a matching flag,
        // in order.
        return Observable.zip(cacheOb, observe0()
            ,{flag, response ->
                Pair.create(flag, response)
            }).subscribeOn(TaskHandler.instance.ioDispatcher)
    }

}
