/*
 * Receives pushes over the IPushObserver binder and hands each one first to the shared global
 * observers, then to this handler's own observers. A bundle with DATA_TYPE 0 holds a whole
 * PushData. Any other bundle holds a slice: a head allocates a payload buffer of its total length
 * under a transactionId, and body slices with that id are copied into it in arrival order. When
 * the buffer is full, the assembled data is delivered and the entry is dropped, so a head must
 * arrive before its bodies. Pushes put in the companion's per-appId cache are delivered, and the
 * cache emptied, only when addObserverAndFlush registers an observer for this identity's appId.
 */
package com.zentezo.component.quasafen.push.stub

import android.os.Bundle
import app.errors.PushDispatcher
import com.google.gson.Gson
import com.zentezo.component.quasafen.base.QuasaFenIdentity
import com.zentezo.component.quasafen.push.aidl.IPushObserver
import com.zentezo.component.quasafen.push.model.PushData
import com.zentezo.component.quasafen.push.model.SliceData
import quasafen.report.QuasaFenLogger
import observer.PushListener
import app.util2.getOrPut as computeIfAbsentCompat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

internal class PushObserverStubHandler(
    private val identity: QuasaFenIdentity
) : IPushObserver.Stub() {

    companion object {

        /**
         * Log tag for every message this class writes.
         */
        private var processName = "${PushDispatcher.pushModuleName()}:PushObserverHandleStub"

        /**
         * Shared by every handler instance, so a global observer gets pushes from all of them.
         */
        private val allPushObservers by lazy { CopyOnWriteArrayList<PushListener>() }

        // Pushes that arrived before an observer was registered, keyed by appId
        private val offlinePushCache = ConcurrentHashMap<String, MutableList<PushData>>()

        /**
         * Locked on the companion so the contains check and the add cannot interleave with another
         * global registration; a duplicate returns false.
         */
        @Synchronized
        fun addGlobalObserver(pushObserver: PushListener): Boolean {
            return if (!allPushObservers.contains(pushObserver)) {
                allPushObservers.add(pushObserver)
            } else {
                false
            }
        }

        @Synchronized
        fun removeGlobalObserver(pushObserver: PushListener): Boolean {
            return allPushObservers.remove(pushObserver)
        }

        /**
         * The first push for an appId creates its list. The whole list is taken out later by
         * addObserverAndFlush.
         */
        fun addOfflinePushMsgToCache(appId: String, pushData: PushData) {
            offlinePushCache.computeIfAbsentCompat(appId) { ArrayList() }.add(pushData)
        }
    }


    /**
     * Maps a transactionId to its partly filled payload, from its head until the body that fills
     * it or overflows it.
     */
    private val tranDataMap by lazy { ConcurrentHashMap<String, TranDataEntry>() }

    private val pushObservers by lazy { CopyOnWriteArrayList<PushListener>() }

    /**
     * Set to true by addObserverAndFlush; nothing in this class sets it back to false.
     */
    private val isInvokeOutside by lazy { AtomicBoolean(false) }

    /**
     * For the offline-push interceptor: whether pushes go straight to this handler's observers, and
     * those observers.
     */
    internal fun invokeOutsideFlag(): AtomicBoolean = isInvokeOutside

    internal fun observers(): List<PushListener> = pushObservers

    override fun onPush(appId: String?, data: Bundle?) {
        // The bundle needs this class loader to unparcel the module's own Parcelable types.
        data?.classLoader = PushObserverStubHandler::class.java.classLoader
        try {
            // A null bundle makes this comparison false, so it goes to the slice branch.
            if (data?.getInt("DATA_TYPE") == 0) {
                val pushData = PushData.CREATOR.fromBundle(data)
                QuasaFenLogger.logDebug(
                    processName,
                    "observersSize=${pushObservers.size},$pushData"
                )
                allPushObservers.forEach { observer -> observer.onPush(appId, pushData) }
                pushObservers.forEach { observer -> observer.onPush(appId, pushData) }
            } else {
                // Slices that are neither head nor body, or that are null, are ignored.
                SliceData.CREATOR.getSliceFromBundle(data).let {
                    if (it?.type == SliceData.SliceDataType.HEAD) {
                        handleHead(it)
                    } else if (it?.type == SliceData.SliceDataType.BODY) {
                        handleBody(appId, it)
                    }
                }
            }
        } catch (e: Exception) {
            // A parse error or a throwing observer is logged and swallowed; observers after the
            // one that threw miss this push.
            QuasaFenLogger.logThrowable(processName, e)
        }
    }

    private fun handleBody(appId: String?, slice: SliceData) {
        val body = slice.body ?: return
        val entry = tranDataMap[body.transactionId]
        val tranDate = entry?.tranDate
        // A body whose head was never seen, or whose transfer already finished, is dropped.
        if (entry == null || tranDate == null) {
            // local transactionId not match in tranDataMap, skip this payload
            return
        }
        val payload = tranDate.payload
        if (payload == null) {
            return
        }
        val data = body.data
        if (data != null) {
            // Example: with a 10-byte payload and 6 bytes written, a 5-byte slice exceeds the 4
            // bytes left, so the whole transaction and its partial bytes are discarded.
            if (entry.bytesWritten < 0 || data.size > payload.size - entry.bytesWritten) {
                // payload slice does not fit the declared total length, drop this transaction
                tranDataMap.remove(body.transactionId)
                return
            }
            // Slices carry no offset, so bytes land at the running bytesWritten position and
            // arrival order decides the layout.
            System.arraycopy(
                data,
                0,
                payload,
                entry.bytesWritten,
                data.size
            )
            entry.bytesWritten += data.size
            QuasaFenLogger.logInfo(processName, "收到body($appId)：${entry.bytesWritten}")
        }

        // This check also runs for a body with no data, so a zero-length head completes on the
        // first empty body.
        if (entry.bytesWritten >= payload.size) {
            // body transferred finished
            val pushData = PushData().apply {
                // The delivered PushData wraps the same TranDate buffer that was filled, not a
                // copy of it.
                this.data = tranDate
            }
            QuasaFenLogger.logInfo(processName, "收到body结束($appId)：${entry.bytesWritten}")
            allPushObservers.forEach { observer -> observer.onPush(appId, pushData) }
            pushObservers.forEach { observer -> observer.onPush(appId, pushData) }
            // Removing the entry makes any later body with the same id fall into the unmatched
            // case above.
            tranDataMap.remove(body.transactionId)
        }
    }

    private fun handleHead(slice: SliceData) {
        slice.head?.let {
            // A negative length would make ByteArray throw, so the head is skipped, though it is
            // still logged below.
            if (it.totalLength < 0) {
                return@let
            }
            val tranDate = PushData.TranDate().apply {
                payloadId = it.payloadId
                seq = it.seq
                payload = ByteArray(it.totalLength)
                timestamp = it.timestamp
            }
            // A head without a transactionId is never stored, so its bodies cannot match. A
            // repeated id replaces the old entry and loses its bytes.
            it.transactionId?.let { transactionId ->
                tranDataMap[transactionId] = TranDataEntry(tranDate)
            }
        }
        QuasaFenLogger.logInfo(processName, "收到Head：${Gson().toJson(slice.head)}")
    }

    /**
     * Registers an observer without touching the offline cache; a duplicate returns false.
     */
    fun addObserver(observer: PushListener): Boolean {
        if (pushObservers.contains(observer)) {
            return false
        }
        return pushObservers.add(observer)
    }

    /**
     * A duplicate returns false with no flush. Otherwise each cached push for this appId goes to
     * every global observer, then to every instance observer, including the new one. Removing the
     * list first means each cached push is delivered once.
     */
    fun addObserverAndFlush(observer: PushListener): Boolean {
        if (pushObservers.contains(observer)) {
            return false
        } else {
            isInvokeOutside.compareAndSet(false, true)
            pushObservers.add(observer)
            val appId = identity.appId
            val mutableList = offlinePushCache.remove(appId)
            mutableList?.forEach {
                allPushObservers.forEach { observer -> observer.onPush(appId, it) }
                pushObservers.forEach { observer -> observer.onPush(appId, it) }
            }
        }
        return true
    }

    @Synchronized
    fun removeObserver(observer: PushListener): Boolean {
        // Returns false when the list is empty; otherwise it returns whether the observer was
        // found and removed.
        return if (pushObservers.isNotEmpty()) {
            pushObservers.remove(observer)
        } else {
            false
        }
    }


    /**
     * Progress of one sliced transfer: bytesWritten is both the count of bytes copied so far and
     * the offset of the next write.
     */
    class TranDataEntry(val tranDate: PushData.TranDate) {

        var bytesWritten = 0
    }
}
