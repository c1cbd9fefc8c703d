/*
 * Turns push SDK events into analytics reports sent through PushRdsManager: registration results
 * become reportInit, received messages become reportExposure, and click uploads become
 * reportMessageClick or reportUploadClick. One shared instance holds the context, the config and
 * the last registration bean. findProxy and every report read that stored context. It is set by
 * init, or taken from the first caller's application context when still null. Until a context and
 * a channel proxy exist, getVersion yields "none", so init should run before registration or
 * message callbacks arrive.
 */
package com.zentezo.component.push.lzpushsdk.impl

import android.content.Context
import com.zentezo.component.push.lzpushbase.PushProxyProvider
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushBase
import com.zentezo.component.push.lzpushbase.interfaces.IPushMsgListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushsdk.config.PushConfig
import app.net.trace.CallTraceListener
import melvaza.PushRdsManager
import app.common.util.PushLog
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

class PushRdsListener: IPushRegisterListener, IPushMsgListener, CallTraceListener {

    /**
     * Shared by all callbacks; it stays null until init runs or a reporting method fills it from
     * its caller.
     */
    var context: Context? = null

    /**
     * Replaced on each onRegisterListener call, so it holds only the most recent registration
     * result.
     */
    var pushBean: PushBean? = null

    var pushConfig: PushConfig? = null

    companion object {
        /**
         * The synchronized lazy holder builds exactly one instance, even when several threads call
         * getInstance at the same time.
         */
        private val instanceHolder: Lazy<PushRdsListener> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushRdsListener() }

        fun getInstance(): PushRdsListener {
            return instanceHolder.value
        }
    }

    fun findProxy(channel: Int?): IPushBase? {
        // Looks the proxy up with the stored context, not with any context a caller passed in.
        return PushProxyProvider.getProxy(this.context, channel)
    }

    fun getVersion(channel: Int?): String {
        val base = findProxy(channel)
        val ctx = context
        // Falls back to "none" when no proxy exists for the channel or no context is stored yet,
        // for example before init.
        return if (base != null && ctx != null) base.getVersion(ctx) else "none"
    }

    /**
     * Overwrites any context stored earlier from a caller, and a null config is kept as given.
     */
    fun init(context: Context, config: PushConfig?) {
        this.context = context
        this.pushConfig = config
    }

    /**
     * Serializes concurrent click reports on the singleton, including the check-then-set of the
     * stored context.
     */
    @Synchronized
    fun reportUploadClickSync(context: Context?, pushExtraBean: PushExtraBean?) {
        // Only the first non-null context is kept, and it is stored as the application context.
        if (this.context == null && context != null) {
            this.context = context.applicationContext
        }

        // A null bean or null channel is looked up as channel -1.
        val push = findProxy(pushExtraBean?.channel ?: -1)
        // The version is read with the caller's context and is null when no proxy matches.
        val version = push?.getVersion(context) // 版本号

        // Defaults to type 1 when the bean or its messageType is null.
        val messageType = pushExtraBean?.messageType ?: 1

        PushRdsManager.getInstance().reportMessageClick(
            context,
            pushExtraBean?.groupId,
            pushExtraBean?.channel ?: -1,
            messageType,
            pushExtraBean?.pushBean?.token,
            version
        )
    }

    /**
     * 上报消息接受
     */
    fun reportMessage(context: Context?, channel: Int, pushMessage: PushMessage?) {
        if (this.context == null && context != null) {
            // Uses the given context itself when its application context is null.
            this.context = context.applicationContext ?: context
        }

        // A null message produces no exposure report.
        if (pushMessage != null) {
            PushRdsManager.getInstance().reportExposure(
                context,
                pushMessage?.groupId,
                channel,
                pushMessage.messageType,
                getVersion(channel),
                pushMessage?.action,
                pushMessage?.title,
                pushMessage?.bizType,
                pushMessage?.fcmStatData
            )
        }
    }

    /**
     * Always false, so received messages are never intercepted here.
     */
    override fun interceptMessageReceived(channel: Int): Boolean {
        return false
    }

    override fun onMessageClick(channel: Int, message: PushMessage?) {
    }

    override fun onMessageReceived(channel: Int, message: PushMessage?) {
        // Passes the stored context, so the exposure report depends on init or an earlier caller
        // having set it.
        reportMessage(context, channel, message)
    }

    override fun isFilterCallBack(channel: Int, message: PushMessage?): Boolean {
        return false
    }

    /**
     * 检测初始化是否完成
     * @param success Boolean 是否初始化成功
     * @param pushBean PushBean
     */
    override fun onRegisterListener(success: Boolean, pushBean: PushBean?) {
        PushLog.infoTagged("MelvaZa", "onRegisterListener");
        // Success maps to status 0 and failure to 1. A null bean makes getVersion look up a null
        // channel.
        this.pushBean = pushBean
        PushRdsManager.getInstance()
            .reportInit(
                context,
                getVersion(pushBean?.getPushType()),
                pushBean?.getPushType(),
                pushBean?.token,
                if (success) 0 else 1,
                pushBean?.errMsg,
                pushBean?.getInitCostTime()
            );
    }


    /**
     * upload成功回调
     * @param kind Int
     * @param call Call
     * @param response Response
     * @param payload Object?
     */
    override fun onResponse(kind: Int, call: Call, response: Response?, payload: Any?) {
        // Reading the request URL and reporting both sit inside the try, so neither can throw out
        // of the network callback.
        try {
            val url = call.request()
                .url
                .toString()
            // Only kind 2 with a PushExtraBean payload is reported, and all other kinds are
            // ignored.
            if (kind == 2 && payload != null && payload is PushExtraBean) {
                // Reports status 0 with no error text, plus the request URL.
                PushRdsManager.getInstance().reportUploadClick(
                    context,
                    payload.channel,
                    payload.pushBean?.token,
                    payload.groupId,
                    0,
                    null,
                    url
                )
            }
        } catch (exc: Exception) {
            PushLog.errorWithTag("MelvaZa", exc)
        }

    }

    override fun onFailure(kind: Int, call: Call, e: IOException?, payload: Any?) {
        try {
            val url = call.request()
                .url
                .toString()
            if (kind == 2 && payload != null && payload is PushExtraBean) {
                // Matches onResponse except that it passes the IOException message, which is null
                // when e is null.
                PushRdsManager.getInstance().reportUploadClick(
                    context,
                    payload.channel,
                    payload.pushBean?.token,
                    payload.groupId,
                    0,
                    e?.message,
                    url
                )
            }
        } catch (exc: Exception) {
            // Errors are logged and swallowed, so a reporting failure never reaches the code that
            // invoked this callback.
            PushLog.errorWithTag("MelvaZa", exc)
        }

    }


}
