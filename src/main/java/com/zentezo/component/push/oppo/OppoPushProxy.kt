/*
 * Connects the HeytapPushManager SDK to the PushBaseProxy contract: one-time SDK setup,
 * registration with an app key and secret, unregistration, the notification-permission prompt and
 * parsing of click intents. The companion object holds the init flag, the registered flag and the
 * credentials, so every instance of this proxy shares them. register sends the SDK request and
 * later gets the outcome in OppoPushCallback.onRegister, which reports it through
 * callBackRegisterListener. register sets mIsRegister, and requestNotificationPermission checks
 * that flag, so calling register first changes which permission path is used.
 */
package com.zentezo.component.push.oppo

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushUnRegisterListener
import com.zentezo.component.push.lzpushbase.persistence.DBHelper
import push.proxy.PushBaseProxy
import app.common.util.AssetConfigReader
import app.common.util.DeviceBrand
import app.common.util.PushExtraParser
import app.common.util.PushLog

/**
 *  oppo推送代理层，实现PushBaseProxy代理
 */
class OppoPushProxy(private val envConfig: HashMap<String, Any>? = null) : PushBaseProxy() {
    /**
     * The credentials and flags live here, not per instance, so a second OppoPushProxy reuses
     * values found by the first unless its own non-empty envConfig replaces them.
     */
    companion object {
        const val TAG = "OppoPushProxy"
        private var mAppSecret: String? = null
        private var mAppKey: String? = null
        private var mIsInit: Boolean = false//避免重复初始化
        private var mIsRegister: Boolean = false//是否注册
    }

    init {
        PushLog.debugTagged(TAG, "envConfig=$envConfig")
    }

    /**
     * The SDK init runs at most once, and only with a non-null context. A null context leaves the
     * flag false, so a later call that has a context can still do the init. It returns the flag as
     * it stands after that.
     */
    private fun checkIsInit(context: Context?): Boolean {
        if (!mIsInit&& null!=context) {
            mIsInit = true
            HeytapPushManager.init(context, true)
        }
        return mIsInit
    }

    /**
     * Credentials are chosen in order: a non-empty envConfig first, then the asset properties for
     * any value still blank. For example, envConfig {"appKey" to "k"} gives mAppKey = "k" and
     * mAppSecret = null, so only the secret is read from assets.
     */
    private fun makeAppConfigInfo(context: Context?) {

        //0.优先 根据传递进来的参数赋值
        envConfig?.let {
            if (it.isNotEmpty()) {
                // A missing or non-String value leaves the field empty, so the asset below is read.
                mAppSecret = it["appSecret"] as? String
                mAppKey = it["appKey"] as? String
            }
        }

        //1.构建 AppSecret OPPO_APP_SECRET
        if (mAppSecret.isNullOrBlank()) {
            mAppSecret = AssetConfigReader.readAssetProperty(context, "OPPO_APP_SECRET")
        }
        //2.构建 appkey OPPO_APP_KEY
        if (mAppKey.isNullOrBlank()) {
            mAppKey = AssetConfigReader.readAssetProperty(context, "OPPO_APP_KEY")
        }


    }

    /**
     * 推送sdk版本信息
     *
     * @param context context
     * @return 版本信息
     */
    override fun getVersion(context: Context?): String {
        // The SDK is initialized before its version name is read, so this works before register if
        // a context is given.
        checkIsInit(context)
        return HeytapPushManager.getSDKVersionName()
    }


    /**
     * 判断是否支持，注册前调用
     *
     * @param context 当前上下文
     * @return true支持，false不支持
     */
    override fun isSupportPush(context: Context?): Boolean {
        // Any exception thrown while initializing or checking support becomes false and is never
        // passed to the caller.
        return try {
            checkIsInit(context)
            //注册前执行
            HeytapPushManager.isSupportPush(context)

        } catch (e: Exception) {
            PushLog.errorWithTag(TAG, e)
            false
        }
    }

    /**
     * 解析当前通知栏接收的Intent,获取附带信息
     *
     * @param intent intent
     * @return 返回解析结果，帮助业务方获取到参数，以便触发不同的业务流程
     */
    override fun parseIntent(context: Context?, intent: Intent?): PushExtraBean? {
        // The base class's mPushBean is copied onto the parsed bean. When the parser returns null,
        // null is returned and nothing is attached.
        val bean = PushExtraParser.parsePushExtra(intent)
        bean?.pushBean = mPushBean
        PushLog.debugTagged(TAG, "parseIntent:$bean")
        return bean
    }

    override fun register(context: Context?, pushType: Int, listener: IPushRegisterListener?) {
        super.register(context, pushType, listener)
        // An exception from this support check is only logged. Execution then goes on to the
        // credential step below.
        try {
            checkIsInit(context)
            //是否支持推送sdk
            if (!HeytapPushManager.isSupportPush(context)) {
                PushLog.errorTagged(TAG, "register failed:the phone not support oppo push(不支持该手机)")
                callBackRegisterListener(
                    false, PushBean(
                        null, "register failed:the phone not support oppo push(不支持该手机)",
                        33
                    )
                )
                return
            }
        } catch (e: Exception) {
            PushLog.errorWithTag(TAG, e)
        }
        try {
            // The flag is set once this point is reached, even when the credential check below
            // returns before the SDK register call.
            mIsRegister = true

            makeAppConfigInfo(context)
            if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mAppSecret)) {
                //缺少配置，直接返回
                return
            }
            PushLog.infoTagged(
                TAG,
                "${DeviceBrand.getBrandName(33)}开始注册 start register,appKey=${mAppKey}"
            )
            // This call does not report a result. The outcome arrives asynchronously in
            // OppoPushCallback.onRegister.
            HeytapPushManager.register(context, mAppKey, mAppSecret, OppoPushCallback())
        } catch (e: Exception) {
            PushLog.errorWithTag(TAG, e)
            // Failures thrown while reading credentials or calling register are reported at once,
            // carrying the exception message and type 33.
            callBackRegisterListener(
                false, PushBean(
                    null, e.message,
                    33
                )
            )
        }
    }

    /**
     * 请求通知权限
     * 首次调用时通过SDK申请通知权限（只提示一次），之后打开通知设置
     * requestCode 请求码
     */
    override fun requestNotificationPermission(context: Context?, requestCode: Int?): Boolean {
        // A persisted DBHelper flag makes the SDK permission prompt appear only on the first call.
        // Later calls open notification settings instead. Both branches return true.
        if (mIsRegister) {
            checkIsInit(context)
            //只提示一次
            if (DBHelper.instance.get("requestNotificationPermission_oppo", false) == false) {
                HeytapPushManager.requestNotificationPermission()
                DBHelper.instance.put("requestNotificationPermission_oppo", true)
            } else {
                HeytapPushManager.openNotificationSettings()
            }
            return true
        } else {
            PushLog.warnTagged(
                TAG,
                "oppo sdk is must register first,now use default fun to request notification permission"
            )
            super.requestNotificationPermission(context, requestCode)
            return true
        }
    }

    /**
     * Success is reported right after the SDK unRegister call. The callback's onUnRegister only
     * logs and does not affect the result.
     */
    override fun unRegister(context: Context?, listener: IPushUnRegisterListener?) {
        super.unRegister(context, listener)
        try {
            checkIsInit(context)
            //是否支持推送sdk
            if (!HeytapPushManager.isSupportPush(context)) {
                PushLog.errorTagged(TAG, "unRegister failed:the phone not support oppo push(不支持该手机)")
                callBackUnRegisterListener(false, "unRegister failed:the phone not support oppo push(不支持该手机)")
                return
            }
            PushLog.infoTagged(TAG, "${DeviceBrand.getBrandName(33)}开始注销:success")
            HeytapPushManager.unRegister();
            callBackUnRegisterListener(true, null)
        } catch (e: Exception) {
            PushLog.errorWithTag(TAG, e)
            callBackUnRegisterListener(false, e.message)
        }

    }

    /**
     * 33 is the same value this class puts in every PushBean and passes to
     * DeviceBrand.getBrandName.
     */
    override fun getPushType(): Int {
        return 33
    }

    /**
     * 回调监听
     */
    inner class OppoPushCallback : ICallBackResultService {
        /**
         * Success needs both code 0 and a non-blank registerID. On failure, whatever registerID
         * came back is still passed on with the error text.
         */
        override fun onRegister(code: Int, registerID: String, detail: String?, extra: String?) {
            if (code == 0 && !registerID.isNullOrBlank()) {
                PushLog.infoTagged(TAG, "注册成功 RegistrationId:$registerID")
                callBackRegisterListener(true, PushBean(registerID, null, 33))

            } else {
                PushLog.infoTagged(TAG, "注册失败 code:$code")
                callBackRegisterListener(
                    false, PushBean(
                        registerID, "oppo push注册失败", 33
                    )
                )
            }
            PushLog.infoTagged(TAG, "oppopush", "code:" + code + " registerID:" + registerID)
        }

        /**
         * Errors here are logged only, so no register or unregister listener is notified.
         */
        override fun onError(code: Int, msg: String?, detail: String?, extra: String?) {
            PushLog.infoTagged(TAG, "OPPO onError  code=$code, msg= $msg")

        }

        override fun onSetPushTime(code: Int, result: String) {

        }

        /**
         * This status result and the notification status below are only logged. Both count as
         * normal only when code and status are both 0.
         */
        override fun onGetPushStatus(code: Int, status: Int) {
            if (code == 0 && status == 0) {
                PushLog.infoTagged(TAG, "OPPO Push状态正常  code=$code, status= $status")

            } else {
                PushLog.infoTagged(TAG, "OPPO Push状态错误  code=$code, status= $status")
            }
        }

        override fun onUnRegister(code: Int, detail: String?, extra: String?) {
            PushLog.infoTagged(TAG, "onUnRegister", "code:$code")
        }

        override fun onGetNotificationStatus(code: Int, status: Int) {
            if (code == 0 && status == 0) {
                PushLog.infoTagged(TAG, "OPPO Push 通知状态正常  code= " + code + " ,status= " + status)
            } else {
                PushLog.infoTagged(TAG, "OPPO Push 通知状态错误  code= $code ,status= $status")
            }
        }

    }
}
