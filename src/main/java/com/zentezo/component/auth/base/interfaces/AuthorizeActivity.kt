/*
 * Base activity for a third-party authorization screen. A subclass supplies authorizeProxy, and
 * this class forwards success, failure or cancel to it, then closes the screen and calls release.
 * Subclasses record progress with setAuthorizeState; if the activity is destroyed while that state
 * is start or processing, a cancel is reported. With onResumeTimeoutCheck on, later resumes start
 * a timer that reports failure code -5 unless onStop cancels it first.
 */
package com.zentezo.component.auth.base.interfaces

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.zentezo.component.auth.base.R
import com.zentezo.component.auth.base.interfaces.impl.BaseAuthorize
import com.zentezo.component.auth.base.utils.AuthLogger
import fa.AuthException
import fa.AuthUserInfo

abstract class AuthorizeActivity : AppCompatActivity(), InternalAuthorizeCallback {
    private var authorizeState: Int = AUTHORIZE_NONE

    //------------如果试图定制以下的一些参数，子类必须重写对应的函数即可----------
    abstract val authorizeProxy: BaseAuthorize

    abstract val logTag: String

    /**
     * 是否重写系统转场动画
     */
    open val shouldOverridePendingTransition: Boolean = false


    //----------------------以下函数为代理父类的实践，请勿更改-------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.finishCalled = false
        try {
            setTransparentStatusBar()
            // The result is discarded; the call only matters if it throws, which closes the screen
            // at once.
            authorizeProxy.getPlatformType()
        } catch (e: Exception) {
            AuthLogger.errorTagged(logTag,
                e.message + ", Maybe app is been recycled,now finish " + logTag + " activity")
            checkShouldCallFinish()
            return
        }
    }


    /**
     * 是否在onActivityResult 时, 直接调用finish(),
     *
     *
     * 有些第三方在获取授权回调时就直接返回了, 有些第三方需要等 [.onResume] 回来时再回调,
     *
     *
     * 可根据第三方自己的情况而定
     */
    open val autoFinishAfterOnActivityResult: Boolean = true

    open val onResumeTimeoutCheck: Boolean = false

    /**
     * 8000 ms, the delay before a resumed screen reports a timeout.
     */
    open val timeoutCheckDuration: Long = 8 * 1000
    private var firstResume = true

    override fun onResume() {
        super.onResume()
        // The first resume follows onCreate and is skipped. A later one, such as coming back from
        // another app, removes any pending timeout before posting a new one, so only one is
        // queued.
        if (!firstResume) {
            if (onResumeTimeoutCheck) {
                handler.removeCallbacks(timeOutRunnable)
                handler.postDelayed(timeOutRunnable, timeoutCheckDuration)
            }
        } else {
            firstResume = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancels the pending timeout when the screen leaves the foreground, so time spent in
        // another app does not count.
        if (onResumeTimeoutCheck) {
            handler.removeCallbacks(timeOutRunnable)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Setting finishCalled first keeps a later callback's checkShouldCallFinish from calling
        // finish again; release still runs then.
        if (autoFinishAfterOnActivityResult) {
            finishCalled = true
            finish()

            if (shouldOverridePendingTransition) {
                overridePendingTransition(R.anim.no_aim, R.anim.no_aim)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once a callback has set AUTHORIZE_CALLBACKED, destruction reports nothing more.
        if (authorizeState == AUTHORIZE_START || authorizeState == AUTHORIZE_PROCESSING) {
            callbackCanceled()
            AuthLogger.debugTagged(logTag, "onDestroy is commit callbackCanceled")
        } else {
            AuthLogger.debugTagged(logTag, "onDestroy with no any action")
        }
    }

    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread.
     */
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val timeOutRunnable = Runnable {
        callbackFailed(AuthException("Authorize timeout", -5))
    }


    fun setAuthorizeState(authorizeState: Int) {
        this.authorizeState = authorizeState
    }


    private var finishCalled = false
    /**
     * Calls finish unless onActivityResult already did; release runs on every call.
     */
    private fun checkShouldCallFinish() {
        if (!finishCalled) {
            finish()
            if (shouldOverridePendingTransition) {
                overridePendingTransition(R.anim.no_aim, R.anim.no_aim)
            }
        }
        release()
    }

    override fun callbackCanceled() {
        // State becomes AUTHORIZE_CALLBACKED only if the proxy returns normally, and the finally
        // block closes the screen either way. The two methods below follow the same pattern.
        try {
            authorizeProxy.callbackCanceled()
            setAuthorizeState(AUTHORIZE_CALLBACKED)
        } catch (e: Exception) {
            AuthLogger.errorTagged(logTag,
                e.message + ", Maybe app is been recycled,now finish " + logTag + " activity")
        } finally {
            checkShouldCallFinish()
        }
    }

    override fun callbackFailed(error: AuthException) {
        try {
            authorizeProxy.callbackFailed(error)
            setAuthorizeState(AUTHORIZE_CALLBACKED)
        } catch (e: Exception) {
            AuthLogger.errorTagged(logTag,
                e.message + ", Maybe app is been recycled,now finish " + logTag + " activity")
        } finally {
            checkShouldCallFinish()
        }
    }

    override fun callbackSucceeded(authUserInfoBean: AuthUserInfo) {
        try {
            authorizeProxy.callbackSucceeded(authUserInfoBean)
            setAuthorizeState(AUTHORIZE_CALLBACKED)
        } catch (e: Exception) {
            AuthLogger.errorTagged(logTag,
                e.message + ", Maybe app is been recycled,now finish " + logTag + " activity")
        } finally {
            checkShouldCallFinish()
        }
    }

    open fun release() {

    }

    /**
     * Lets content draw under a transparent status bar; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
     * needed for statusBarColor to apply.
     */
    private fun setTransparentStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) // 清除透明状态栏
        //内容布局延伸到状态栏下方
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT // 设置透明
    }


    /**
     * 内部问题、异常等情况下 code 为 -1
     */
    fun callbackFailed(msg: String?, code: Int?) {
        callbackFailed(AuthException(msg, code))
    }


    /**
     * Logs the throwable, then reports its message with code -1, the code used for internal
     * errors.
     */
    fun callbackFailed(e: Exception) {
        AuthLogger.errorTaggedThrowable(logTag, e)
        callbackFailed(AuthException(e.message, -1))
    }

    companion object {
        /**
         * authorizeState starts at AUTHORIZE_NONE. START and PROCESSING mean an authorization is
         * in flight, and CALLBACKED means a result has reached the proxy.
         */
        const val AUTHORIZE_NONE = 0
        const val AUTHORIZE_START = 1
        const val AUTHORIZE_PROCESSING = 2
        const val AUTHORIZE_CALLBACKED = 3
    }
}
