/*
 * Receives connection-status callbacks through the IConnStatusObserver binder stub and decodes the
 * bundle into one ConnInfo per event. It delivers that ConnInfo to two listener lists: first a
 * companion-level list shared by every handler instance, then this instance's own list. Both lists
 * are plain ArrayLists. Each is guarded by its owner's monitor, the Companion object or the
 * instance, through @Synchronized.
 */
package com.zentezo.component.quasafen.push.stub

import android.os.Bundle
import app.errors.PushDispatcher
import com.zentezo.component.quasafen.push.aidl.IConnStatusObserver
import com.zentezo.component.quasafen.push.model.ConnInfo
import com.zentezo.component.quasafen.push.observer.ConnStatusObserver
import quasafen.report.QuasaFenLogger.logDebug

internal class ConnStatusObserverStubHandler : IConnStatusObserver.Stub() {
    private val connStatusObservers: MutableList<ConnStatusObserver> by lazy { ArrayList<ConnStatusObserver>() }

    companion object {
        var tag: String = PushDispatcher.pushModuleName() + ":ConnStatusObserverHandleStub"
        /**
         * Shared by all instances, so a listener added here receives events from every handler.
         */
        private val allConnStatusObservers: MutableList<ConnStatusObserver> by lazy { ArrayList<ConnStatusObserver>() }
        fun getObservers(): MutableList<ConnStatusObserver> = allConnStatusObservers

        @Synchronized
        fun addObserver(observer: ConnStatusObserver): Boolean =
                if (!getObservers().contains(observer)) {
                    getObservers().add(observer)
                } else {
                    false
                }

        @Synchronized
        fun removeObserver(observer: ConnStatusObserver): Boolean = getObservers().remove(observer)
    }


    fun getObservers(): MutableList<ConnStatusObserver> = connStatusObservers

    @Synchronized
    fun addObserver(observer: ConnStatusObserver): Boolean =
            if (!getObservers().contains(observer)) {
                getObservers().add(observer)
            } else {
                false
            }

    @Synchronized
    fun removeObserver(observer: ConnStatusObserver): Boolean = getObservers().remove(observer)

    override fun onConnStatus(appId: String, bundle: Bundle?) {
        if (bundle != null) {
            // ConnInfo.fromBundle below is still called when the bundle is null.
            bundle.classLoader = ConnStatusObserverStubHandler::class.java.classLoader
        }
        val info = ConnInfo.fromBundle(bundle)
        logDebug(tag, "onConnStatus:$appId,info:$info")

        // Copying under the lock lets listeners run outside it, so they can add or remove
        // observers during dispatch without changing the list being iterated.
        synchronized(Companion) { Companion.getObservers().toList() }.forEach { observer -> observer.onPushConnEvent(appId, info) }

        for (observer in synchronized(this) { getObservers().toList() }) {
            observer.onPushConnEvent(appId, info)
        }
    }

}
