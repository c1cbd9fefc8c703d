/*
 * Routes share, open-app and query requests to per-platform proxies held by ShareProxyProvider,
 * loading each platform's proxy on first use through checkIsInit before delegating. Results flow
 * back through a single stored callback slot, mOnShareCallback. Proxies are always handed the
 * internal shareCallback, which posts a ShareRds report and then forwards to whatever callback is
 * stored at delivery time, so the most recent caller hears the result. When the caller's context
 * is a LifecycleOwner, an observer clears that caller's callback on destroy. shareBean, shareKey
 * and show all end in the typed share methods; show first loads every listed platform and lets the
 * user pick one from a popup.
 */
package com.zentezo.component.share.lzsharesdk

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.zentezo.component.share.lzsharebase.ShareProxyProvider
import com.zentezo.component.share.lzsharebase.bean.LzBaseKeyShare
import com.zentezo.component.share.lzsharebase.bean.LzShareBean
import com.zentezo.component.share.lzsharebase.bean.LzPlatformConfig
import com.zentezo.component.share.lzsharebase.bean.LzTextKeyShare
import com.zentezo.component.share.lzsharebase.constant.PlatformType
import com.zentezo.component.share.lzsharebase.interfaces.IPlatform
import com.zentezo.component.share.lzsharebase.interfaces.OnOpenLaunchAppListener
import com.zentezo.component.share.lzsharebase.interfaces.OnShareCallback
import com.zentezo.component.share.lzsharebase.interfaces.ShareManager
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil
import com.zentezo.component.share.lzsharesdk.rds.ShareRds
import com.zentezo.component.share.lzsharesdk.ui.LzSharePopWindow
import com.zentezo.component.share.lzsharesdk.ui.dialog.LzShareCommonDialog
import com.zentezo.component.share.lzsharesdk.ui.interfaces.OnShareItemClickListener
import com.zentezo.component.share.lzsharesdk.utils.SystemUtil
import com.zentezo.component.share.lzsharebase.bean.LzAppKeyShare
import com.zentezo.component.share.lzsharebase.bean.LzImageKeyShare
import com.zentezo.component.share.lzsharebase.bean.LzMiniProgramKeyShare
import com.zentezo.component.share.lzsharebase.bean.LzMultiImageKeyShare
import com.zentezo.component.share.lzsharebase.bean.LzMusicKeyShare
import com.zentezo.component.share.lzsharebase.bean.LzMusicVideoKeyShare
import com.zentezo.component.share.lzsharebase.bean.LzVideoKeyShare
import com.zentezo.component.share.lzsharebase.bean.LzWebpageKeyShare

/**
 * LzShareManager 用于调起分享，保存共享回调。
 */
class LzShareManager : ShareManager {
    /**
     * Holds the process-wide singleton together with the log tag and the shared failure message.
     */
    companion object {

        private const val TAG = "LzShareManager"

        /**
         * Volatile makes an instance written inside the lock visible to threads that read it on
         * getInstance's unlocked fast path.
         */
        @Volatile
        private var instance: LzShareManager? = null

        /**
         * Double-checked locking. The outer null check avoids the lock once the instance exists.
         * The inner check, made while holding the lock, stops two threads that both saw null from
         * each creating an instance.
         */
        fun getInstance(): LzShareManager {
            return instance ?: synchronized(this) {
                instance ?: LzShareManager().also { instance = it }
            }
        }

        /**
         * Sent whenever checkIsInit reports false, which happens either because loading failed or
         * because no context was available to load with.
         */
        private const val errMsg = "The platform did not initialize or failed to initialize."
    }

    /**
     * Single slot for the caller's callback. Each share, open or show call overwrites it, so when
     * two requests overlap, both results reach whichever callback was stored last. The lifecycle
     * observer clears it, and getShareCallBack reads it.
     */
    private var mOnShareCallback: OnShareCallback? = null

    /**
     * Given to every proxy in place of the caller's callback. Each method first posts a ShareRds
     * report: canceled uses 1, succeeded uses 2 and failed uses 3. It then forwards to the stored
     * callback, if any. The report is posted even when no caller callback is stored.
     */
    internal val shareCallback = object : OnShareCallback {

        override fun onShareCanceled(platform: Int, message: String?) {
            // The message is prefixed with the platform name. A platform named "X" with message
            // "back" gives "X:back", and a null message becomes "X:null" through string
            // templating.
            ShareRds.postShareReport(
                platform,
                null,
                1,
                "${PlatformType.INSTANCE.getPlatformName(platform)}:$message"
            )
            // The callback is read at delivery time, not when the request was made, so a callback
            // cleared on destroy is simply skipped.
            getShareCallBack()?.onShareCanceled(platform, message)
        }

        override fun onShareFailed(platform: Int, message: String?) {
            ShareRds.postShareReport(
                platform,
                null,
                3,
                "${PlatformType.INSTANCE.getPlatformName(platform)}:$message"
            )
            getShareCallBack()?.onShareFailed(platform, message)
        }

        override fun onShareSucceeded(platform: Int, message: String?) {
            ShareRds.postShareReport(
                platform,
                null,
                2,
                "${PlatformType.INSTANCE.getPlatformName(platform)}:$message"
            )
            getShareCallBack()?.onShareSucceeded(platform, message)
        }

    }

    /**
     * Null is an expected state here, either after a destroy cleared the slot or when the caller
     * passed none. It is only logged.
     */
    private fun getShareCallBack(): OnShareCallback? {
        if (mOnShareCallback == null) ShareLogzUtil.logE(TAG,"getShareCallBack is NULL")
        return mOnShareCallback
    }

    private fun setShareCallBack(implOnShareCallback: OnShareCallback?) {
        mOnShareCallback = implOnShareCallback
    }

    /**
     * Shows a two-button dialog. Cancel only logs. Ok calls openApp with its own callback, and
     * because openApp stores that callback, it replaces whatever an earlier call had stored.
     */
    fun openAppUI(
        context: Context,
        platform: Int,
        title: String,
        msg: String,
        cancelTitle: String,
        okTitle: String
    ) {
        LzShareCommonDialog.showPosiNaviDialog(
            context, title, msg, cancelTitle,
            { ShareLogzUtil.logE("openApp cancel") }, okTitle,
            {
                // 调起应用
                openApp(context, platform, object : OnShareCallback {

                    override fun onShareCanceled(platform: Int, message: String?) {
                        ShareLogzUtil.logD(TAG, "")
                    }

                    override fun onShareFailed(platform: Int, message: String?) {
                        // The only visible outcome of the dialog flow is this long toast on
                        // failure; cancel and success are just logged.
                        Toast.makeText(
                            context,
                            R.string.lz_share_open_app_faile,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }

                    override fun onShareSucceeded(platform: Int, message: String?) {
                        ShareLogzUtil.logD(TAG, "")
                    }

                })
            }
        )
    }

    /**
     * 初始化对应平台
     * @param content 上下文件
     * @param sharePlatform 平台
     * @param callback 初始化结果回调
     */
    fun init(content: Context, sharePlatform: Int, callback: ((Boolean) -> Unit)? = null) {
        // Locks on the TAG string constant, the same monitor checkIsInit holds when it calls in
        // here. JVM monitors are reentrant, so that nested entry does not deadlock. An already
        // loaded platform reports true without loading again.
        synchronized(TAG) {
            if (ShareProxyProvider.checkIsInitProxy(sharePlatform)) {
                ShareLogzUtil.logD(TAG, "is inited")
                callback?.invoke(true)
            } else {
                // If loadProxy throws, the exception is logged and the callback gets false.
                try {
                    // Whatever result loadProxy hands to its lambda is forwarded unchanged. With a
                    // null callback, init just loads and reports nothing.
                    ShareProxyProvider.loadProxy(content, sharePlatform) {
                        callback?.invoke(it)
                    }
                } catch (e: Exception) {
                    ShareLogzUtil.logE(TAG, e)
                    callback?.invoke(false)
                }
            }
        }
    }

    /**
     * Tells the lambda whether the platform's proxy is ready, loading it on demand. A loaded
     * platform gives true at once. An unloaded one with a null context gives false. Otherwise init
     * decides. For example, shareText with a null context on a loaded platform passes this check
     * and then throws at context!!, which its catch turns into a failure.
     */
    private fun checkIsInit(
        context: Context?,
        sharePlatform: Int,
        mBooleanCallback: (Boolean) -> Unit
    ) {
        synchronized(TAG) {
            if (ShareProxyProvider.checkIsInitProxy(sharePlatform)) {
                mBooleanCallback(true)
            } else if (null == context) {
                ShareLogzUtil.logE(TAG, "checkIsInit faile context is NULL")
                mBooleanCallback(false)
            } else {
                init(context, sharePlatform, mBooleanCallback)
            }
        }
    }

    /**
     * Counts down from the list size and calls callback(true) once every platform has answered,
     * whatever each answer was, so a platform that failed to load still counts. For example, [1,
     * 3] starts at 2, drops to 1 after the first answer and fires at 0. Duplicate ids are counted
     * once per occurrence. With an empty list, forEach never runs and callback is never invoked.
     */
    private fun checkIsInit(
        context: Context?,
        sharePlatformList: List<Int>,
        callback: (Boolean) -> Unit
    ) {
        var size = sharePlatformList.size
        sharePlatformList.forEach {
            checkIsInit(context, it) {
                if (--size <= 0) {
                    callback(true)
                }
            }
        }
    }

    /**
     * Stores the callback and, for a non-null owner, adds an observer to that owner's lifecycle.
     * Several entry points call this, and each observer compares against the callback captured
     * when it was added.
     */
    internal fun setCallBackAndLifeObserver(
        context: LifecycleOwner?,
        implOnShareCallback: OnShareCallback
    ) {
        setShareCallBack(implOnShareCallback)
        // Each owner gets its own observer, which on destroy clears the stored callback only if
        // it is still the one that owner set.
        if (context != null) {
            ShareLogzUtil.logD(TAG, "context is lifecycleOwner addLifecycleObserver")
            context?.lifecycle?.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    // Dropping this owner's callback stops results from reaching a destroyed
                    // screen, while another screen's callback is left in place.
                    ShareLogzUtil.logD(TAG, "activity onDestroy clean share data")
                    // For example, screen A stores callback a, then screen B stores b. When A is
                    // destroyed, the slot holds b, a !== b, and b stays.
                    if (mOnShareCallback === implOnShareCallback) setShareCallBack(null)
                }
            })
        }
    }

    /**
     * 分享文字
     * @param context 上下文件
     * @param platform 平台
     * @param any 文字实体
     * @param onShareCallback 回调用的实例
     */
    internal fun shareText(
        context: Context?,
        platform: Int,
        any: Any?,
        onShareCallback: OnShareCallback?
    ) {
        // Stored before the init check, so a failure produced on the init path still reaches this
        // caller's callback through shareCallback.
        setShareCallBack(onShareCallback)
        // The share itself runs inside the check's lambda, after the platform has been loaded when
        // needed.
        checkIsInit(context, platform) { isInit: Boolean ->
            try {
                if (isInit) {
                    // Only a LifecycleOwner context with a non-null callback gets a destroy
                    // observer. Otherwise the callback stored above stays until a later call
                    // replaces it.
                    if (context is LifecycleOwner && onShareCallback != null) {
                        setCallBackAndLifeObserver(context, onShareCallback)
                    }
                    // The proxy receives shareCallback, not the caller's callback, so every result
                    // it delivers is reported to ShareRds before being forwarded.
                    ShareProxyProvider
                        .getProxy(platform)
                        .shareText(context!!, any, shareCallback)
                } else {
                    // The init failure also goes through shareCallback, so it is reported and
                    // forwarded just like a proxy result.
                    shareCallback.onShareFailed(platform, errMsg)
                }
            } catch (e: Exception) {
                ShareLogzUtil.logW(TAG, e)
                // Any exception from getProxy, the context!! assertion or the proxy call becomes a
                // failure carrying the exception's message, which may be null.
                shareCallback.onShareFailed(platform, e.message)
            }
        }
    }

    /**
     * 分享图片
     * @param context 上下文件
     * @param platform 平台
     * @param any 图片实体
     * @param onShareCallback 回调用的实例
     */
    internal fun shareImage(
        context: Context?,
        platform: Int,
        any: Any?,
        onShareCallback: OnShareCallback?
    ) {
        // Same store, check, observe, delegate sequence as shareText. Only the proxy method
        // differs, here shareImage with the image payload.
        setShareCallBack(onShareCallback)
        checkIsInit(context, platform) { isInit: Boolean ->
            try {
                if (isInit) {
                    if (context is LifecycleOwner && onShareCallback != null) {
                        setCallBackAndLifeObserver(context, onShareCallback)
                    }
                    // The payload is passed through untyped; interpreting it is left to the
                    // platform proxy.
                    ShareProxyProvider
                        .getProxy(platform)
                        .shareImage(context!!, any, shareCallback)
                } else {
                    shareCallback.onShareFailed(platform, errMsg)
                }
            } catch (e: Exception) {
                ShareLogzUtil.logW(TAG, e)
                shareCallback.onShareFailed(platform, e.message)
            }
        }
    }

    /**
     * 分享视频
     * @param context 上下文件
     * @param platform 平台
     * @param any 视频实体
     * @param onShareCallback 回调用的实例
     */
    internal fun shareVideo(
        context: Context?,
        platform: Int,
        any: Any?,
        onShareCallback: OnShareCallback?
    ) {
        // Follows the shareText sequence, ending in the proxy's shareVideo.
        setShareCallBack(onShareCallback)
        checkIsInit(context, platform) { isInit: Boolean ->
            try {
                if (isInit) {
                    if (context is LifecycleOwner && onShareCallback != null) {
                        setCallBackAndLifeObserver(context, onShareCallback)
                    }
                    ShareProxyProvider
                        .getProxy(platform)
                        .shareVideo(context!!, any, shareCallback)
                } else {
                    shareCallback.onShareFailed(platform, errMsg)
                }
            } catch (e: Exception) {
                ShareLogzUtil.logW(TAG, e)
                shareCallback.onShareFailed(platform, e.message)
            }
        }
    }

    /**
     * 分享音乐
     * @param context 上下文件
     * @param platform 平台
     * @param any 音乐实体
     * @param onShareCallback 回调用的实例
     */
    internal fun shareMusic(
        context: Context?,
        platform: Int,
        any: Any?,
        onShareCallback: OnShareCallback?
    ) {
        // Follows the shareText sequence, ending in the proxy's shareMusic.
        setShareCallBack(onShareCallback)
        checkIsInit(context, platform) { isInit: Boolean ->
            try {
                if (isInit) {
                    if (context is LifecycleOwner && onShareCallback != null) {
                        setCallBackAndLifeObserver(context, onShareCallback)
                    }
                    ShareProxyProvider
                        .getProxy(platform)
                        .shareMusic(context!!, any, shareCallback)
                } else {
                    shareCallback.onShareFailed(platform, errMsg)
                }
            } catch (e: Exception) {
                ShareLogzUtil.logW(TAG, e)
                shareCallback.onShareFailed(platform, e.message)
            }
        }
    }

    /**
     * 分享音乐视频scene
     * @param context 上下文件
     * @param platform 平台
     * @param any 音乐视频实体
     * @param onShareCallback 回调用的实例
     */
    internal fun shareMusicVideo(
        context: Context?,
        platform: Int,
        any: Any?,
        onShareCallback: OnShareCallback?
    ) {
        // Follows the shareText sequence, ending in the proxy's shareMusicVideo. shareBean reaches
        // it with type 7, and shareKey with LzMusicVideoKeyShare.
        setShareCallBack(onShareCallback)
        checkIsInit(context, platform) { isInit: Boolean ->
            try {
                if (isInit) {
                    if (context is LifecycleOwner && onShareCallback != null) {
                        setCallBackAndLifeObserver(context, onShareCallback)
                    }
                    ShareProxyProvider
                        .getProxy(platform)
                        .shareMusicVideo(context!!, any, shareCallback)
                } else {
                    shareCallback.onShareFailed(platform, errMsg)
                }
            } catch (e: Exception) {
                ShareLogzUtil.logW(TAG, e)
                shareCallback.onShareFailed(platform, e.message)
            }
        }
    }

    /**
     * 分享web
     * @param context 上下文件
     * @param platform 平台
     * @param any Web实体
     * @param onShareCallback 回调用的实例
     */
    internal fun shareWeb(
        context: Context?,
        platform: Int,
        any: Any?,
        onShareCallback: OnShareCallback?
    ) {
        // Follows the shareText sequence, ending in the proxy's shareWeb.
        setShareCallBack(onShareCallback)
        checkIsInit(context, platform) { isInit: Boolean ->
            try {
                if (isInit) {
                    if (context is LifecycleOwner && onShareCallback != null) {
                        setCallBackAndLifeObserver(context, onShareCallback)
                    }
                    ShareProxyProvider
                        .getProxy(platform)
                        .shareWeb(context!!, any, shareCallback)
                } else {
                    shareCallback.onShareFailed(platform, errMsg)
                }
            } catch (e: Exception) {
                ShareLogzUtil.logW(TAG, e)
                shareCallback.onShareFailed(platform, e.message)
            }
        }
    }

    /**
     * 分享小程序
     * @param context 上下文件
     * @param platform 平台
     * @param any 小程序实体
     * @param onShareCallback 回调用的实例
     */
    internal fun shareMiniProgram(
        context: Context?,
        platform: Int,
        any: Any?,
        onShareCallback: OnShareCallback?
    ) {
        // Follows the shareText sequence, ending in the proxy's shareMiniProgram. That is a share,
        // unlike openMiniProgram, which launches one.
        setShareCallBack(onShareCallback)
        checkIsInit(context, platform) { isInit: Boolean ->
            try {
                if (isInit) {
                    if (context is LifecycleOwner && onShareCallback != null) {
                        setCallBackAndLifeObserver(context, onShareCallback)
                    }
                    ShareProxyProvider
                        .getProxy(platform)
                        .shareMiniProgram(context!!, any, shareCallback)
                } else {
                    shareCallback.onShareFailed(platform, errMsg)
                }
            } catch (e: Exception) {
                ShareLogzUtil.logW(TAG, e)
                shareCallback.onShareFailed(platform, e.message)
            }
        }
    }

    /**
     * 分享 APP
     * @param context 上下文件
     * @param platform 平台
     * @param any APP分享实体
     * @param onShareCallback 回调用的实例
     */
    internal fun shareApp(
        context: Context?,
        platform: Int,
        any: Any?,
        onShareCallback: OnShareCallback?
    ) {
        // Follows the shareText sequence, ending in the proxy's shareApp.
        setShareCallBack(onShareCallback)
        checkIsInit(context, platform) { isInit: Boolean ->
            try {
                if (isInit) {
                    if (context is LifecycleOwner && onShareCallback != null) {
                        setCallBackAndLifeObserver(context, onShareCallback)
                    }
                    ShareProxyProvider
                        .getProxy(platform)
                        .shareApp(context!!, any, shareCallback)
                } else {
                    shareCallback.onShareFailed(platform, errMsg)
                }
            } catch (e: Exception) {
                ShareLogzUtil.logW(TAG, e)
                shareCallback.onShareFailed(platform, e.message)
            }
        }
    }

    /**
     * 销毁各平台实例
     * @param context 上下文件
     */
    fun destroy(context: Context?) {
        // Destroys each loaded proxy and then empties the map, so the next call that goes through
        // checkIsInit loads the platform again. An exception from one proxy's destroy ends the
        // loop before the clear and is only logged.
        try {
            ShareProxyProvider.proxys.forEach {
                it.value.destroy()
            }
            ShareProxyProvider.proxys.clear()
        } catch (e: Exception) {
            ShareLogzUtil.logE(TAG, e)
        }
    }

    /**
     * 获取各个平台的配置信息
     * @param context 上下文件
     */
    fun getPlatformConfig(context: Context, sharePlatform: Int, callback: (LzPlatformConfig?) -> Unit) {
        // Passes straight through to the provider without the init check, so calling it does not
        // load the platform here.
        ShareProxyProvider.getPlatformConfig(context, sharePlatform, callback)
    }

    /**
     * 获取分享SDK版本
     * @param context 上下文件
     * @param platform 平台id
     * @param callback 回调
     */
    fun getSdkVersion(context: Context, platform: Int, callback: (String) -> Unit) {
        // The version arrives through the callback, not a return value. The ?. and !! make a
        // missing proxy or a null version throw inside the try, so both end in the fallback.
        checkIsInit(context, platform) {
            if (it) {
                try {
                    callback(
                        ShareProxyProvider
                            .getProxy(platform)?.getSdkVersion(context)!!
                    )
                    // Returning here skips the fallback. Init false gives "unknow", and init true
                    // with a thrown exception is logged and then also gives "unknow".
                    return@checkIsInit
                } catch (e: Exception) {
                    ShareLogzUtil.logW(TAG, e)
                }
            }
            callback("unknow")
        }
    }

    /**
     * 查询APP是否已安装
     * @param context 上下文件
     * @param platform 平台id
     * @param callback 回调
     */
    fun isInstall(context: Context, platform: Int, callback: (Boolean) -> Unit) {
        // Same shape as getSdkVersion: a platform that is not initialized, or any exception,
        // yields false.
        checkIsInit(context, platform) {
            if (it) {
                try {
                    callback(
                        ShareProxyProvider
                            .getProxy(platform).isAppInstalled(context)
                    )
                    return@checkIsInit
                } catch (e: Exception) {
                    ShareLogzUtil.logE(TAG, e)
                }
            }
            callback(false)
        }
    }

    /**
     * 调起APP
     * @param context 上下文
     * @param platform 平台id
     * @param onShareCallback 结果回调.
     */
    fun openApp(
        context: Context,
        platform: Int,
        onShareCallback: OnShareCallback?
    ) {
        // Unlike the share methods, the proxy's openApp gets no callback argument. The failure
        // paths here still go through shareCallback.
        setShareCallBack(onShareCallback)
        checkIsInit(context, platform) { isInit: Boolean ->
            try {
                if (isInit) {
                    if (context is LifecycleOwner && onShareCallback != null) {
                        setCallBackAndLifeObserver(context, onShareCallback)
                    }
                    ShareProxyProvider
                        .getProxy(platform)
                        .openApp(context)
                } else {
                    shareCallback.onShareFailed(platform, errMsg)
                }
            } catch (e: Exception) {
                ShareLogzUtil.logW(TAG, e)
                shareCallback.onShareFailed(platform, e.message)
            }
        }
    }

    /**
     * 调起小程序
     * @param context 上下文
     * @param any 调起实体
     * @param onShareCallback 结果回调.
     */
    fun openMiniProgram(
        context: Context,
        any: Any?,
        onShareCallback: OnShareCallback? = null
    ) {
        // Registration happens before the init check, so a LifecycleOwner with a callback gets the
        // observer even if init then fails.
        if (context is LifecycleOwner && onShareCallback != null)
            setCallBackAndLifeObserver(context, onShareCallback)
        else setShareCallBack(onShareCallback)
        // Only platform 1 is initialized, yet any of 1, 8 or 9 may serve the call. When init
        // fails, the caller's callback gets a failure for platform 1.
        checkIsInit(context, 1) { isInit: Boolean ->
            if (isInit) {
                try {
                    // 依次尝试平台 1、8、9 的实例
                    (ShareProxyProvider
                        .getProxy(1)
                        ?: ShareProxyProvider
                            .getProxy(8)
                        ?: ShareProxyProvider
                            .getProxy(9))
                        .openMiniProgram(context, any)
                } catch (e: Exception) {
                    ShareLogzUtil.logW(TAG, e)
                    // Failures here go straight to the caller's callback rather than through
                    // shareCallback, so no ShareRds report is posted for them.
                    onShareCallback?.onShareFailed(1, e.message)
                }
            } else {
                // A null onShareCallback means init failure is silent apart from the stored slot,
                // which is not used here.
                onShareCallback?.onShareFailed(1, errMsg)
            }
        }
    }

    /**
     * 共享的一些因素被跳转到目标应用程序，需要设置启动目标应用程序后的回调监听器
     * @param context 上下文件
     * @param platform 平台id
     * @param onOpenLaunchAppListener 具体的回调监听器
     * @return 总是返回 true
     */
    fun setOpenLaunchApp(
        context: Context,
        platform: Int,
        onOpenLaunchAppListener: OnOpenLaunchAppListener
    ): Boolean {
        // The listener is set only if the platform initializes and the proxy call does not throw.
        // Failures are only logged.
        checkIsInit(context, platform) {
            if (it) {
                try {
                    ShareProxyProvider
                        .getProxy(platform)
                        .setOpenLaunchApp(context, onOpenLaunchAppListener)
                } catch (e: Exception) {
                    ShareLogzUtil.logW(TAG, e)
                }
            }
        }
        // The value says nothing about whether the listener was actually set.
        return true
    }

    /**
     * 根据Bean 分享
     * @param context 上下文实例
     * @param platform 平台id
     * @param shareType 分享类型
     * @param shareBean 保存分享数据的Bean
     * @param onShareCallback 结果回调.
     */
    fun shareBean(
        context: Context,
        platform: Int,
        shareType: Int,
        shareBean: LzShareBean?,
        onShareCallback: OnShareCallback?
    ) {
        // The same callback is registered again inside the typed share method reached below.
        if (context is LifecycleOwner && onShareCallback != null)
            setCallBackAndLifeObserver(context, onShareCallback)
        else setShareCallBack(onShareCallback)
        // This check loads the platform, so the typed method's own check finds it loaded and goes
        // straight on.
        checkIsInit(context, platform) {
            if (it) {
                // shareType selects the typed method: 0 text, 1 image, 2 video, 3 music, 4 web, 5
                // mini program, 6 app, 7 music video. The bean itself is the payload in every
                // case.
                when (shareType) {
                    0 ->
                        shareText(
                            context,
                            platform,
                            shareBean,
                            onShareCallback
                        )
                    1 ->
                        shareImage(
                            context,
                            platform,
                            shareBean,
                            onShareCallback
                        )
                    2 ->
                        shareVideo(
                            context,
                            platform,
                            shareBean,
                            onShareCallback
                        )
                    3 ->
                        shareMusic(
                            context,
                            platform,
                            shareBean,
                            onShareCallback
                        )
                    4 ->
                        shareWeb(
                            context,
                            platform,
                            shareBean,
                            onShareCallback
                        )
                    5 ->
                        shareMiniProgram(
                            context,
                            platform,
                            shareBean,
                            onShareCallback
                        )
                    6 ->
                        shareApp(
                            context,
                            platform,
                            shareBean,
                            onShareCallback
                        )

                    7 ->
                        shareMusicVideo(
                            context,
                            platform,
                            shareBean,
                            onShareCallback
                        )
                    else -> {
                        // Unknown types report platform -1 directly to the caller's callback,
                        // bypassing ShareRds. For example, shareType 9 gives a message ending
                        // "current ShareType= 9".
                        onShareCallback?.onShareFailed(
                            -1,
                            " shareBean error please set ShareType,current ShareType= $shareType"
                        )
                    }
                }
            } else shareCallback.onShareFailed(platform, errMsg)
        }
    }

    /**
     * 根据key类型分享
     * [LzBaseKeyShare]
     */
    fun shareKey(
        context: Context,
        platform: Int,
        keyShare: LzBaseKeyShare?,
        onShareCallback: OnShareCallback?
    ) {
        // Stored before the clipboard branch, so its result below reaches this caller's callback.
        if (context is LifecycleOwner && onShareCallback != null)
            setCallBackAndLifeObserver(context, onShareCallback)
        else setShareCallBack(onShareCallback)
        // 平台 10 的文字分享直接复制到剪贴板
        if (keyShare is LzTextKeyShare && platform == 10) {
            // This path needs no proxy or init check. The toast appears only when the copy
            // succeeds. Both outcomes go through shareCallback with an empty message, so both are
            // reported to ShareRds.
            val copied = SystemUtil.copyToClipboard(context, keyShare.text)
            if (copied) {
                Toast.makeText(
                    context,
                    context.getString(R.string.lz_share_has_copy_url),
                    Toast.LENGTH_LONG
                ).show()
            }
            if (copied) {
                shareCallback.onShareSucceeded(10, "")
            } else {
                shareCallback.onShareFailed(10, "")
            }
            // Returning here keeps the text from also being sent to a proxy for platform 10.
            return
        }
        checkIsInit(context, platform) {
            if (it) {
                // Dispatch is by the runtime type of keyShare. Image and multi-image keys both go
                // to shareImage, and the key object itself becomes the proxy payload.
                if (keyShare is LzImageKeyShare || keyShare is LzMultiImageKeyShare) {
                    shareImage(
                        context,
                        platform,
                        keyShare,
                        onShareCallback
                    )
                } else if (keyShare is LzVideoKeyShare) {
                    shareVideo(
                        context,
                        platform,
                        keyShare,
                        onShareCallback
                    )
                } else if (keyShare is LzWebpageKeyShare) {
                    shareWeb(
                        context,
                        platform,
                        keyShare,
                        onShareCallback
                    )
                } else if (keyShare is LzMusicKeyShare) {
                    shareMusic(
                        context,
                        platform,
                        keyShare,
                        onShareCallback
                    )
                } else if (keyShare is LzMusicVideoKeyShare) {
                    shareMusicVideo(
                        context,
                        platform,
                        keyShare,
                        onShareCallback
                    )
                } else if (keyShare is LzMiniProgramKeyShare) {
                    shareMiniProgram(
                        context,
                        platform,
                        keyShare,
                        onShareCallback
                    )
                } else if (keyShare is LzAppKeyShare) {
                    shareApp(
                        context,
                        platform,
                        keyShare,
                        onShareCallback
                    )
                } else if (keyShare is LzTextKeyShare) {
                    shareText(
                        context,
                        platform,
                        keyShare,
                        onShareCallback
                    )
                } else {
                    // Reached when keyShare is null or of a type not checked above. The message is
                    // reported through shareCallback.
                    shareCallback.onShareFailed(
                        platform,
                        " show error param is NULL"
                    )
                }
            } else shareCallback.onShareFailed(platform, errMsg)
        }
    }

    /**
     * 弹窗显示
     */
    fun show(
        context: Context?,
        platformList: List<Int>,
        keyShare: LzBaseKeyShare?,
        onShareCallback: OnShareCallback?,
        onShareItemClickListener: OnShareItemClickListener?
    ) {
        // The checks below run only after every listed platform's init attempt has answered.
        checkIsInit(context, platformList) {
            if (null == keyShare) {
                onShareCallback?.onShareFailed(-1, " show error param is NULL")
                // A null key is reported as platform -1 straight to the caller, with no ShareRds
                // report.
                return@checkIsInit
            }
            // The keys of this map are platform ids converted to strings.
            val injectPlatformMap = ShareProxyProvider.proxys
            if (injectPlatformMap.isEmpty()) {
                onShareCallback?.onShareFailed(-1, " show error injectPlatformMap is NULL or Empty")
                return@checkIsInit
            }
            // The popup needs an Activity, so a plain Context fails here after loading has already
            // happened.
            if (context !is Activity) {
                onShareCallback?.onShareFailed(-1, " show error lzSharePopupWindow depend on activity")
                return@checkIsInit
            }
            // Keeps only platforms whose proxy is loaded, in platformList order. For example, [1,
            // 8] with only "1" in the map gives a one-entry list; an unloaded id is dropped
            // without error.
            val platList = ArrayList<IPlatform>()
            platformList.forEach { it ->
                if (null != injectPlatformMap[it.toString()]) {
                    val nextPlatform = injectPlatformMap[it.toString()]
                    platList.add(nextPlatform!!)
                }
            }
            // The flag is whether 10 appears in platformList, independent of whether a proxy for
            // 10 is loaded.
            val lzSharePopupWindow = LzSharePopWindow(
                context, platformList.contains(10), platList
            )
            try {
                // On a tap, the popup is destroyed first, then the item listener runs, then
                // shareKey shares the same keyShare to the tapped platform with the same callback.
                lzSharePopupWindow.show(object : OnShareItemClickListener {
                    override fun OnShareItemClick(context: Context, platform: Int) {
                        lzSharePopupWindow.destroy()
                        onShareItemClickListener?.OnShareItemClick(context, platform)
                        shareKey(context, platform, keyShare, onShareCallback)
                    }
                })
            } catch (e: Exception) {
                // Exceptions from showing the popup are only logged; the caller's callback is not
                // told.
                ShareLogzUtil.logE(TAG, e)
            }
        }
    }
}
