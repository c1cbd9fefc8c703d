/*
 * Connects the PushClient SDK to the PushBaseProxy contract for support checks, registration,
 * unregistration and notification clicks. Registration has two steps: turnOnPush first, then
 * getRegId. If getRegId returns a blank id, the result instead comes from VivoMsgReceiver through
 * the listener that setMsgListener installs during register. That same listener sends notification
 * clicks to callBackMessageClick. The isInit flag sits in the companion object, so every instance
 * shares it.
 */
package com.zentezo.component.push.vivo

import android.content.Context
import android.content.Intent
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushUnRegisterListener
import com.zentezo.component.push.vivo.receiver.VivoMsgReceiver
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener
import com.vivo.push.model.UPSNotificationMessage
import push.proxy.PushBaseProxy
import app.common.util.DeviceBrand
import app.common.util.PushExtraParser
import app.common.util.PushLog

/**
 * Vivo推送代理层；
 */

class VivoPushProxy(private val envConfig: HashMap<String, Any>? = null) : PushBaseProxy() {
    companion object {
        private const val TAG = "VivoPushProxy"
        /**
         * This flag is shared by all instances, so PushClient.initialize is attempted once per
         * process, whichever proxy calls first.
         */
        private var isInit = false
    }

    init {
        PushLog.debugTagged(TAG, "envConfig=$envConfig")
    }

    /**
     * The flag is set before initialize, and exceptions are caught and logged. So this returns
     * true after the first attempt, and later calls only log.
     */
    private fun checkInit(context: Context?): Boolean {
        try {
            if (!isInit) {
                isInit = true
                PushLog.infoTagged(TAG, "initialize (初始化)")
                PushClient.getInstance(context).initialize(PushConfig.Builder().build())
            } else {
                PushLog.infoTagged(TAG, "initialize already not need init again (已经初始化了不需要重复初始化)")
            }
        } catch (e: Exception) {
            PushLog.errorWithTag(TAG, e)
        }
        return isInit
    }

    /**
     * 监听push反馈
     */
    private fun setMsgListener() {
        // vivoReceiverListener is reached through the class, so each call replaces the one
        // listener. Broadcasts then reach the proxy that registered most recently.
        VivoMsgReceiver.vivoReceiverListener = object : VivoMsgReceiver.VivoReceiverListener {
            /**
             * 功能：通知栏点击后反馈
             *
             * @param context 上下文
             * @param uPSNotificationMessage 消息参数
             */
            override fun onNotificationMessageClicked(
                context: Context?,
                uPSNotificationMessage: UPSNotificationMessage?
            ) {
                // A null message is logged nowhere and produces no click callback.
                if (uPSNotificationMessage != null) {
                    PushLog.debugTagged(
                        "PushMessageReceiver",
                        "通知点击 msgId " + uPSNotificationMessage.msgId + " ;customContent=" + uPSNotificationMessage.skipContent
                    );
                    callBackMessageClick(34, PushMessage(uPSNotificationMessage))
                }
            }

            /**
             * 功能：接收客户端注冊成功后的，regId(类似个推的cid)
             *
             * @param context 上下文
             * @param regId regID
             */
            override fun onReceiveRegId(context: Context?, regId: String?) {
                PushLog.infoTagged("PushMessageReceiver", "接收 regId = $regId")
                // A null or blank regId is reported as a failed registration, with the text
                // "callback token is Empty".
                if (!regId.isNullOrBlank()) {
                    //注册成功
                    callBackRegisterListener(true, PushBean(regId, null, 34))
                } else {
                    //注册失败
                    callBackRegisterListener(
                        false,
                        PushBean(regId, "callback token is Empty", 34)
                    )
                }
            }

        }
    }

    /**
     * 推送sdk版本信息
     *
     * @param context context
     * @return 版本信息
     */
    override fun getVersion(context: Context?): String {
        // A null context returns the literal "none" without touching the SDK.
        return if (context != null) {
            PushClient.getInstance(context).version
        } else {
            "none"
        }
    }


    /**
     * 判断是否支持，注册前调用
     *
     * @param context 当前上下文
     * @return true支持，false不支持
     */
    override fun isSupportPush(context: Context?): Boolean {
        // A null context gives false. Otherwise the client is initialized before it is asked
        // whether it supports push.
        return context?.let {
            checkInit(it)
            PushClient.getInstance(it).isSupport
        } ?: false
    }

    /**
     * 解析当前通知栏接收的Intent,获取附带信息
     *
     * @param intent intent
     * @return 返回解析结果，帮助业务方获取到参数，以便触发不同的业务流程
     */
    override fun parseIntent(context: Context?, intent: Intent?): PushExtraBean? {
        val bean = PushExtraParser.parsePushExtra(intent)
        bean?.pushBean = mPushBean
        PushLog.debugTagged(TAG, "parseIntent:$bean")
        return bean
    }
    override fun register(context: Context?, timeOut: Int, listener: IPushRegisterListener?) {
        super.register(context, timeOut, listener)

        try {
            if (!isSupportPush(context)) {
                PushLog.errorTagged(TAG, "register failed: the phone not support vivo push(不支持该手机)")
                callBackRegisterListener(
                    false, PushBean(
                        null, "register failed: the phone not support vivo push(不支持该手机)",
                        34
                    )
                )
                return
            }
            // isSupportPush above has already run checkInit, so this call normally only logs that
            // init is done.
            checkInit(context)
            // The listener must be in place before turnOnPush, so that a regId the receiver
            // delivers later reaches this proxy's register listener.
            setMsgListener()
            PushLog.infoTagged(TAG, "${DeviceBrand.getBrandName(34)}开始注册 start register")
            PushClient.getInstance(context).turnOnPush {
                //0 表示操作成功
                if (it != 0) {
                    val msg = "vivo push 注册失败[$it]"
                    PushLog.infoTagged(TAG, msg)
                    callBackRegisterListener(false, PushBean(null, msg, 34))
                } else {
                    PushLog.infoTagged(TAG, "vivo push 注册成功")
                    // turnOnPush reported 0, so an id is requested at once. A blank id produces no
                    // callback here and leaves reporting to onReceiveRegId.
                    PushClient.getInstance(context).getRegId(object : IPushQueryActionListener {
                        // A query failure is reported with the SDK code in the message, for
                        // example "getRegId failed(5)" when the code is 5.
                        override fun onFail(code: Int?) {
                            PushLog.errorTagged(TAG, "getRegId 失败: $code")
                            callBackRegisterListener(
                                false,
                                PushBean(null, "getRegId failed($code)", 34)
                            )
                        }

                        override fun onSuccess(regId: String?) {
                            if (regId.isNullOrBlank()) {
                                PushLog.infoTagged(TAG, "getRegId 为等待onReceiveRegId返回")
                            } else {
                                //直接回调
                                PushLog.infoTagged(TAG, "getRegId 不为空直接将token返回")
                                callBackRegisterListener(true, PushBean(regId, null, 34))
                            }
                        }

                    })
                }
            }
        } catch (e: Exception) {
            PushLog.errorWithTag(TAG, e)
            callBackRegisterListener(
                false, PushBean(
                    null, e.message,
                    34
                )
            )
        }
    }

    override fun unRegister(context: Context?, listener: IPushUnRegisterListener?) {
        super.unRegister(context, listener)
        try {
            if (!isSupportPush(context)) {
                PushLog.errorTagged(TAG, "unRegister failed: the phone not support vivo push(不支持该手机)")
                callBackUnRegisterListener(
                    false,
                    "unRegister failed: the phone not support vivo push(不支持该手机)"
                )
                return
            }
            // The unregistration result is asynchronous. Only code 0 counts as success, and any
            // other code is put in the failure message.
            PushClient.getInstance(context).turnOffPush {
                //0 表示操作成功
                if (it != 0) {
                    val msg = "vivo push 注销异常[$it]"
                    PushLog.infoTagged(TAG, msg)
                    callBackUnRegisterListener(false, msg)
                } else {
                    PushLog.infoTagged(TAG, "vivo push 注销成功")
                    callBackUnRegisterListener(true, null)
                }
            }
        } catch (e: Exception) {
            PushLog.errorWithTag(TAG, e)
            callBackUnRegisterListener(false, e.message)
        }
    }

    /**
     * 34 matches the type this class puts in every PushBean and passes to DeviceBrand.getBrandName
     * and callBackMessageClick.
     */
    override fun getPushType(): Int {
        return 34
    }


}
