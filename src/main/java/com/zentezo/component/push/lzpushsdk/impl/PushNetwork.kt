/*
 * Reports push events to backend services and keeps a persisted queue of FCM delivery callbacks.
 * The shared instance registers network and app-state watchers that request token refreshes and
 * retry the cached callbacks. initialize supplies the context and PushConfig; when no config is
 * set, the click and FCM paths read the app id and service URL for the current environment from
 * the push component. Registration results upload tokens on the IO dispatcher and notification
 * clicks are posted directly. FCM callbacks are appended to a list stored in MMKV and sent in
 * batches by a job that is started only when the tracked one is not active, with a pending flag
 * asking for one more pass. Every click report and batch is reported to the CallTraceListeners
 * before sending and again on failure or response.
 */
package com.zentezo.component.push.lzpushsdk.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.NetStateWatcher
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.push.lzpushbase.PushProxyProvider
import com.zentezo.component.push.lzpushbase.bean.FcmCallbackInfo
import com.zentezo.component.push.lzpushbase.bean.FcmCallbackRequestBody
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushMsgListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushbase.persistence.MmkvStore
import com.zentezo.component.push.lzpushsdk.config.PushConfig
import com.zentezo.component.push.lzpushsdk.network.OkHttpUtil
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import push2.PushIdUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import pc.PushScope
import app.common.util.DeviceBrand
import app.common.util.DeviceInfo2
import app.common.util.PushLog
import app.net.trace.CallTraceListener
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Implements both listener interfaces so the push layer can hand it registration results and
 * received or clicked messages; the companion exposes a shared instance.
 */
class PushNetwork : IPushRegisterListener, IPushMsgListener {
    companion object {
        private const val TAG = "PushNetwork"
        /**
         * Call-type codes passed to every CallTraceListener callback, so listeners can tell FCM
         * batch uploads (1) from click reports (2).
         */
        private const val CALL_TYPE_FCM_CALLBACK = 1
        private const val CALL_TYPE_CLICK = 2

        /**
         * Read by uploadFcmMsgCallBack to choose callback status 0 (true) or 2 (false). initialize
         * sets it from whether notifications are enabled, so it tracks the notification state.
         */
        @JvmStatic
        var debugMode = false
            internal set

        /**
         * The SYNCHRONIZED lazy creates the instance on the first read of instance, so its init
         * block registers the watchers once for that instance.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushNetwork() }

        val instance: PushNetwork
            get() = instanceHolder.value

        /** The notification state that the token upload saw last. */
        @JvmName("updateDebugMode")
        internal fun setDebugMode(enabled: Boolean) {
            // The JvmName above renames this function because the @JvmStatic property's generated
            // setter already has the JVM name setDebugMode, and the two would clash.
            debugMode = enabled
        }

    }

    internal var context: Context? = null
        get() {
            return field
        }

    internal var pushConfig: PushConfig? = null
    /**
     * Consulted for message filtering and click forwarding; while it is null, received FCM
     * messages are never filtered and clicks are not forwarded.
     */
    private var msgListener: IPushMsgListener? = null
    /**
     * elapsedRealtime of the last token refresh triggered by an FCM message. The value 0 means
     * none yet, so the first message refreshes as soon as the device has been up more than three
     * minutes.
     */
    private var lastPermissionCheckTime = 0L
    /**
     * The batch job last started; it is read and replaced only under mutex, so
     * checkPostFcmCallback launches a new batch only when this one is not active.
     */
    private var fcmCallbackJob: Job? = null
    /**
     * Set when a callback entry arrives while a batch job runs. The running job clears it and
     * launches one more pass, so entries added mid-send do not wait for the next watcher event.
     */
    private var fcmCallbackPending = false
    /**
     * Registered PushBeans keyed by token, filled by onRegisterListener and handed to
     * refreshTokenJob.
     */
    internal val pushBeans = ConcurrentHashMap<String?, PushBean?>()
    /**
     * Notified of dispatch, failure and response for each click report and FCM batch. The
     * copy-on-write set lets OkHttp callback threads iterate while addCallback adds.
     */
    internal val uploadCallbacks = CopyOnWriteArraySet<CallTraceListener>()
    internal val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()
    /**
     * The FCM callback queue, loaded from MMKV on first read and then kept in memory. It is
     * changed under mutex, and the whole list is written back as JSON after each change.
     */
    private val cacheFcmCallbackInfoLazy = lazy {
        loadCacheFcmCallbackInfo()
    }
    val cacheFcmCallbackInfo by cacheFcmCallbackInfoLazy
    /**
     * Guards the callback list, fcmCallbackJob and fcmCallbackPending. The request itself is sent
     * outside the lock, so new entries can be queued meanwhile.
     */
    private val mutex = Mutex()

    /**
     * When the network comes up (true), refresh type 3 is requested and cached callbacks are
     * retried. Any app-state change requests type 4 and the same retry, so unsent batches get
     * another chance each time.
     */
    init {
        NetStateWatcher.addNetWatcher {
            if (it) {
                refreshToken(null, false, 3)
                checkFcmCallbackCache()
            }
        }
        AppStateWatcher.addAppStateWatcher {
            refreshToken(null, false, 4)
            checkFcmCallbackCache()
        }
    }

    /**
     * Returns the persisted callback list. A read error yields an empty list, and unparseable JSON
     * is cleared from MMKV so it does not fail again on every start. Example: a blank value gives
     * size 0, and a corrupt string gives size 0 and leaves an empty stored value.
     */
    private fun loadCacheFcmCallbackInfo(): ArrayList<FcmCallbackInfo> {
        return try {
            MmkvStore.getString("fcmCallbackInfo", "")
        } catch (e: Exception) {
            PushLog.errorWithTag(TAG, e)
            ""
        }.let {
            if (!it.isBlank()) {
                try {
                    // The TypeToken keeps the generic element type, so Gson builds FcmCallbackInfo
                    // objects rather than maps.
                    val type = object : TypeToken<ArrayList<FcmCallbackInfo>>() {}.type
                    gson.fromJson<ArrayList<FcmCallbackInfo>>(it, type)
                } catch (e: Exception) {
                    MmkvStore.putString("fcmCallbackInfo", "")
                    PushLog.errorWithTag(TAG, e)
                    ArrayList<FcmCallbackInfo>()
                }
            } else {
                ArrayList()
            }
        }.also {
            PushLog.debugTagged(TAG, "cacheFcmCallbackInfo size: ${it.size}")
        }
    }

    /**
     * Sets debugMode from the notification permission state, logs missing config fields and starts
     * sending any callbacks cached from earlier runs. Config values are available to the upload
     * paths only after this call.
     */
    fun initialize(context: Context, pushConfig: PushConfig?) {
        this.context = context
        debugMode = DeviceInfo2.areNotificationsEnabled(context)
        this.pushConfig = pushConfig
        checkConfig()
        checkFcmCallbackCache()
    }

    /**
     * Synchronized serializes concurrent click reports while the context is stored. With a config,
     * its clickService, pushAppId and deviceId are used; without one, the app id and clickURL come
     * from the push component. With neither a config nor a context, nothing is sent.
     */
    @Synchronized
    fun postNotificationClick(
        context: Context?,
        deviceId: String?,
        userId: String?,
        pushExtraBean: PushExtraBean?
    ) {
        // Keeps the application context rather than the caller's, and only when none was set.
        if (this.context == null && context != null) {
            this.context = context.applicationContext
        }
        if (pushConfig == null) {
            if (context != null) {
                val component =
                    PushProxyProvider.readComponentSync(context)
                try {
                    var appId: String? = null
                    var clickService: String? = null
                    if (component != null) {
                        val extra = component.extra
                        // A non-String value under this key throws ClassCastException, which the
                        // catch below logs instead of sending.
                        appId = extra?.get("pushAppId") as String?
                        val env = Environments.getEnv(context)
                        val serverEnv = component.serverEnv
                        if (serverEnv != null) {
                            // Each entry whose env matches the current environment overwrites
                            // clickService, so the last match wins. With no match it stays null
                            // and is still passed on.
                            for (serverEnv in serverEnv) {
                                if (serverEnv != null && serverEnv.env == env) {
                                    clickService =
                                        serverEnv.serverConfig?.get("clickURL") as String?
                                }
                            }
                        }
                    }
                    PushLog.warnTagged(
                        TAG,
                        "postNotificationClick error: " + "mPushConfig is Null get from push.env," + "appId=" + appId + "," + "deviceId=" + deviceId + "," + "clickService=" + clickService
                    )
                    val pushID = PushIdUtil.getPushId(pushExtraBean?.channel)
                    sendNotificationClick(
                        pushExtraBean,
                        clickService,
                        pushID,
                        appId,
                        pushExtraBean?.groupId,
                        pushExtraBean?.pushBean?.token,
                        deviceId,
                        userId
                    )
                } catch (e: Exception) {
                    PushLog.errorWithTag(TAG, e)
                }
            } else {
                PushLog.errorTagged(
                    TAG,
                    "postNotificationClick error: context is Null"
                )
            }
        } else {
            val pushBean = pushExtraBean?.pushBean
            // Only the deviceId falls back to the config here; a null userId is passed to the
            // request as null.
            val clickService = pushConfig!!.clickService
            val pushID = PushIdUtil.getPushId(pushExtraBean?.channel)
            sendNotificationClick(
                pushExtraBean,
                clickService,
                pushID,
                pushConfig!!.pushAppId,
                pushExtraBean?.groupId,
                pushBean?.token,
                deviceId ?: pushConfig?.deviceId,
                userId
            )
        }
    }

    /**
     * Passes no new entry, so it only starts a batch when none is running. Reading
     * cacheFcmCallbackInfo here is also what first loads it from MMKV. Without a config the
     * entries stay queued.
     */
    private fun checkFcmCallbackCache() {
        PushLog.info("checkFcmCallbackCache()")
        PushScope.launch {
            if (cacheFcmCallbackInfo.isNotEmpty()) {
                val config = pushConfig
                if (config == null) {
                    PushLog.warnTagged(
                        TAG, "checkFcmCallbackCache: mPushConfig is null"
                    )
                    return@launch
                }
                checkPostFcmCallback(
                    config.fcmService, config.pushAppId, config.deviceId, null
                )
            }
        }
    }

    /**
     * Only logs. A missing deviceId, tokenService or pushAppId is logged as an error and a missing
     * fcmService as a warning; nothing is rejected.
     */
    private fun checkConfig() {
        if (pushConfig != null) {
            val deviceId = pushConfig!!.deviceId
            if (deviceId.isNullOrBlank()) {
                PushLog.errorTagged(
                    TAG, "PushConfig deviceId is NULL,please check !!!"
                )
            }
            val tokenService = pushConfig!!.tokenService
            if (tokenService.isNullOrBlank()) {
                PushLog.errorTagged(
                    TAG, "PushConfig tokenService is NULL,please check !!!"
                )
            }
            val fcmService = pushConfig!!.fcmService
            if (fcmService.isNullOrBlank()) {
                PushLog.warnTagged(
                    TAG, "PushConfig fcmService is NULL,please check !!!"
                )
            }
            val pushAppId = pushConfig!!.pushAppId
            if (pushAppId.isNullOrBlank()) {
                PushLog.errorTagged(
                    TAG, "PushConfig pushAppId is NULL,please check !!!"
                )
            }
        }
    }

    /**
     * Fills in the bean map, tag and current config for the logging overload below.
     */
    private fun refreshTokenJob(
        lazyRegister: Boolean, refreshType: Int, pushNetwork: PushNetwork?,
        from: String?
    ) {
        val gson = Gson()
        refreshTokenJob(
            lazyRegister,
            refreshType,
            pushNetwork,
            pushBeans,
            gson,
            TAG,
            pushConfig,
            from
        )
    }

    /**
     * The refresh on the worker: the login id ("from") replaces the config's, and the beans are
     * uploaded again where refreshToken finds it needed; lazyRegister forces the upload.
     */
    private fun refreshTokenJob(
        lazyRegister: Boolean, refreshType: Int, pushNetwork: PushNetwork?,
        pushBeans: ConcurrentHashMap<String?, PushBean?>, gson: Gson, tag: String,
        pushConfig: PushConfig?, from: String?
    ) {
        // Delegates to the network passed in, or to this instance when none is given.
        PushLog.debugTagged(tag, "refreshTokenJob: type=$refreshType, beans=${pushBeans.size}, config=${pushConfig != null}")
        (pushNetwork ?: this).refreshToken(lazyRegister, refreshType, from)
    }

    /**
     * Uploads one token; runs on the IO dispatcher.
     */
    private fun uploadTokenJob(
        pushBean: PushBean, pushConfig: PushConfig, userId: String, network: PushNetwork, source: Int
    ) {
        // userId is never blank here, because uploadToken, the only caller, substitutes "0".
        UploadTokenRequest(pushBean, pushConfig, userId, network, source).run()
    }

    /**
     * Internal accessors exposing the private helpers below to code in the same module.
     */
    internal fun context(): Context? = context

    internal fun getPushVersionCodeType(pushType: Int?): String? = getPushVersion(pushType)

    internal fun getFirstTime(context: Context?): String? = getOrSaveFirstTime(context)

    /**
     * With no entry it calls postFcmCallback directly, skipping the running-job check in
     * checkPostFcmCallback. With an entry it queues the entry through that check.
     */
    internal suspend fun postFcmCallbackStatic(
        network: PushNetwork, fcmService: String?, appId: String?, deviceId: String?, callbackInfo: FcmCallbackInfo?
    ) {
        if (callbackInfo == null) network.postFcmCallback(fcmService, appId, deviceId)
        else network.checkPostFcmCallback(fcmService, appId, deviceId, callbackInfo)
    }

    internal suspend fun checkPostFcmCallbackStatic(
        network: PushNetwork, fcmService: String?, appId: String?, deviceId: String?
    ) {
        network.checkPostFcmCallback(fcmService, appId, deviceId, null)
    }

    /**
     * Returns false at once; the refresh runs later on the IO dispatcher, so the return value says
     * nothing of the outcome. refreshType codes used in this class are 3 for network up, 4 for an
     * app-state change and 6 for an FCM message.
     */
    fun refreshToken(from: String? = null, lazyRegister: Boolean = false, refreshType: Int): Boolean {
        PushScope.launch(Dispatchers.IO) {
            refreshTokenJob(
                lazyRegister, refreshType, this@PushNetwork, from
            )
        }
        return false
    }

    /**
     * A null bean, a null config or a blank deviceId stops the upload. A blank token or pushAppId
     * is only logged and the upload still goes ahead. uploadTokenType is passed through as the
     * request's source; onRegisterListener uses 1.
     */
    fun uploadToken(
        pushConfig: PushConfig?, pushBean: PushBean?, uploadTokenType: Int
    ) {
        if (pushBean == null) {
            PushLog.errorTagged(
                TAG, "UploadToken error pushBean=null"
            )
            return
        }
        if (pushConfig == null) {
            PushLog.errorTagged(
                TAG, "UploadToken fail pushConfig is null"
            )
            return
        }
        // toString turns a non-String userId into text; a null or blank result becomes "0", so the
        // request always carries a user id.
        var userId: String? = pushConfig?.userId?.toString()
        if (userId.isNullOrBlank()) {
            userId = "0"
            PushLog.warnTagged(
                TAG, "UploadToken userId is null"
            )
        }
        try {
            if (pushBean.token.isNullOrBlank()) {
                PushLog.errorTagged(
                    TAG, "UploadToken fail,token is empty"
                )
            }
            if (pushConfig.deviceId.isNullOrBlank()) {
                PushLog.errorTagged(
                    TAG, "UploadToken fail,deviceId is empty,Please check pushConfig"
                )
                return
            }
            if (pushConfig.pushAppId.isNullOrBlank()) {
                PushLog.errorTagged(
                    TAG, "UploadToken fail,pushAppId is empty,Please check pushConfig"
                )
            }
            // Copied to a val so the coroutine captures a non-null value.
            val userIdFinal = userId
            PushScope.launch(Dispatchers.IO) {
                uploadTokenJob(
                    pushBean, pushConfig, userIdFinal, this@PushNetwork, uploadTokenType
                )
            }
        } catch (e: Exception) {
            PushLog.errorWithTag(TAG, e)
        }
    }

    /**
     * 几乎为一个 fcm 进行一次回调
     */
    suspend fun uploadFcmMsgCallBack(
        pushType: Int?, fcmService: String?, pushAppId: String?, groupId: String?,
        token: String?, pushMessage: PushMessage?
    ) {
        // Only pushType 8 is reported; any other type, or null, is logged with its brand name and
        // dropped.
        if (pushType == null || pushType != 8) {
            PushLog.warnTagged(
                TAG, ("uploadFcmMsgCallBack failed pushType =" + DeviceBrand.getBrandName(pushType)
                        + ", not google")
            )
            return
        }
        // Values from the message take precedence over the config. If both userIds are null,
        // toString gives the text "null", not an empty value.
        val mDeviceId = pushMessage?.deviceId ?: pushConfig?.deviceId
        val mUserId = (pushMessage?.userId ?: pushConfig?.userId).toString()
        // Example: notifications enabled at initialize give status 0, and disabled give 2.
        val status = if (debugMode) 0 else 2
        pushMessage?.fcmStatData?.deprioritized
        // checkPostFcmCallback appends this entry to the persisted queue before any send, so it
        // survives a failed request or a restart.
        val fcmCallbackInfo = FcmCallbackInfo(mUserId, token, groupId, status, 1)
        PushLog.debugTagged(
            TAG, ("postFcmMsgCallBack: userId=" + mUserId + ",token=" + token + ",groupId=" + groupId + ",status="
                    + fcmCallbackInfo.status + ",priorityKeep=" + fcmCallbackInfo.priorityKeep)
        )
        checkPostFcmCallback(fcmService, pushAppId, mDeviceId, fcmCallbackInfo)
    }

    /**
     * On the IO dispatcher, resolves fcmService and pushAppId from the config when it is set, or
     * otherwise from the push component's fcmURL for the current environment, and then queues the
     * callback. Without a config or a context, nothing is queued.
     */
    fun postFcmMsgCallBack(context: Context?, groupId: String?, pushMessage: PushMessage?) {
        val pushBean = pushMessage?.pushBean
        PushScope.launch(
            Dispatchers.IO
        ) {
            var pushAppId: String? = null
            var fcmService: String? = null
            if (pushConfig == null) {
                if (context != null) {
                    val component =
                        PushProxyProvider.readComponentSync(context)
                    try {
                        if (component != null) {
                            val extra = component.extra
                            pushAppId = extra?.get("pushAppId") as String?
                            val env = Environments.getEnv(context)
                            val serverEnv = component.serverEnv
                            if (serverEnv != null) {
                                // The last matching environment entry wins, as in
                                // postNotificationClick.
                                for (serverEnv in serverEnv) {
                                    if (serverEnv != null && serverEnv.env == env) {
                                        fcmService =
                                            serverEnv.serverConfig?.get("fcmURL") as String?
                                    }
                                }
                            }
                        }
                        uploadFcmMsgCallBack(
                            pushBean?.pushType,
                            fcmService,
                            pushAppId,
                            groupId,
                            pushBean?.token,
                            pushMessage
                        )
                    } catch (e: Exception) {
                        PushLog.errorWithTag(TAG, e)
                        return@launch
                    }
                } else {
                    PushLog.errorTagged(
                        TAG,
                        "postFcmMsgCallBack error: context is Null"
                    )
                    return@launch
                }
            } else {
                // Read into a local so that the check and the uses below see the same config.
                val config = pushConfig
                if (config != null) {
                    fcmService = config.fcmService
                    pushAppId = config.pushAppId
                }
                uploadFcmMsgCallBack(
                    pushBean?.pushType, fcmService, pushAppId, groupId, pushBean?.token, pushMessage
                )
            }
        }
    }

    /**
     * 发送通知点击回调
     */
    fun sendNotificationClick(
        pushExtraBean: PushExtraBean?,
        clickService: String?,
        pushID: String?,
        pushAppId: String?,
        groupId: String?,
        token: String?,
        deviceId: String?,
        userId: String?
    ) {
        // The trace record reuses CallInfo fields: url carries the deviceId, method the token,
        // attempt the channel (-1 when absent) and payload the extra bean. reason ends up as
        // userId, or the config's userId.
        val info = CallTraceListener.CallInfo().apply {

            setUrl(deviceId)
            setReason(userId)
            setMethod(token)
            setAttempt(pushExtraBean?.channel ?: -1)
            setReason(userId ?: pushConfig?.userId?.toString())
            setPayload(pushExtraBean)
        }
        // Listeners see the dispatch before the request is made, then onRetryFailure or onRetry on
        // OkHttp's callback thread.
        uploadCallbacks.forEach {
            it.onDispatch(CALL_TYPE_CLICK, info)
        }
        OkHttpUtil.instance.postMsgClick(
            clickService, pushID, pushAppId, groupId, token, deviceId, userId,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    PushLog.errorTagged(
                        TAG,
                        "onFailure:" + e + ", url=" + call.request().url
                    )
                    uploadCallbacks.forEach {
                        it.onRetryFailure(
                            CALL_TYPE_CLICK,
                            info,
                            call,
                            e
                        )
                    }
                }

                // OkHttp calls onResponse for any HTTP status, so listeners receive error
                // responses here too.
                override fun onResponse(call: Call, response: Response) {
                    PushLog.debugTagged(
                        TAG,
                        "onResponse: $response,url= ${call.request().url}"
                    )
                    uploadCallbacks.forEach {
                        it.onRetry(
                            CALL_TYPE_CLICK,
                            info,
                            call,
                            response
                        )
                    }
                }
            })
    }

    /**
     * 同一时间只运行一个上报任务，任务运行中有新数据时标记为待重试
     */
    private suspend fun checkPostFcmCallback(
        fcmService: String?, pushAppId: String?, deviceId: String?,
        callbackInfo: FcmCallbackInfo?
    ) {
        // The entry is appended and persisted before the job check, so it is saved even when no
        // job starts now.
        mutex.withLock {
            if (callbackInfo != null) {
                cacheFcmCallbackInfo.add(callbackInfo)
                MmkvStore.putString(
                    "fcmCallbackInfo", gson.toJson(cacheFcmCallbackInfo)
                )
            }
            val job = fcmCallbackJob
            // A call without a new entry changes nothing while a job runs; only a real new entry
            // requests another pass.
            if (job != null && job.isActive) {
                if (callbackInfo != null) {
                    fcmCallbackPending = true
                }
            } else {
                // The new job uses this call's fcmService, appId and deviceId, and so do all the
                // passes it launches itself.
                fcmCallbackJob = PushScope.launch {
                    postFcmCallback(fcmService, pushAppId, deviceId)
                }
            }
        }
    }

    /**
     * Sends a snapshot of the whole queue in one request and removes the sent entries when the
     * server answers rcode 0. Example: three cached entries are sent, and two arrive meanwhile and
     * set pending; on rcode 0 the three are removed and a new pass sends the remaining two.
     */
    private suspend fun postFcmCallback(
        fcmService: String?, appId: String?, deviceId: String?
    ) {
        // These early returns leave the queue and the pending flag untouched, so the entries wait
        // for the next checkPostFcmCallback.
        if (fcmService.isNullOrBlank()) {
            PushLog.errorTagged(TAG, "postFcmCallback: fcmService is null")
            return
        }
        if (appId == null) {
            PushLog.errorTagged(TAG, "postFcmCallback: appId is null")
            return
        }
        if (deviceId.isNullOrBlank()) {
            PushLog.errorTagged(TAG, "postFcmCallback: deviceId is null")
            return
        }
        // The snapshot is taken under the lock, so later additions are not part of this request
        // and the list is not read while it changes.
        val copy = mutex.withLock {
            ArrayList(cacheFcmCallbackInfo)
        }
        val firstOrNull = copy.firstOrNull()
        if (firstOrNull == null) {
            PushLog.warnTagged(TAG, "postFcmCallback: list is empty")
            return
        }
        PushLog.debugTagged(
            TAG, "postFcmCallback: ${copy.size}"
        )
        // The trace record describes the whole batch through the first entry's token and userId,
        // with attempt set to 8, the FCM push type.
        val info = CallTraceListener.CallInfo().apply {
            setUrl(deviceId)
            setMethod(firstOrNull.token)
            setAttempt(8)
            setReason(firstOrNull.userId)
            setPayload(null)
        }
        uploadCallbacks.forEach {
            it.onDispatch(CALL_TYPE_FCM_CALLBACK, info)
        }
        // On a null call it returns, leaving the queue and the pending flag as they are.
        val call = OkHttpUtil.instance.postFcmCallback(
            fcmService,
            appId, gson.toJson(FcmCallbackRequestBody(copy, deviceId))
        ) ?: return
        // On IOException the entries stay queued. A new pass starts only if entries arrived
        // meanwhile; otherwise they wait for the next network or app-state event.
        val response = try {
            awaitResponse(call)
        } catch (e: IOException) {
            PushLog.errorTagged("PushNetwork", "postFcmCallback onFailure:$e")
            uploadCallbacks.forEach { it.onRetryFailure(CALL_TYPE_FCM_CALLBACK, info, call, e) }
            mutex.withLock {
                if (fcmCallbackPending) {
                    fcmCallbackPending = false
                    fcmCallbackJob = PushScope.launch {
                        postFcmCallback(fcmService, appId, deviceId)
                    }
                }
            }
            return
        }
        PushLog.debugTagged("PushNetwork", "onResponse:$response")
        // Listeners are notified from a separate coroutine that this job does not wait for.
        PushScope.launch {
            uploadCallbacks.forEach { it.onRetry(CALL_TYPE_FCM_CALLBACK, info, call, response) }
        }
        // use closes the response whatever the outcome. Only a 2xx response whose JSON body has
        // rcode 0 clears entries; a missing rcode reads as -1 and keeps them.
        response.use { response ->
            if (response.isSuccessful) {
                val responseBodyString = response.body?.string()
                if (!responseBodyString.isNullOrBlank()) {
                    try {
                        val json = JSONObject(responseBodyString)
                        val rcode = json.optInt("rcode", -1)
                        PushLog.debugTagged(
                            "PushNetwork",
                            "postFcmCallback: rcode=${rcode}, msg=${json.optString("msg", "")}"
                        )
                        if (rcode == 0) {
                            mutex.withLock {
                                // Removes each cached entry equal to one in the snapshot, so
                                // entries queued during the send remain unless they equal a sent
                                // one.
                                cacheFcmCallbackInfo.removeAll { copy.contains(it) }
                                MmkvStore.putString(
                                    "fcmCallbackInfo",
                                    gson.toJson(cacheFcmCallbackInfo)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        PushLog.errorWithTag("PushNetwork", e)
                    }
                }
            }
        }

        // Runs after success and after a non-zero rcode alike. Without the pending flag, a
        // non-empty queue waits for the next trigger.
        mutex.withLock {
            if (cacheFcmCallbackInfo.isNotEmpty() && fcmCallbackPending) {
                fcmCallbackPending = false
                fcmCallbackJob = PushScope.launch {
                    postFcmCallback(fcmService, appId, deviceId)
                }
            }
        }
    }

    /**
     * Bridges OkHttp's enqueue to a suspend call: it resumes with the response, throws the
     * IOException on failure, and cancels the HTTP call if the coroutine is cancelled.
     */
    private suspend fun awaitResponse(call: Call): Response {
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(AwaitCallback(continuation))
        }
    }

    private class AwaitCallback(
        private val continuation: CancellableContinuation<Response>
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            continuation.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
            continuation.resume(response)
        }
    }

    /**
     * A null listener is ignored, and an equal listener is held only once by the set.
     */
    fun addCallback(listener: CallTraceListener?) {
        if (listener != null) {
            uploadCallbacks.add(listener)
        }
    }

    /**
     * Forwarded only when msgListener is set.
     */
    override fun onMessageClick(pushType: Int, pushMessage: PushMessage?) {
        msgListener?.onMessageClick(pushType, pushMessage)
    }

    /**
     * Handles only pushType 8. Unless msgListener filters the message, it is queued as an FCM
     * callback, and a type 6 token refresh is requested at most once every three minutes.
     */
    override fun onMessageReceived(pushType: Int, pushMessage: PushMessage?) {
        val groupId = pushMessage?.groupId
        val msgListener = msgListener
        if (pushType == 8) {
            if (msgListener?.isFilterCallBack(pushType, pushMessage) == true) {
                PushLog.warnTagged(
                    TAG, "filter fcm callback true (fcm 消息过滤为true，不进行消息上报)"
                )
            } else {
                postFcmMsgCallBack(context, groupId, pushMessage)

                val abs =
                    kotlin.math.abs(lastPermissionCheckTime - SystemClock.elapsedRealtime())
                // Three minutes is 180000 ms. Example: last check at 100000 and now 250000 gives
                // 150000, which is under the limit, so no refresh.
                if (abs > 3.minutes.inWholeMilliseconds) {
                    PushLog.debugTagged(
                        TAG, "onMessageReceived: check notification permission"
                    )
                    lastPermissionCheckTime = SystemClock.elapsedRealtime()
                    refreshToken(null, false, 6)
                } else {
                    PushLog.debugTagged(
                        TAG,
                        "onMessageReceived: receiveMessageRefreshTokenTime is too short($abs), skip check"
                    )
                }
            }
        }
    }

    /**
     * Returns true for every push type.
     */
    override fun interceptMessageReceived(pushType: Int): Boolean {
        return true
    }

    /**
     * This instance never filters; filtering in onMessageReceived depends on msgListener.
     */
    override fun isFilterCallBack(pushType: Int, pushMessage: PushMessage?): Boolean {
        return false
    }

    /**
     * Only successful registrations with a bean are stored and uploaded. The upload is posted to
     * the main thread and reads pushConfig when it runs, so a config set in between is used.
     */
    override fun onRegisterListener(result: Boolean, pushBean: PushBean?) {
        PushLog.debugTagged(
            TAG, "onRegisterListener"
        )
        if (result && pushBean != null) {
            pushBeans[pushBean.token] = pushBean
            mainHandler.post { uploadToken(pushConfig, pushBean, 1) }
        }
    }

    /**
     * Returns, as a string of epoch milliseconds, the time of the first call that had a context,
     * kept in the private lz_push preferences. commit writes synchronously, so later calls see the
     * same value. A null context returns null without storing anything.
     */
    private fun getOrSaveFirstTime(context: Context?): String? {
        if (context == null) {
            return null
        }
        var firstTime =
            context.getSharedPreferences("lz_push", 0)
                .getString("firstTime", null)
        if (firstTime.isNullOrBlank()) {
            firstTime = System.currentTimeMillis().toString()
            context.getSharedPreferences("lz_push", 0)
                .edit().putString("firstTime", firstTime).commit()
        }
        return firstTime
    }

    /**
     * Returns "none" when there is no proxy for the push type or no context is set; otherwise
     * returns the proxy's version for that context.
     */
    private fun getPushVersion(pushType: Int?): String? {
        val base = PushProxyProvider.getProxy(this.context, pushType)
        val context: Context? = this.context
        return if (base == null || context == null) {
            "none"
        } else base.getVersion(context)
    }

}
