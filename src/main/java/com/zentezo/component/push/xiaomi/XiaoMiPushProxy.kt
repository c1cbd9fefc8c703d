/*
 * Connects the shared push layer to the Xiaomi push SDK. When an app ID and key are found,
 * register installs a listener on XiaoMiMsgReceiver and starts SDK registration. That listener
 * later turns SDK command and message callbacks into register, arrival and click callbacks tagged
 * with push type 30. The app ID, key and registration ID live in the companion object, so all
 * instances share them. parseIntent turns a notification intent into a PushExtraBean, and
 * unRegister stops the SDK and reports the result at once.
 */
package com.zentezo.component.push.xiaomi

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushUnRegisterListener
import com.zentezo.component.push.xiaomi.receiver.XiaoMiMsgReceiver
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import app.common.util.AssetConfigReader
import app.common.util.DeviceBrand
import app.common.util.PushLog
import push.proxy.PushBaseProxy
import java.net.URLDecoder

public class XiaoMiPushProxy constructor(
    private  val envConfig: HashMap<String, Any?>? = null
) : PushBaseProxy() {

    companion object {
        public const val TAG = "XiaoMiPushProxy"

        /**
         * Set by makeAppConfigInfo; when neither config source applies, the earlier values are
         * kept.
         */
        private var mAppID : String? = null;
        private var mAppKey : String? = null;
        /**
         * Written by onCommandResult after a successful register command. onReceiveRegisterResult
         * uses it when its own message has no ID.
         */
        private var mRegId : String? = null;
    }

    init {
        PushLog.debugTagged(TAG, "envConfig=$envConfig")
    }
    /**
     * 解析map中取值的工具
     * @param map       数据源
     * @param s         key
     * @param defValue  转化失败的默认值
     */
    private fun <T> getMapValue(map: Map<String, String>, s: String, defValue: T): T {
        // The type of defValue picks the conversion. With an Int default the string is parsed, so
        // "5" for channel yields 5, while "abc" throws, is logged and falls back to -1. Any other
        // default returns the raw string. A missing key or a null value also yields defValue.
        BlockTracer2.enter(38578)
        if (map.containsKey(s)) {

            try {
                val value = map[s]
                if (value != null) {
                    if (defValue is Int) {
                        val number = value.toInt()
                        BlockTracer2.exit(38578)
                        return number as T
                    }
                    BlockTracer2.exit(38578)
                    return value as T
                }
            } catch (e: Exception) {
                PushLog.errorWithTag(TAG, e)
            }

        }

        BlockTracer2.exit(38578)
        return defValue
    }

    private fun makeAppConfigInfo(context: Context?) {
        BlockTracer2.enter(38574)
        // A non-empty envConfig wins over the asset file. Its appId and appKey must be strings: a
        // missing or other-typed value makes the cast throw, and register catches that and reports
        // it as a failed registration.
        if (envConfig != null && envConfig.isNotEmpty()) {
            mAppID = envConfig["appId"] as String
            mAppKey = envConfig["appKey"] as String
        } else if (context != null) {
            mAppID = AssetConfigReader.readAssetProperty(context, "XM_APP_ID")
            mAppKey = AssetConfigReader.readAssetProperty(context, "XM_APP_KEY")
        }
        BlockTracer2.exit(38574)

    }

    private fun setMsgListener(){
        BlockTracer2.enter(38579)
        // Replaces the static listener on XiaoMiMsgReceiver, so only the listener from the latest
        // call stays installed. register sets it before calling registerPush so that the SDK's
        // results have a receiver.
        XiaoMiMsgReceiver.xiaomiReceiverListener = object : XiaoMiMsgReceiver.XiaoMiReceiverListener {

            /**
             * 应用接收消息到达服务端之后的回调给应用
             */
            override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
                BlockTracer2.enter(38523)
                callBackMessageReceived(30, PushMessage(message))
                BlockTracer2.exit(38523)
            }

            /**
             * 当用户点击通知栏消息后的回调，可获取回调参数自定义跳转行为
             */
            override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
                BlockTracer2.enter(38522)
                PushLog.debugTagged(TAG, " onNotificationMessageClicked message=$message")
                callBackMessageClick(30, PushMessage(message))
                BlockTracer2.exit(38522)
            }

            /**
             * 命令返回回调
             */
            override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
                BlockTracer2.enter(38525)
                if (message == null) {
                    BlockTracer2.exit(38525)
                    return
                }

                val command = message.command
                val commandArguments = message.commandArguments
                var cmdArg1: String? = null
                // Only the first command argument is read; after a successful register it is
                // stored as the registration ID.
                if (commandArguments != null && commandArguments.size > 0) {
                    cmdArg1 = commandArguments.get(0)
                }

                if ("register" == command) {
                    // Result code 0 marks success. A failed register leaves any earlier mRegId in
                    // place.
                    if (message.resultCode == 0L) {
                        mRegId = cmdArg1
                        PushLog.debugTagged(TAG, " onCommandResult register-success $mRegId")
                    } else {
                        PushLog.errorTagged(TAG, " onCommandResult FAIL register")
                    }
                }
                BlockTracer2.exit(38525)
            }

            /**
             * Token 等回调，判定是否注册成功
             */
            override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
                BlockTracer2.enter(38524)
                try {
                    if (message == null) {
                        BlockTracer2.exit(38524)
                        return
                    }
                    PushLog.debugTagged(TAG, " onReceiveRegisterResult $message")
                    val command = message.command
                    val commandArguments = message.commandArguments
                    var cmdArg = if (commandArguments != null && commandArguments.size > 0) {
                        commandArguments.get(0)
                    } else {
                        null
                    }
                    val reason = message.reason
                    // Falls back to the ID saved by onCommandResult. For example, with command
                    // "register", result code 0, no arguments and mRegId "abc", the registration
                    // is reported as successful with "abc".
                    if (cmdArg.isNullOrBlank() && !mRegId.isNullOrBlank()) {
                        cmdArg = mRegId
                    }

                    // Both command names count as registration; any other command is reported as a
                    // failure.
                    if (("register" == command || "Registration" == command)) {
                        // Success needs a zero result code and a non-blank ID, so a zero code with
                        // no ID still fails.
                        if (message.resultCode == 0L && !cmdArg.isNullOrBlank()) {
                            PushLog.debugTagged(TAG, " 注册成功 mRegId=$cmdArg")
                            callBackRegisterListener(
                                true,
                                PushBean(cmdArg, null, 30)
                            )
                        } else {
                            PushLog.debugTagged(TAG, " 注册失败")
                            val failReason = "XiaoMiPush 连接失败 $reason"
                            callBackRegisterListener(
                                false,
                                PushBean(cmdArg, failReason, 30)
                            )
                        }
                    } else {
                        val failReason = "XiaoMiPush 连接失败$reason"
                        PushLog.debugTagged(TAG, failReason)
                        callBackRegisterListener(
                            false,
                            PushBean(cmdArg, failReason, 30)
                        )
                    }
                } catch (e: Exception) {
                    PushLog.errorWithTag(TAG, e)
                    // Any exception here is reported as a failed registration with no ID.
                    callBackRegisterListener(false, PushBean(null, e.message, 30))
                }
                BlockTracer2.exit(38524)
            }
        }
        BlockTracer2.exit(38579)
    }

    /**
     * 解析 小米推送推送消息
     */
    override fun parseIntent(context: Context?, intent: Intent?): PushExtraBean? {
        BlockTracer2.enter(38577)
        try {
            val message =
                intent?.getSerializableExtra("key_message")
            // A null intent, or a missing or differently typed key_message extra, ends here with
            // null.
            if (message !is MiPushMessage) {
                PushLog.warnTagged(TAG, "Message is not MiPushMessage")
                BlockTracer2.exit(38577)
                return null
            }
            if (message.extra == null) {
                PushLog.errorTagged(TAG, "小米Message.extra is NULL")
            }
            // With no extra map there is nothing to parse, so null is returned after the error
            // logged above.
            val map = message.extra
            if (map == null) {
                BlockTracer2.exit(38577)
                return null
            }
            val pushExtraBean = PushExtraBean()
            pushExtraBean.pushBean = mPushBean
            // action arrives URL-encoded in the map and is decoded as UTF-8. An absent action
            // becomes an empty string.
            pushExtraBean.actionString = URLDecoder.decode(
                getMapValue(map, "action", ""),
                "utf-8"
            )
            pushExtraBean.groupId = getMapValue(map, "groupId", "")
            // If the key is absent or not numeric, channel defaults to -1 and messageType to 1.
            pushExtraBean.channel = getMapValue(map, "channel", -1)
            pushExtraBean.messageType = getMapValue(map, "messageType", 1)
            // The unbraced if makes the intent's own action extra a fallback, used only when the
            // map gave an empty action.
            if (TextUtils.isEmpty(pushExtraBean.actionString))
                if (intent != null && intent.hasExtra("action")) {
                    pushExtraBean.actionString =
                        URLDecoder.decode(intent.getStringExtra("action"), "utf-8")
                }
            PushLog.debugTagged(TAG, "parseIntent:$pushExtraBean\n")
            PushLog.debugTagged(TAG, "message:$message\n")
            PushLog.debugTagged(TAG, "map:$map\n")
            BlockTracer2.exit(38577)
            return pushExtraBean
        } catch (e: Exception) {
            PushLog.errorWithTag(TAG, e)
        }
        BlockTracer2.exit(38577)
        return null
    }


    override fun isSupportPush(context: Context?): Boolean {

        return true
    }

    override fun getPushType(): Int {
        // The same type code 30 tags every PushBean and callback in this class.
        return 30
    }

    override fun getVersion(context: Context?): String {

        return "6.0.1-C"
    }

    override fun register(context: Context?, timeOut:Int, listener: IPushRegisterListener?) {
        BlockTracer2.enter(38575)

        super.register(context, timeOut, listener)
        try {
            makeAppConfigInfo(context)
            // A missing app ID or key fails registration through the callback, and the SDK is
            // never called.
            if (TextUtils.isEmpty(mAppID) || TextUtils.isEmpty(mAppKey)) {
                PushLog.errorTagged(
                    TAG,
                    "register failed ,appId or Appkey is empty please check!!"
                )
                callBackRegisterListener(
                    false,
                    PushBean(null, "register failed ,appId or Appkey is empty please check!!", 30)
                )
            } else {
                setMsgListener()
                PushLog.infoTagged(
                    TAG, DeviceBrand.getBrandName(30) + "开始注册 start register appId=" + mAppID
                )
                // Registration is asynchronous; its outcome reaches callBackRegisterListener
                // through onReceiveRegisterResult in the listener set above.
                MiPushClient.registerPush(context, mAppID, mAppKey)
            }
        } catch (e: Exception) {
            PushLog.errorWithTag(TAG, e)
            callBackRegisterListener(false, PushBean(null, e.message, 30))
        }
        BlockTracer2.exit(38575)
    }

    override fun unRegister(context: Context?, listener: IPushUnRegisterListener?) {
        BlockTracer2.enter(38576)
        super.unRegister(context, listener)
        try {
            MiPushClient.unregisterPush(context)
            PushLog.infoTagged(
                TAG, DeviceBrand.getBrandName(30) + "(注销成功)unRegister success"
            )
            // Success is reported as soon as unregisterPush returns without throwing. No SDK
            // confirmation is awaited.
            callBackUnRegisterListener(true, null)

        } catch (e: Exception) {
            PushLog.errorTagged(
                TAG, DeviceBrand.getBrandName(30) + "(注销失败)+$e"
            )
            callBackUnRegisterListener(false, e.message)
        }
        BlockTracer2.exit(38576)
    }

}
