package base

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

/**
 * A part of an activity's or a fragment's screen. It follows its host's lifecycle and gets its
 * calls; the hooks are empty, so subclasses override only the ones they need. The host is held
 * weakly.
 */
abstract class BaseDelegate(host: LifecycleOwner) {

    private val hostRef = WeakReference(host)

    init {
        host.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) = this@BaseDelegate.onStart()
            override fun onResume(owner: LifecycleOwner) = this@BaseDelegate.onResume()
            override fun onPause(owner: LifecycleOwner) = this@BaseDelegate.onPause()
            override fun onStop(owner: LifecycleOwner) = this@BaseDelegate.onStop()
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                this@BaseDelegate.onDestroy()
            }
        })
    }

    /** The host activity, or the fragment's activity; null once it is gone. */
    fun getHostActivity(): Activity? = when (val host = hostRef.get()) {
        is Activity -> host
        is Fragment -> host.activity
        else -> null
    }

    open fun onStart() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onStop() {
    }

    open fun onDestroy() {
    }
}
