/*
 * Base for per-platform share builders that turns an uncaught failure in a coroutine started with
 * exceptionHandler into a failed-share result. The handler finds this builder's platform object
 * through ShareProxyProvider and passes it the Intent from getFailedIntent through
 * onBroadcastReceiver, so listeners get it like any other result.
 */
package com.zentezo.component.share.lzsharebase.base

import android.content.Intent
import android.text.TextUtils
import com.zentezo.component.share.lzsharebase.ShareProxyProvider
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

abstract class BaseBuilder() {

    val exceptionHandler: CoroutineExceptionHandler

    init {
        // getPlatformType is abstract, but it is not called here, only later inside
        // handleException, so creating the handler in init does not depend on subclass state.
        exceptionHandler = BaseBuilderExceptionHandler(CoroutineExceptionHandler.Key, this)
    }

    // Reports an uncaught coroutine failure to the platform as a failed share
    private class BaseBuilderExceptionHandler(key: CoroutineContext.Key<*>, private val builder: BaseBuilder) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, e: Throwable) {
            ShareLogzUtil.logE(TAG, "coroutine exception platformType:${builder.getPlatformType()} errMsg:${e.message}")
            ShareLogzUtil.logE(TAG, e)
            // If the proxy is null or not a BasePlatform, the cast throws; that error is logged
            // and the failure is not reported.
            try {
                (ShareProxyProvider.getProxy(builder.getPlatformType()) as BasePlatform)
                    .onBroadcastReceiver(null, builder.getFailedIntent(e.message))
            } catch (e: Exception) {
                ShareLogzUtil.logE(TAG, e)
            }
        }
    }

    abstract fun getPlatformType(): Int

    private fun getFailedIntent(errorMessage: String?): Intent {
        val intent = android.content.Intent()
        // Status 2 equals BasePlatform.SHARE_STATUS_FAILED, so the default listener calls
        // onShareFailed; an empty message leaves errStr unset.
        intent.putExtra("status", 2)
        intent.putExtra("errCode", -1)
        intent.putExtra("shareType", getPlatformType())
        if (!TextUtils.isEmpty(errorMessage)) intent.putExtra("errStr", errorMessage)
        return intent
    }

    companion object {
        private const val TAG = "BaseBuilder"
    }

}
