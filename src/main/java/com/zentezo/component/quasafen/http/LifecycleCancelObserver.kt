/*
 * Cancels a Deferred when its lifecycle owner is destroyed, then unregisters itself from that
 * owner. Both scope and owner must be assigned before ON_DESTROY, or accessing them throws.
 */
package com.zentezo.component.quasafen.http

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Deferred

/**
 * 生命周期观察者
 */
class LifecycleCancelObserver : LifecycleObserver{
    lateinit var scope: Deferred<*>
    lateinit var owner: LifecycleOwner

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        scope.cancel()
        owner.lifecycle.removeObserver(this)
    }
}
