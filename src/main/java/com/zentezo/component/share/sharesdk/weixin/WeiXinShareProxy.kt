/*
 * Adapts the WeChat open SDK to the share platform base. A JSON config supplies an app id and a
 * scene. Each share type hands its parameters to a builder, whose callback yields a
 * SendMessageToWX.Req, and that request is sent on an IO coroutine through a shared IWXAPI.
 * Results arrive as broadcasts relayed by WXCallBackReceiver, and the listener registered in init
 * maps them to the stored share callback. The API object, app id, launch listener map and message
 * cache live in the companion, so all instances share them.
 */
package com.zentezo.component.share.sharesdk.weixin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.zentezo.component.opensdk.weixin.receiver.WXCallBackReceiver
import com.zentezo.component.share.lzsharebase.base.BasePlatform
import com.zentezo.component.share.lzsharebase.interfaces.IShareMsgBuildListener
import com.zentezo.component.share.lzsharebase.interfaces.OnOpenLaunchAppListener
import com.zentezo.component.share.lzsharebase.interfaces.OnShareCallback
import com.zentezo.component.share.lzsharebase.utils.JsonUtils
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil
import com.zentezo.component.share.sharesdk.weixin.builder.WXBuilderUtils
import com.zentezo.component.share.sharesdk.weixin.builder.WXImageBuilder
import com.zentezo.component.share.sharesdk.weixin.builder.WXMiniBuilder
import com.zentezo.component.share.sharesdk.weixin.builder.WXMusicBuilder
import com.zentezo.component.share.sharesdk.weixin.builder.WXMusicVideoBuilder
import com.zentezo.component.share.sharesdk.weixin.builder.WXTextBuilder
import com.zentezo.component.share.sharesdk.weixin.builder.WXVideoBuilder
import com.zentezo.component.share.sharesdk.weixin.builder.WXWebBuilder
import com.zentezo.component.share.sharesdk.weixin.config.WXConfig
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.state.CurrentValueHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * A null, empty or unparsable config leaves mWxConfig null and appId null, so getWxApi cannot
 * build a new API from this instance's id.
 */
class WeiXinShareProxy(config: String?) : BasePlatform() {
    private var mWxConfig: WXConfig? = null

    /**
     * Kept so destroy removes exactly this instance's listener from WXCallBackReceiver.
     */
    private var wxCallBackReceiverListener: WXCallBackReceiver.WXCallBackReceiverListener? = null

    init {
        mWxConfig = if (config.isNullOrEmpty()) null else try {
            JsonUtils.gson.fromJson(config, WXConfig::class.java)
        } catch (e: Exception) {
            ShareLogzUtil.logE(e)
            null
        }
        // Writes the shared companion appId, so the most recently constructed instance decides
        // which id later getWxApi calls and the refresh receiver use.
        appId = mWxConfig?.appId
        if (mWxConfig == null) {
            ShareLogzUtil.logE(getTag(), " wxConfig init error please check doc")
        } else {
            ShareLogzUtil.logD(getTag(), "wxConfig=$mWxConfig")
        }
        CurrentValueHolder.currentValue = appId
        addBackReceiverListener(defaultCallBackReceiverListener)
        addWXCallBackReceiverListener()
    }


    companion object{
        const val wxPackName ="com.tencent.mm"

        /**
         * Shared by every instance; destroy on any instance nulls it, and the next getWxApi call
         * then builds a new one.
         */
        var mWxApi: IWXAPI? = null

        /**
         * Assigned once the refresh receiver is registered and never cleared, so a rebuild after
         * destroy does not register a second receiver.
         */
        private var refreshReceiver: BroadcastReceiver? = null

        fun getWxApi(_context: Context?): IWXAPI? {
            // The API object is built once and reused until destroy() clears it. After that the
            // next call builds it again; the refresh receiver is registered only once.
            if (mWxApi == null) {
                if (_context== null) {
                    ShareLogzUtil.logE(Companion::class.java.simpleName, "shareStart error context is NULL")
                    return null
                }
                // Both an empty id and the literal text "null" make the call return null without
                // creating anything.
                if (TextUtils.isEmpty(appId) || "null" == appId) {
                    ShareLogzUtil.logE(Companion::class.java.simpleName, " shareStart wxConfig appId is NULL")
                    return null
                }
                mWxApi = WXAPIFactory.createWXAPI(_context, appId, false)
                // If registerApp or the receiver registration throws, the error is only logged and
                // the API created above is still returned.
                try {
                    mWxApi?.registerApp(appId)
                    // On a rebuild the existing receiver stays in place; it reads mWxApi when a
                    // broadcast arrives, so it re-registers the new object.
                    if (refreshReceiver != null) return mWxApi
                    // re-register the app whenever WeChat asks for a refresh
                    val receiver = object : BroadcastReceiver() {
                        override fun onReceive(context: Context?, intent: Intent?) {
                            mWxApi?.registerApp(appId)
                        }
                    }
                    val action = object :IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP") {}
                    // From API 34 the exported flag is passed explicitly so the broadcast sent by
                    // another app can reach this receiver; older versions use the two-argument
                    // overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        _context.applicationContext.registerReceiver(receiver, action, Context.RECEIVER_EXPORTED)
                    }else{
                        _context.applicationContext.registerReceiver(receiver, action)
                    }
                    refreshReceiver = receiver
                }catch (e:Exception){
                    ShareLogzUtil.logE(Companion::class.java.simpleName, e)
                }
            }
            return mWxApi
        }

        var appId: String? = null

        /**
         * Keyed by scene, so each scene holds one listener and a later registration replaces the
         * earlier one.
         */
        var mOnOpenLaunchAppListenerMap: MutableMap<String, OnOpenLaunchAppListener> = HashMap()

        /**
         * Launch intents received while the listener map is empty; null when nothing is cached.
         * Both readers and writers lock on the object returned by getTag().
         */
        var messageList: MutableList<Intent?>? = null
    }

    /**
     * Every instance registers its own listener, so one share broadcast reaches all of them; each
     * acts only when the transaction contains its own scene, e.g. an instance with scene "moments"
     * ignores a transaction that lacks that text.
     */
    private fun addWXCallBackReceiverListener() {
        wxCallBackReceiverListener = object : WXCallBackReceiver.WXCallBackReceiverListener {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) {
                    ShareLogzUtil.logE("WXCallBackReceiver", "onReceive error intent is NULL")
                    return
                }
                val transaction = intent.getStringExtra("transaction")
                // Transactions that WXBuilderUtils does not recognise as shares are handled as
                // launch messages carrying a messageExt extra.
                if (!WXBuilderUtils.isShareTransaction(transaction)) {
                    synchronized(getTag()) {
                        if (mOnOpenLaunchAppListenerMap.isEmpty()) {
                            // no listener registered yet: keep the intent until setOpenLaunchApp is called
                            if (messageList == null) {
                                messageList = ArrayList()
                            }
                            messageList?.apply {
                                // Intent does not override equals, so this only skips re-adding
                                // the very same object.
                                if (!contains(intent)) {
                                    add(intent)
                                    ShareLogzUtil.logD(getTag(), "mOnOpenLaunchAppListenerMap is empty add intent to cache")
                                }
                            }
                        } else {
                            // When the map has entries but none for this scene, the ?. call does
                            // nothing and the message is neither delivered nor cached.
                            mOnOpenLaunchAppListenerMap[scene]?.onOpenLaunchApp(platformType,
                                intent.getStringExtra("messageExt"))
                        }
                    }
                } else if (transaction!!.contains(scene)) {
                    ShareLogzUtil.logD(getTag(), "onReceive intent(监听到微信回调广播) transaction=$transaction")
                    // A missing errCode defaults to -1, which matches neither ERR_OK nor
                    // ERR_USER_CANCEL and is reported as a failure.
                    val errCode = intent.getIntExtra("errCode", -1)
                    val errStr = intent.getStringExtra("errStr")
                    val extras =  "errStr=$errStr,errCode=$errCode"
                    ShareLogzUtil.logD(getTag(), "onShareCanceled platformId=$platformType,$extras")
                    when (errCode) {
                        BaseResp.ErrCode.ERR_OK -> {
                            // shareCallBack is whichever callback this instance stored most
                            // recently, not necessarily the one passed with the request that
                            // produced this broadcast.
                            shareCallBack?.onShareSucceeded(platformType, extras)
                        }
                        BaseResp.ErrCode.ERR_USER_CANCEL -> {
                            shareCallBack?.onShareCanceled(platformType, extras)
                        }
                        else -> {
                            shareCallBack?.onShareFailed(platformType, extras)
                        }
                    }
                }
            }
        }
        WXCallBackReceiver.addWXCallBackReceiverListener(wxCallBackReceiverListener)
    }

    /**
     * Compares the installed WeChat's supported API level against a fixed threshold and gives
     * false when no API can be built; only the image builder receives the result.
     */
    private fun checkVersionValid(_context: Context): Boolean {
        val mWxApi = getWxApi(_context)
        return if (mWxApi == null) false else mWxApi.wxAppSupportAPI >= 654314752
    }

    /**
     * Falls back to "none" when the config or its scene is null.
     */
    private val scene: String
        get() = mWxConfig?.scene?:"none"

    /**
     * Catches both a failed cast and anything shareStart throws synchronously; the failure message
     * is the exception text when param is null, otherwise param's toString.
     */
    private fun share(_context: Context, param: Any?, _callback: OnShareCallback?) {
        try {
            val request = param as SendMessageToWX.Req
            shareStart(_context, request, _callback)
        } catch (e: Exception) {
            val errorMsg: String? = if (param == null) e.message else param.toString()
            ShareLogzUtil.logE(getTag(), errorMsg)
            _callback?.onShareFailed(platformType, errorMsg)
        }
    }

    /**
     * Checks run in order (context, API, install state), and each failure reports straight to the
     * given callback and returns. Only when all pass is the callback stored for the broadcast
     * listener and the request sent.
     */
    private fun shareStart(context: Context?, req: BaseReq, _callback: OnShareCallback?) {
        if (context == null) {
            _callback?.onShareFailed(platformType, "context is null")
            return
        }
        val mWxApi = getWxApi(context.applicationContext)
        if (mWxApi == null) {
            _callback?.onShareFailed(platformType, "api not valid , please check plugin config")
            return
        }
        if (!mWxApi.isWXAppInstalled) {
            _callback?.onShareFailed(platformType, context.getString(R.string.lz_share_weixin_no_install))
            return
        }
        shareCallBack = _callback
        addLifecycleObserver(context)
        // Exceptions from sendReq go to WXWebBuilder.exceptionHandler, not to the share callback.
        CoroutineScope(Dispatchers.IO).launch(WXWebBuilder.exceptionHandler) {
            mWxApi.sendReq(req)
            ShareLogzUtil.logW(getTag(), "sendReq")
        }
    }

    /**
     * Maps scene to the id reported in callbacks: session gives 1, favorite 9, moments 8, and any
     * other value, including the "none" fallback, also gives 1.
     */
    override val platformType: Int
        get() {
            return when (scene) {
                "session" -> 1
                "favorite" -> 9
                "moments" -> 8
                else -> 1
            }
        }

    /**
     * Nulls the shared API for every instance but leaves the refresh receiver, listener map and
     * message cache as they are; only this instance's broadcast listener is removed.
     */
    override fun destroy(): Boolean {
        mWxApi = null
        WXCallBackReceiver.remove(wxCallBackReceiverListener)
        shareCallBack = null
        ShareLogzUtil.logD(getTag(), "destroy:scene=$scene")
        return true
    }

    override fun getSdkVersion(context: Context): String {
        return "android 6.8.30"
    }

    /**
     * When no API can be built, the !! on the null result throws and the catch returns false;
     * openApp below behaves the same way.
     */
    override fun isAppInstalled(context: Context): Boolean {
        return try {
            val mWxApi = getWxApi(context)
            (mWxApi?.isWXAppInstalled)!!
        } catch (e: Exception) {
            ShareLogzUtil.logE(getTag(), e)
            false
        }
    }

    override fun openApp(context: Context): Boolean {
        return try {
            val mWxApi = getWxApi(context)
            (mWxApi?.openWXApp())!!
        } catch (e: Exception) {
            ShareLogzUtil.logE(getTag(), e)
            false
        }
    }

    /**
     * Passes true where shareMiniProgram passes false, and no callback, so a result broadcast goes
     * to whatever shareCallBack was stored last. It returns true before the request is built.
     */
    override fun openMiniProgram(context: Context, param: Any?): Boolean {
        WXMiniBuilder.makeMiniProgramReq(param, mWxConfig?.scene, true, object : IShareMsgBuildListener {
            override fun buildFinish(any: Any?) {
                share(context, any,null)
            }
        })
        return true
    }

    /**
     * Registers the listener for this instance's scene, then flushes cached launch intents to it
     * in arrival order and drops the cache. If context is a LifecycleOwner, its ON_DESTROY clears
     * the whole map, including every other scene's listener.
     */
    override fun setOpenLaunchApp(context: Context, onOpenLaunchAppListener: OnOpenLaunchAppListener) {
        if (context is LifecycleOwner) {
            ShareLogzUtil.logD(getTag(), "context is FragmentActivity addLifecycleObserver")
            context.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    ShareLogzUtil.logD(getTag(), "activity onDestroy clean mOnOpenLaunchAppListener data")
                    mOnOpenLaunchAppListenerMap.clear()
                }
            })
        }
        mOnOpenLaunchAppListenerMap[scene] = onOpenLaunchAppListener
        synchronized(getTag()) {
            // deliver intents cached before a listener was registered
            messageList?.apply {
                if (isNotEmpty()) {
                    forEach {
                        ShareLogzUtil.logD(getTag(), "setOpenLaunchApp:messageList is not empty now callback")
                        mOnOpenLaunchAppListenerMap[scene]?.onOpenLaunchApp(platformType,
                            it?.getStringExtra("messageExt"))
                    }
                    clear()
                }
                messageList = null
            }
        }
    }

    override fun shareApp(context: Context, param: Any?, callback: OnShareCallback?): Boolean {
        // Throws instead of returning false, so callers must not treat this like the other share
        // methods.
        throw UnsupportedOperationException("wechat no support ShareApp")
    }

    /**
     * Each share method stores the callback first and then lets the builder call back into share;
     * the returned true only means the build was started.
     */
    override fun shareImage(context: Context, param: Any?, callback: OnShareCallback?): Boolean {
        shareCallBack = callback
        WXImageBuilder.makeImageReq(context, param, scene, checkVersionValid(context), object : IShareMsgBuildListener {
            override fun buildFinish(any: Any?) {
                share(context, any, callback)
            }
        })
        return true
    }

    override fun shareMiniProgram(context: Context, param: Any?, callback: OnShareCallback?): Boolean {
        shareCallBack = callback
        WXMiniBuilder.makeMiniProgramReq(param, mWxConfig?.scene, false, object : IShareMsgBuildListener {
            override fun buildFinish(any: Any?) {
                share(context, any, callback)
            }
        })
        return true
    }

    override fun shareMusic(context: Context, param: Any?, callback: OnShareCallback?): Boolean {
        shareCallBack = callback
        WXMusicBuilder.makeMusicReq(param, mWxConfig?.scene, object : IShareMsgBuildListener {
            override fun buildFinish(any: Any?) {
                share(context, any, callback)
            }
        })
        return true
    }

    override fun shareMusicVideo(context: Context, param: Any?, callback: OnShareCallback?): Boolean {
        shareCallBack = callback
        WXMusicVideoBuilder.makeMusicVideoReq(context, param, mWxConfig?.scene, object : IShareMsgBuildListener {
            override fun buildFinish(any: Any?) {
                share(context, any, callback)
            }
        })
        return true
    }

    /**
     * Builds the request directly and goes straight to shareStart, so a builder exception reaches
     * the caller, and the callback is stored only if shareStart's checks pass.
     */
    override fun shareText(context: Context, param: Any?, callback: OnShareCallback?): Boolean {
        shareStart(context, WXTextBuilder.makeTextReq(param, mWxConfig?.scene), callback)
        return true
    }

    override fun shareVideo(context: Context, param: Any?, callback: OnShareCallback?): Boolean {
        shareCallBack = callback
        // Video and image pass scene, with its "none" fallback, while the other builders receive
        // mWxConfig?.scene, which may be null.
        WXVideoBuilder.makeVideoReq(param, scene, object : IShareMsgBuildListener {
            override fun buildFinish(any: Any?) {
                share(context, any, callback)
            }
        })
        return true
    }

    override fun shareWeb(context: Context, param: Any?, callback: OnShareCallback?): Boolean {
        shareCallBack = callback
        WXWebBuilder.makeWebReq(param, mWxConfig?.scene, object : IShareMsgBuildListener {
            override fun buildFinish(any: Any?) {
                share(context, any, callback)
            }
        })
        return true
    }
}
