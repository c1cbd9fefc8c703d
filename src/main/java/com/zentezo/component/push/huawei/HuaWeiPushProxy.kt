/*
 * Connects the app to Huawei's HMS push channel through the PushBaseProxy contract. register
 * fetches a token on a worker thread, using the app id that getAppId resolves, and reports it
 * through callBackRegisterListener. It then switches push on and installs a listener on
 * HuaWeiReceiver, which turns incoming messages into PushMessage callbacks and later tokens into
 * PushBean callbacks. unRegister deletes the token on its own worker thread. The resolved app id
 * lives in the companion object, so every instance shares it once it has been found.
 */
package com.zentezo.component.push.huawei

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.common.util.AssetConfigReader
import app.common.util.DeviceBrand
import app.common.util.DeviceInfo2
import app.common.util.PushExtraParser
import app.common.util.PushLog
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging
import com.huawei.hms.push.RemoteMessage
import com.zentezo.component.push.huawei.receiver.HuaWeiReceiver
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushUnRegisterListener
import push.proxy.PushBaseProxy

/**
 * <p> HMS(Huawei Mobile Services)华为推送消息通道代理
 */
class HuaWeiPushProxy(
    private var envConfig: HashMap<String, Any>? = null
) : PushBaseProxy() {

    companion object {
        const val TAG: String = "HuaWeiPushProxy"
        /**
         * Cached app id shared by all instances; once it is non-blank, it is never read again from
         * envConfig or the assets.
         */
        private var appId: String? = null
    }

    init {
        PushLog.debugTagged(TAG, "envConfig=$envConfig")
    }

    /**
     * 设置华为推送监听消息
     */
    private fun setMsgListener() {
        // Assigning the listener runs HuaWeiReceiver's setter, which at once replays and clears
        // any messages that arrived before registration, so those replays also go through this
        // handler.
        HuaWeiReceiver.huaWeiReceiverListener = object : HuaWeiReceiver.HuaWeiReceiverListener {
            override fun onMessageReceived(message: RemoteMessage?) {
                PushLog.warnTagged(TAG, "onMessageReceived:$message")
                // The PushMessage is built before the data check, but a message with no data map
                // returns here and no callback is made.
                val pushMessage = PushMessage(message)
                val data: Map<String, String> = message?.dataOfMap ?: return
                pushMessage.groupId = data["groupId"]
                pushMessage.title = data["title"]
                pushMessage.action = data["action"]
                // Missing keys fall back to defaults: channel becomes -1 and messageType becomes
                // 1, while the other fields stay null.
                pushMessage.channel = data["channel"]?.toInt() ?: -1
                pushMessage.bizType = data["bizType"]
                pushMessage.deviceId = data["deviceId"]
                pushMessage.userId = data["userId"]
                pushMessage.appId = data["appId"]
                pushMessage.messageType = data["messageType"]?.toInt() ?: 1
                pushMessage.clickAction = data["clickAction"]

                // 31 is the same value getPushType returns, so receivers can tell which channel
                // produced the message.
                callBackMessageReceived(31, pushMessage)
            }

            override fun onMessageSent(sent: String) {
            }

            override fun onNewToken(token: String) {
                PushLog.infoTagged(
                    TAG,
                    "HuaWeiPushBroadcastReciver onReceive,token=" + token + ",pro=" + DeviceInfo2.processName
                )
                // A refreshed token counts as a registration result: a blank one is reported as
                // failure with an explanatory message, and a non-blank one as success.
                if (token.isNotBlank()) {
                    callBackRegisterListener(true, PushBean(token, null, 31))
                } else {
                    callBackRegisterListener(
                        false,
                        PushBean(token, "callBack token is empty", 31)
                    )
                }
            }

            override fun onSendError(msgId: String, e: Exception) {
            }

        }
    }

    override fun getPushType(): Int {
        return 31
    }

    override fun getVersion(context: Context?): String {
        return "6.12.0.300"
    }

    override fun isSupportPush(context: Context?): Boolean {
        val availableStatus = HuaweiApiAvailability.getInstance()
            .isHuaweiMobileNoticeAvailable(context)
        PushLog.debugTagged(TAG, "isHuaweiMobileNoticeAvailable: $availableStatus")
        // Only a status of exactly 0 counts as supported; any other status makes this channel
        // unusable.
        return availableStatus == 0
    }

    /**
     * 点击系统消息获取到附加数据
     */
    override fun parseIntent(context: Context?, intent: Intent?): PushExtraBean? {
        val message = PushExtraParser.parsePushExtra(intent)
        // Attaches the last registration result held by the base class, so the click payload
        // carries the token it came through; if the parser returns null, nothing is attached and
        // null is returned.
        message?.pushBean = mPushBean
        PushLog.debugTagged(TAG, "parseIntent:$message")
        return message
    }

    override fun register(context: Context?, timeOut: Int, listener: IPushRegisterListener?) {
        // The base call runs first, so the listener and timeout it receives are in place before
        // the worker thread can report back.
        super.register(context, timeOut, listener)
        // getToken blocks, so token retrieval runs off the calling thread.
        object : Thread() {
            override fun run() {
                try {
                    val appId = getAppId(context)
                    PushLog.infoTagged(
                        TAG,
                        "${DeviceBrand.getBrandName(31)}开始注册 start register appId=$appId"
                    )
                    val token =
                        HmsInstanceId.getInstance(context).getToken(appId, "HCM")
                    // An empty token produces no callback here; the result can then only arrive
                    // through onNewToken in the listener installed below.
                    if (!TextUtils.isEmpty(token)) {
                        PushLog.infoTagged(TAG, "HuaweiApiClient 连接成功")
                        callBackRegisterListener(true, PushBean(token, null, 31))
                    }
                    // Push is switched on whether or not a token came back; the outcome is only
                    // logged and does not affect the register callback.
                    HmsMessaging.getInstance(context).turnOnPush().addOnCompleteListener {
                        if (it.isSuccessful) {
                            PushLog.debugTagged(TAG, "turnOnPush success")
                        } else {
                            PushLog.errorTagged(TAG, "turnOnPush faile: " + it.exception.message)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception thrown while resolving the app id, fetching the token or
                    // switching push on is reported as a failed registration carrying its message.
                    val msg: String = "HuaweiApiClient连接失败，错误信息：" + e.message
                    PushLog.errorTagged(TAG, msg)
                    callBackRegisterListener(false, PushBean(null, msg, 31))
                }
            }
        }.start()

        // This runs on the calling thread right after the worker starts, so the listener may be
        // installed before or after the token callback fires.
        setMsgListener()
    }

    /**
     * 华为获取appId
     */
    private fun getAppId(context: Context?): String? {
        // Lookup order is the cached value, then the envConfig entry appId, then the HW_APP_ID
        // asset property. For example, if envConfig holds appId as a number, the safe cast yields
        // null and the asset value is used instead.
        if (appId.isNullOrBlank()) {
            envConfig?.let {
                appId = it["appId"] as? String
            }
            if (appId.isNullOrBlank() && context != null) {
                appId = AssetConfigReader.readAssetProperty(context, "HW_APP_ID")
            }
        }
        return appId
    }

    override fun unRegister(context: Context?, listener: IPushUnRegisterListener?) {
        super.unRegister(context, listener)
        object : Thread() {
            override fun run() {
                try {
                    val appId = getAppId(context)
                    // An empty app id ends the thread with only a log line, and the unregister
                    // listener is not called in that case.
                    if (TextUtils.isEmpty(appId)) {
                        PushLog.errorTagged(TAG, "unRegisterHuaWeiPush Error appId is NUll")
                        return
                    }
                    HmsInstanceId.getInstance(context).deleteToken(appId, "HCM")
                    PushLog.infoTagged(
                        TAG,
                        DeviceBrand.getBrandName(31) + "注销成功:success"
                    )
                    callBackUnRegisterListener(true, null)
                } catch (e: ApiException) {
                    e.printStackTrace()
                    PushLog.errorTagged(
                        TAG,
                        DeviceBrand.getBrandName(31) + "(注销失败)unRegister failed" + e
                    )
                    callBackUnRegisterListener(false, e.message)
                }
            }
        }.start()
    }
}
