/*
 * Is the singleton entry point of the push SDK. It links the register, network, badge and report
 * components, and holds the PushConfig and application Context they share. The caller starts with
 * initWithDeviceId, which stores the device id and calls initPush. After the push proxies load,
 * initPush fills blank service defaults into the config, creates the notification channel, and
 * passes the same config to each component. parseIntent later handles a notification click: it
 * parses the intent, reports the click, posts it, updates the badge and returns the bean.
 */
package com.zentezo.component.push.lzpushsdk

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.zentezo.component.push.lzpushbase.PushProxyProvider
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.interfaces.Entrance
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushbase.persistence.DBHelper
import com.zentezo.component.push.lzpushsdk.config.PushConfig
import com.zentezo.component.push.lzpushsdk.impl.PushBadge
import com.zentezo.component.push.lzpushsdk.impl.PushNetwork
import com.zentezo.component.push.lzpushsdk.impl.PushRdsListener
import com.zentezo.component.push.lzpushsdk.impl.PushRegister
import com.zentezo.component.push.lzpushsdk.impl.PushUnRegister
import push2.PushChannels
import app.common.util.DeviceBrand
import app.common.util.PushLog

/**
 * 推送SDK入口
 */
class PushSdkManager private constructor() : Entrance {
    /**
     * This is replaced on every init call. fillDefaultServices then changes it in place, and the
     * same object is passed to every component.
     */
    private var pushConfig: PushConfig? = null
    /**
     * Set in initPush before proxies load. While it is null, fillDefaultServices skips the three
     * URL defaults.
     */
    private var appContext: Context? = null

    /**
     * This runs once, when the lazy instance is first created, so listeners are not added twice.
     * PushRegister is also added as a listener of its own register events.
     */
    init {
        PushRegister.instance.addRegisterListener(PushNetwork.instance)
        PushRegister.instance.addRegisterListener(PushRdsListener.getInstance())
        PushRegister.instance.addRegisterListener(PushRegister.instance)
        PushRegister.instance.addMsgListener(PushRdsListener.getInstance())
        PushRegister.instance.addMsgListener(PushNetwork.instance)
        PushRegister.instance.addMsgListener(PushBadge.instance)
        PushNetwork.instance.addCallback(PushRdsListener.getInstance())
    }

    /**
     * 填充部分默认配置
     */
    private fun fillDefaultServices() {
        // Only blank fields are filled, so values the caller set are kept. The FCM and token URLs
        // change only when the lookup returns something non-blank. For example, a blank fcmService
        // with a null lookup result stays blank.
        pushConfig?.let {
            appContext?.run {
                if (it.fcmService.isNullOrBlank()) {
                    PushChannels.getFcmUrl(this, PushProxyProvider.loadedComponent).let { fcmService ->
                        if (fcmService.isNullOrBlank().not()) {
                            it.fcmService = fcmService
                        }
                    }
                }
                if (it.tokenService.isNullOrBlank()) {
                    PushChannels.getUploadTokenUrl(this, PushProxyProvider.loadedComponent).let { tokenService ->
                        if (tokenService.isNullOrBlank().not()) {
                            it.tokenService = tokenService
                        }
                    }
                }
                // The click URL is assigned whatever the lookup returns, even a blank or null
                // value.
                if (it.clickService.isNullOrBlank()) {
                    val clickService = PushChannels.getClickUrl(this, PushProxyProvider.loadedComponent)
                    it.clickService = clickService
                }
            }

            // This lookup needs no Context, so pushAppId is filled even when appContext is null.
            if (it.pushAppId.isNullOrBlank()) {
                PushChannels.getPushAppId(PushProxyProvider.loadedComponent).let { appId ->
                    if (appId.isNullOrBlank().not()) {
                        it.pushAppId = appId
                    }
                }
            }
        }
    }

    /**
     * 创建一个默认的通知通道
     * @param context 上下文
     * @param pushConfig 长连配置
     */
    private fun createDefaultChannel(context: Context, pushConfig: PushConfig?) {
        // Failures are logged here, so the remaining init steps in initPush still run.
        try {
            // initPush passes the caller's config, not the stored one. A null config from the
            // caller therefore creates no channel, and neither does a null notificationConfig.
            if (pushConfig != null) {
                pushConfig.notificationConfig?.let { config ->
                    var channelDefault = config.channelDefault
                    var channelName = config.channelName
                    // An empty name falls back to the string resource, and an empty id falls back
                    // to "lz_channel_default".
                    if (TextUtils.isEmpty(channelName)) {
                        channelName = context.getString(R.string.lz_push_channel_name)
                    }
                    if (TextUtils.isEmpty(channelDefault)) {
                        channelDefault = "lz_channel_default"
                    }
                    // Notification channels exist only from API 26 (O). On older devices nothing
                    // is created.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val mNotificationManager = context.getSystemService(
                            Context.NOTIFICATION_SERVICE
                        ) as NotificationManager
                        var mChannelExists = false
                        val notificationChannels = mNotificationManager.notificationChannels
                        // Every existing channel is checked, and a match on the id skips creation.
                        notificationChannels.forEach { channel ->
                            if (channel.id == channelDefault) { //防止重复创建相同ID的通知渠道，特殊处理
                                mChannelExists = true
                            }
                        }
                        if (!mChannelExists) {
                            PushLog.debugTagged(
                                "PushSdkManager",
                                "createNotificationChannel: channelName=$channelName,channelDefault=$channelDefault"
                            )
                            // The channel is created with high importance, and its description is
                            // the same as its name.
                            val notificationChannel = NotificationChannel(
                                channelDefault, channelName, NotificationManager.IMPORTANCE_HIGH
                            )
                            notificationChannel.description = channelName
                            mNotificationManager.createNotificationChannel(notificationChannel)
                        } else {
                            PushLog.debugTagged(
                                "PushSdkManager",
                                "createNotificationChannel: is created no need to create LZ_CHANNEL_DEFAULT channel"
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            PushLog.errorWithTag("PushSdkManager", e)
        }
    }

    /**
     * 刷新token
     */
    private fun sendNetworkRequest(userId: String?, isAnonymous: Boolean): Boolean {
        // Returns PushNetwork's result, which requestNetwork ignores.
        return PushNetwork.instance.refreshToken(userId, isAnonymous, 5)
    }

    /**
     * 返回兼容库的版本号
     * @return 版本号
     */
    fun getSdkVersion(): Int {
        // The value comes from DeviceBrand.brandCode.
        return DeviceBrand.brandCode
    }

    /**
     * 获得当前支持的推送通道
     */
    fun getSupportPushTypes(context: Context, onGetSupportPushTypes: (List<Int>) -> Unit) {
        // After proxies load, each code in the fixed list is kept only if its proxy exists and
        // reports support. The result keeps list order: if only 8 and 33 pass, the callback gets
        // [8, 33].
        PushProxyProvider.loadProxy(context) {
            val list = mutableListOf<Int>()
            listOf(
                12,
                8,
                33,
                31,
                34
            ).forEach { code ->
                PushProxyProvider.getProxy(context, code)?.let {
                    if (it.isSupportPush(context)) {
                        list.add(code)
                    }
                }
            }
            onGetSupportPushTypes(list)
        }
    }

    /**
     * 初始化SDK,同时重新设置PushConfig属性
     *
     * @param context            context
     * @param config             长连配置
     */
    private fun initPush(
        context: Context,
        config: PushConfig?,
        callback: (Boolean) -> Unit
    ) {
        try {
            // The database is set up with the application context before anything else runs.
            DBHelper.instance.init(context.applicationContext)
            appContext = context.applicationContext
            // A non-null config replaces the stored one. A null config keeps the stored one, or
            // creates an empty one if none is stored.
            config?.let {
                pushConfig = it
            } ?: run {
                if (pushConfig == null) {
                    pushConfig =  PushConfig()
                }
            }
            // Defaults are filled before the components are initialised, so they all receive the
            // completed config.
            PushProxyProvider.loadProxy(context, pushConfig?.sparePush) {
                fillDefaultServices()
                createDefaultChannel(context, config)
                PushRegister.instance
                    .init(context.applicationContext, pushConfig)
                PushNetwork.instance
                    .initialize(context.applicationContext, pushConfig)
                PushBadge.instance
                    .init(context.applicationContext, pushConfig)
                PushRdsListener.getInstance()
                    .init(context.applicationContext, pushConfig)
                PushUnRegister.getInstance()
                    .init(context.applicationContext, pushConfig)
                // The callback receives the Boolean passed in by loadProxy.
                callback(it)
            }
        } catch (e: Exception) {
            PushLog.error(e)
        }
    }

    /**
     * 设置设备号并初始化SDK
     *
     * @param context                         context
     * @param deviceId 设备号
     * @param config                          长连配置
     */
    fun initWithDeviceId(
        context: Context,
        deviceId: String?,
        config: PushConfig?,
        callback: (Boolean) -> Unit
    ) {
        // This sets the stored config before initPush runs. With a null config, initPush keeps
        // this new PushConfig, so the device id is not lost. With a non-null config, it is the
        // same object, now carrying the device id.
        pushConfig = config ?: PushConfig()
        pushConfig!!.deviceId = deviceId
        // The region is set before initPush starts.
        DeviceBrand.initRegion(context)
        initPush(context, config, callback)

    }

    /**
     * 解析消息拉起的Intent
     * @param intent
     * @param deviceId 设备Id
     * @param userId 用户Id
     */
    fun parseIntent(
        context: Context?,
        intent: Intent?,
        deviceId: String?,
        userId: String?,
        callback: (extraBean: PushExtraBean?) -> Unit
    ) {
        // Once proxies load, the steps run in order: parse, synchronous report, click post, badge
        // update, and then the caller's callback with the parsed bean.
        PushProxyProvider.loadProxy(context) {
            val extraBean = PushRegister.instance
                .parseExtraBean(context, intent)
            PushRdsListener.getInstance()
                .reportUploadClickSync(context, extraBean)
            PushNetwork.instance
                .postNotificationClick(context, deviceId, userId, extraBean)
            PushBadge.instance
                .updateBadgeOnReceive(context, extraBean)
            callback(extraBean)
        }
    }

    /**
     * 触发请求带上PushSDK的信息
     * @param userId
     * @param isAnonymous
     */
    fun requestNetwork(userId: String?, isAnonymous: Boolean = false) {
        // The Boolean returned by the refresh is ignored.
        sendNetworkRequest(userId, isAnonymous)
    }

    /**
     * 注册推送通道，并通过回调通知是否注册成功
     * @param listener
     */
    fun onRegisterResult(
        pushType: Int,
        checkOrder: IntArray?,
        listener: IPushRegisterListener?
    ) {
        // Forwards directly to PushRegister, and checkOrder may be null.
        PushRegister.instance
            .register(pushType, checkOrder, listener)
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first accesses create a single instance, so the listener
         * wiring in init runs once.
         */
        val instance: PushSdkManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PushSdkManager()
        }
    }
}
