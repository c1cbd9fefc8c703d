package com.zentezo.component.tekiapm.tracer.startup.internal

import android.view.Window
import curtains.onDecorViewReady
import java.lang.ref.WeakReference

object ViewTreeObservers {
    fun installListener(
        window: Window,
        wrapper: ViewTreeObserverListenerHook,
        callback: () -> Unit
    ) {
        window.onDecorViewReady {
            val rootView = window.decorView.rootView
            // Held weakly so the pending listener does not keep the view hierarchy alive.
            val viewRef = WeakReference(rootView)
            var invoked = false
            // lateinit lets the listener body refer to the listener it builds.
            lateinit var listener: Any
            listener = wrapper.createListener {
                // invoked limits the callback to one run, which still happens if the view was
                // collected.
                if (invoked) return@createListener
                invoked = true
                val view = viewRef.get()
                if (view != null) {
                    viewRef.clear()
                    val viewTreeObserver = view.viewTreeObserver
                    if (viewTreeObserver.isAlive) {
                        wrapper.addListener(viewTreeObserver, listener)
                    }
                }
                callback.invoke()
            }
            rootView.doOnViewTreeObserver { viewTreeObserver ->
                wrapper.removeListener(viewTreeObserver, listener)
            }
        }
    }
}
