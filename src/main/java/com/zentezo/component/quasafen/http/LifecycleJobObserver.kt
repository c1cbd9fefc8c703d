/*
 * Cancels a coroutine job when its lifecycle owner is destroyed, then unregisters itself; both
 * lateinit fields must be assigned before ON_DESTROY fires.
 */
package com.zentezo.component.quasafen.http

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Job

class LifecycleJobObserver : LifecycleObserver {

    lateinit var lifecycleOwner: LifecycleOwner
    lateinit var job: Job

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        job.cancel()
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
