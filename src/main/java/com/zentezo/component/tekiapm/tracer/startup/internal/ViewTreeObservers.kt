/*
 * Runs a callback once, on the first event of a ViewTreeObserver listener that a
 * ViewTreeObserverListenerHook creates, adds and removes. The listener is added only after the
 * window's decor view is ready and the root view is attached. On its first call it removes itself
 * from a live observer and then invokes the callback.
 */
package com.zentezo.component.tekiapm.tracer.startup.internal

import android.view.View
import android.view.ViewTreeObserver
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
            // lateinit lets the listener's own body refer to the listener for removal.
            lateinit var listener: Any
            listener = wrapper.createListener {
                // Ignores further events that arrive before removal takes effect.
                if (invoked) return@createListener Unit
                invoked = true
                val view = viewRef.get()
                if (view != null) {
                    viewRef.clear()
                    val viewTreeObserver = view.viewTreeObserver
                    // A dead observer cannot be modified, so removal is skipped there, but the
                    // callback still runs.
                    if (viewTreeObserver.isAlive) {
                        wrapper.removeListener(viewTreeObserver, listener)
                    }
                }
                callback.invoke()
            }
            rootView.doOnViewTreeObserver { viewTreeObserver ->
                wrapper.addListener(viewTreeObserver, listener)
            }
        }
    }
}

/**
 * Hands the view's ViewTreeObserver to block: at once while the view is attached to a window,
 * else when it attaches.
 */
private fun View.doOnViewTreeObserver(block: (ViewTreeObserver) -> Unit) {
    if (isAttachedToWindow) {
        block(viewTreeObserver)
        return
    }
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // Removing this listener first means block runs for one attach only.
            v.removeOnAttachStateChangeListener(this)
            block(v.viewTreeObserver)
        }

        override fun onViewDetachedFromWindow(v: View) = Unit
    })
}
