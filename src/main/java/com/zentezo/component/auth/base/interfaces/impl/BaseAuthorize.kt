/*
 * Keeps a thread-safe list of authorization listeners, each tied to a lifecycle owner so that it
 * is dropped when that owner is destroyed. Results come in through the three callback methods.
 * Each one hops to the main thread, notifies every listed listener with the value of
 * getPlatformType, then empties the list. A listener therefore hears one result per registration.
 */
package com.zentezo.component.auth.base.interfaces.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import fa.AuthorizeParams
import fa.AuthUserInfo
import fa.AuthException
import app.auth2.AuthStatistics
import com.zentezo.component.auth.base.interfaces.IAuthorize
import com.zentezo.component.auth.base.interfaces.InternalAuthorizeCallback
import com.zentezo.component.auth.base.interfaces.OnAuthorizeCallback
import com.zentezo.component.auth.base.utils.AuthLogger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 授权基类
 */
abstract class BaseAuthorize : IAuthorize, InternalAuthorizeCallback {

    companion object {
        private const val TAG = "BaseAuthorize"
    }

    var authParams: AuthorizeParams? = null

    /**
     * CopyOnWriteArrayList lets dispatch iterate over a snapshot while a destroy observer or a
     * clear changes the list, without a ConcurrentModificationException.
     */
    private val onAuthorizeCallbacks = CopyOnWriteArrayList<OnAuthorizeCallback>()
    /**
     * Created on first use; every dispatch and every observer registration goes through this
     * main-looper handler.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * A callback that is already listed is ignored entirely, so a second lifecycle owner passed
     * with the same callback gets no observer. The callback is listed at once, but its observer is
     * attached only when the posted block runs.
     */
    fun addAuthorizeCallback(lifecycleOwner: LifecycleOwner, onAuthorizeCallback: OnAuthorizeCallback) {
        if (!onAuthorizeCallbacks.contains(onAuthorizeCallback)) {
            onAuthorizeCallbacks.add(onAuthorizeCallback)
            // 在主线程注册生命周期监听，页面销毁时移除回调
            handler.post {
                lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    fun onDestroy() {
                        AuthLogger.warn("activity onDestroy clean auth data")
                        // After a dispatch has cleared the list this check fails and nothing is
                        // removed.
                        if (onAuthorizeCallbacks.contains(onAuthorizeCallback)) {
                            onAuthorizeCallbacks.remove(onAuthorizeCallback)
                        }
                    }
                })
            }
        }
    }

    /**
     * 取消授权回调派发
     */
    override fun callbackCanceled() {
        AuthLogger.infoTagged(TAG, "callbackCanceled")
        // Posting queues the dispatch behind earlier posts, such as a pending observer
        // registration.
        handler.post {
            onAuthorizeCallbacks.forEach {
                it.onAuthorizeCanceled(getPlatformType())
            }
            // Clearing after dispatch means later results reach no one until callbacks are added
            // again.
            clearAuthorizeCallback()
        }
    }

    /**
     * 失败授权回调派发
     */
    override fun callbackFailed(error: AuthException) {
        AuthLogger.infoTagged(TAG, "callbackFailed error = $error")
        handler.post {
            onAuthorizeCallbacks.forEach {
                it.onAuthorizeFailed(getPlatformType(), error)
            }
            clearAuthorizeCallback()
        }
    }

    /**
     * 成功授权回调派发
     */
    override fun callbackSucceeded(authUserInfoBean: AuthUserInfo) {
        AuthLogger.infoTagged(TAG, "authSucceed Info = $authUserInfoBean")
        handler.post {
            onAuthorizeCallbacks.forEach {
                it.onAuthorizeSucceeded(getPlatformType(), authUserInfoBean)
            }
            clearAuthorizeCallback()
        }
    }

    /**
     * Only logs; this class holds no account state.
     */
    override fun clearAccount(context: Context) {
        AuthLogger.infoTagged(TAG, "clearAccount")
    }

    /**
     * A dispatch still queued when this runs will notify nobody.
     */
    fun clearAuthorizeCallback() {
        onAuthorizeCallbacks.clear()
    }

    /**
     * 发送开始授权
     */
    fun postAuthCallEvent() {
        // Only reports the start to statistics; it neither begins authorization nor touches the
        // callbacks.
        AuthStatistics.INSTANCE.reportShareAuthStart(getPlatformType())
    }
}
