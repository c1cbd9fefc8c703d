/*
 * Receives alias-status callbacks through the IAliasObserver binder stub and passes each one on to
 * every registered AliasObserver. Listeners are kept in a copy-on-write list, so they can be added
 * or removed while a callback is iterating over them. Each listener gets its own AliasResult
 * decoded from the bundle.
 */
package com.zentezo.component.quasafen.push.stub

import android.os.Bundle
import com.zentezo.component.quasafen.push.aidl.IAliasObserver
import com.zentezo.component.quasafen.push.model.AliasResult
import com.zentezo.component.quasafen.push.observer.AliasObserver
import java.util.concurrent.CopyOnWriteArrayList

internal class AliasObserverStubHandler : IAliasObserver.Stub() {
    val aliasObservers: CopyOnWriteArrayList<AliasObserver> by lazy { CopyOnWriteArrayList<AliasObserver>() }

    /**
     * Returns false and leaves the list unchanged when the listener is already registered, so no
     * listener is notified twice.
     */
    fun addObserver(listener: AliasObserver): Boolean {
        if (aliasObservers.contains(listener)) {
            return false
        } else {
            return aliasObservers.add(listener)
        }
    }

    fun removeObserver(listener: AliasObserver): Boolean {
        return aliasObservers.remove(listener)
    }

    override fun onAliasStatus(appId: String?, bundle: Bundle?) {
        // A null bundle drops the event, and no observer is called.
        if (bundle != null) {
            bundle.classLoader = bundle.javaClass.classLoader
            aliasObservers.forEachIndexed { _, aliasObserver ->
                aliasObserver.onAliasReq(appId, AliasResult.fromBundle(bundle))
            }
        }
    }

}
