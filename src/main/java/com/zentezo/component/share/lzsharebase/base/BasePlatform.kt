/*
 * Keeps one platform's share callback and turns result Intents into calls on it.
 * onBroadcastReceiver hands each Intent to every registered CallBackReceiverListener. The default
 * listener reads status, errCode, errStr and shareType and calls the matching OnShareCallback
 * method. The callback is held only through a SoftReference, and addLifecycleObserver can drop it
 * when the owning screen is destroyed.
 */
package com.zentezo.component.share.lzsharebase.base

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.zentezo.component.share.lzsharebase.interfaces.IPlatform
import com.zentezo.component.share.lzsharebase.interfaces.OnShareCallback
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil
import java.lang.ref.SoftReference

abstract class BasePlatform : IPlatform {

    companion object {
        const val SHARE_STATUS_SUCCESS = 0
        const val SHARE_STATUS_CANCEL = 1
        const val SHARE_STATUS_FAILED = 2
    }

    /**
     * Every set makes a new SoftReference, and addLifecycleObserver relies on that to tell whether
     * the callback changed.
     */
    var mSoftReference: SoftReference<OnShareCallback>? = null
    private val mCallBackReceiverListeners: MutableList<CallBackReceiverListener> = mutableListOf()

    fun getTag(): String = javaClass.simpleName

    private val mDefaultCallBackReceiverListener = object : CallBackReceiverListener {
        override fun onReceive(context: Context?, intent: Intent?) {
            val status = intent?.getIntExtra("status", -1)
            val errCode = intent?.getIntExtra("errCode", -1)
            val errStr = intent?.getStringExtra("errStr")
            val shareType = intent?.getIntExtra("shareType", -1)
            // A missing shareType reads as -1 and is accepted by any platform; otherwise it must
            // equal platformType, so shareType 3 on a platform of type 5 is ignored. A null intent
            // gives null values that pass neither test.
            if (shareType == -1 || shareType == platformType) {
                // An unknown or missing status, read as -1, triggers no callback.
                when (status) {
                    SHARE_STATUS_SUCCESS -> shareCallBack?.onShareSucceeded(2, "")
                    SHARE_STATUS_CANCEL -> shareCallBack?.onShareCanceled(2, "")
                    SHARE_STATUS_FAILED -> shareCallBack?.onShareFailed(
                        2,
                        "errorCode:$errCode errMsg:$errStr"
                    )
                    else -> {}
                }
            }
        }
    }

    var shareCallBack: OnShareCallback?
        get() {
            var onShareCallback: OnShareCallback? = null
            if (mSoftReference != null) {
                onShareCallback = mSoftReference?.get()
            }
            // This is null both when nothing was set and when the collector has reclaimed the
            // callback, so callers must handle a missing callback.
            if (onShareCallback == null) {
                ShareLogzUtil.logE(getTag(), "getShareCallBack is NULL")
            }
            return onShareCallback
        }
        set(shareCallBack) {
            if (mSoftReference != null) {
                mSoftReference?.clear()
                mSoftReference = null
            }
            if (shareCallBack != null) {
                mSoftReference = SoftReference(shareCallBack)
            }
        }

    fun addBackReceiverListener(listener: CallBackReceiverListener) {
        // Duplicates are found with equals, so adding the same listener twice still delivers each
        // result once.
        if (!mCallBackReceiverListeners.contains(listener)) {
            mCallBackReceiverListeners.add(listener)
        }
    }

    fun addLifecycleObserver(context: Context) {
        if (context is LifecycleOwner) {
            // Each owner gets its own observer, which on destroy clears the callback only if it is
            // still the one set before this call, so another screen's callback is left in place.
            val ownCallback = mSoftReference
            ShareLogzUtil.logD(getTag(), "context is FragmentActivity addLifecycleObserver")
            context.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    ShareLogzUtil.logD(getTag(), "activity onDestroy clean share data")
                    // Example: set A, call addLifecycleObserver, then set B. B's new reference
                    // differs from the saved one, so destroy leaves B in place.
                    if (mSoftReference === ownCallback) shareCallBack = null
                }
            })
        }
    }

    val defaultCallBackReceiverListener: CallBackReceiverListener
        get() = mDefaultCallBackReceiverListener

    fun onBroadcastReceiver(context: Context?, intent: Intent?) {
        // Only added listeners run, so the default listener does nothing until it is passed to
        // addBackReceiverListener.
        for (listener in mCallBackReceiverListeners) {
            listener.onReceive(context, intent)
        }
    }

    interface CallBackReceiverListener {
        fun onReceive(context: Context?, intent: Intent?)
    }
}
