/*
 * Manages push-channel registration and the handling of incoming push messages through one
 * process-wide instance. register queues backup channel types. registerChannel then looks up a
 * proxy for the requested type, falls back through that queue when no proxy exists, attaches the
 * message callbacks and starts registration; the proxy's result is reposted to the main thread for
 * every listener added through addRegisterListener. Successful registrations are kept by token in
 * tokenBeans, which parseExtraBean uses to decide which proxy decodes a push intent and which
 * PushBean it gets. Incoming messages go to the listeners, then through a one-minute
 * duplicate-group check for type 8, interceptor dispatch and an optional intercepting listener
 * before a notification is shown.
 */
package com.zentezo.component.push.lzpushsdk.impl

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import channel.PushChannel
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.zentezo.component.push.lzpushbase.PushProxyProvider
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushBase
import com.zentezo.component.push.lzpushbase.interfaces.IPushMsgListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterFinishListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushsdk.config.PushConfig
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.tencent.mmkv.MMKV
import app.intercept.Interceptors
import app.mmkv.MmkvStore
import app.common.util.DeviceBrand
import app.common.util.PushLog
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import kotlin.LazyThreadSafetyMode

class PushRegister private constructor() : IPushRegisterListener {
    companion object {
        /**
         * The synchronized lazy creates one instance even when several threads read instance at
         * once, and the private constructor keeps other code from making more.
         */
        private val instanceLazy: Lazy<PushRegister> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BlockTracer2.enter(20803)
            val register = PushRegister()
            BlockTracer2.exit(20803)
            register
        }
        val instance: PushRegister
            get() {
                BlockTracer2.enter(20815)
                val value = instanceLazy.value
                BlockTracer2.exit(20815)
                return value
            }

        /**
         * Serializes PushMessage for Interceptors.dispatch. The strategy drops any field named
         * messageObject, in any class, from the JSON, and shouldSkipClass keeps every class.
         */
        private var gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(fieldAttributes: FieldAttributes): Boolean {
                BlockTracer2.enter(20785)
                val skip = fieldAttributes.name == "messageObject"
                BlockTracer2.exit(20785)
                return skip
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }).create()
    }

    /**
     * Sets the store, context and config that the rest of the class reads. Before this runs,
     * getPushProxy passes a null context to PushProxyProvider and mmkv stays null, so
     * checkDuplicateGroup always returns false.
     */
    fun init(context: Context, config: PushConfig?) {
        BlockTracer2.enter(20979)
        mmkv = MmkvStore.openDefaultStore(context)
        this.context = context
        this.config = config
        BlockTracer2.exit(20979)
    }

    /**
     * Delegates to PushProxyProvider with the context saved by init or parseExtraBean.
     * registerChannel treats a null result as a failed channel and moves on to the next backup.
     */
    fun getPushProxy(pushType: Int?): IPushBase? {
        BlockTracer2.enter(20985)
        val proxy = PushProxyProvider.getProxy(context, pushType)
        BlockTracer2.exit(20985)
        return proxy
    }

    /**
     * Timeout in ms, 60000 by default. registerChannel overwrites it with config.registerTimeOut
     * whenever that is non-null, and the last value set stays for later calls.
     */
    private var registerTimeout = 60 * 1000

    private var registerListener: IPushRegisterListener? = null
    private var registerFinishListener: IPushRegisterFinishListener? = null
    private var msgListener: IPushMsgListener? = null
    private var config: PushConfig? = null
    private var context: Context? = null

    /**
     * Selects the branch in onRegisterListener: 0 handles a single channel with fallback, and 1
     * counts results against targetCount. In the shown code registerChannel is the only writer,
     * and it always sets 0.
     */
    private var registerState: Int = 0
    private var targetCount = 0
    private var finishedCount = 0

    private var mmkv: MMKV? = null

    /**
     * Backup types in the order given to register. Each poll in nextBackupChannel consumes one, so
     * a type is offered once until register refills the queue.
     */
    private val backupChannels: Queue<Int> = LinkedBlockingQueue()
    /**
     * MMKV key for the string set of "groupId_timestampMillis" entries that checkDuplicateGroup
     * maintains.
     */
    private val groupIdKey = "lz_pushkit_group_id_key"

    /**
     * Filled by addMsgListener, which skips duplicates. Every callback from a proxy is relayed to
     * each entry on the main thread.
     */
    private var msgListeners: MutableList<IPushMsgListener>? = mutableListOf()

    /**
     * Receives every registration result from the proxies that registerChannel starts, posted to
     * the main thread. The listener given to register is held separately in registerListener.
     */
    private val registerListeners: MutableList<IPushRegisterListener> = mutableListOf()

    /**
     * Takes the head of the backup queue and logs the failed type from pushBean, which may be
     * null, together with its replacement. Returns -1 when the queue is empty, the same sentinel
     * that registerChannel treats as no channel. Example: queue [5, 7] returns 5 and leaves [7];
     * the third call returns -1.
     */
    fun nextBackupChannel(context: Context?, pushBean: PushBean?): Int {
        BlockTracer2.enter(20983)
        val nextType = backupChannels.poll()
        val result: Int
        if (nextType != null && backupChannels.size >= 0) {
            PushLog.warn(
                "--------------------------------\n" +
                        '-' + "${DeviceBrand.getBrandName(pushBean?.pushType)} 注册失败\n" +
                        "- 错误信息:${pushBean?.errMsg} \n" +
                        "- 开始使用备用渠道" + DeviceBrand.getBrandName(nextType).toString() + "\n" +
                        "--------------------------------"
            )
            result = nextType
        } else {
            PushLog.warn("无备用渠道可用")
            result = -1
        }
        BlockTracer2.exit(20983)
        return result
    }

    /**
     * 注册主推送类型，并注册备用渠道
     * @param primaryPushType 主推送渠道类型
     * @param backupPushTypes 备用推送渠道类型数组(按降级顺序排列)
     */
    fun register(
        primaryPushType: Int,
        backupPushTypes: IntArray?,
        listener: IPushRegisterListener?,
    ) {
        BlockTracer2.enter(20989)
        PushLog.infoTagged(
            "PushRegisterManager",
            "注册主推送类型: ${DeviceBrand.getBrandName(primaryPushType)} ($primaryPushType)"
        )
        // The queue is cleared only for a non-empty array, so a null or empty array keeps any
        // entries left from an earlier call.
        if (backupPushTypes != null) {
            if (backupPushTypes.isNotEmpty()) {
                // 将备用渠道添加到队列中，注意优先级
                backupChannels.clear()
                // Insertion order is the fallback order, because poll takes from the head.
                backupPushTypes.forEach { type ->
                    backupChannels.add(type)
                    PushLog.infoTagged(
                        "PushRegisterManager",
                        "添加备用渠道: ${DeviceBrand.getBrandName(type)} ($type)"
                    )
                }
            }
        }
        // A primary of -1 means none, so the first backup is used instead. If there is no backup
        // either, registerChannel receives -1 and reports failure.
        val realType = if (primaryPushType == -1) nextBackupChannel(context, null) else primaryPushType
        registerChannel(realType, listener)
        BlockTracer2.exit(20989)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    fun registerChannel(
        pushType: Int,
        tRegisterListener: IPushRegisterListener?,
    ) {
        // Switches to single-channel mode (state 0, target 1) and replaces registerListener before
        // anything else, so even an early failure reports to the listener just given. A missing
        // proxy makes it recurse with the next backup until a proxy is found or the queue is
        // empty. Only that final failure reaches the listener and registerFinishListener.
        BlockTracer2.enter(20990)
        registerListener = tRegisterListener
        registerState = 0
        targetCount = 1
        // -1 arrives when register found neither a primary nor a backup. The listener gets a
        // failed PushBean, and the finish listener is not called on this path.
        if (pushType == -1) {
            PushLog.error("register error (没有适配到任何通道)")
            registerListener?.onRegisterListener(
                false, PushBean(null, "register error (没有适配到任何通道)", pushType)
            )
            BlockTracer2.exit(20990)
            return
        }
        val proxy = getPushProxy(pushType)
        // Detaches the proxy's previous message listener. setupMsgListener attaches a fresh one
        // below, once registration actually proceeds.
        proxy?.setPushMsgListener(null)
        if (proxy == null) {
            val errorMsg =
                "register error no find proxy ,pushType =" + DeviceBrand.getBrandName(pushType) + "(推送组件注册失败，没有找到渠道代理)"
            val nextType = nextBackupChannel(context, PushBean(null, errorMsg, pushType))
            if (nextType == -1) {
                PushLog.errorTagged("PushRegisterManager", errorMsg)
                registerListener?.onRegisterListener(false, PushBean(null, errorMsg, pushType))
                registerFinishListener?.onRegisterFinish(targetCount)
            } else {
                registerChannel(nextType, registerListener)
            }
            BlockTracer2.exit(20990)
            return
        }
        // A null config value keeps the previous timeout, which starts at 60000 ms.
        config?.registerTimeOut?.let { registerTimeout = it }
        PushLog.debugTagged(
            "PushRegisterManager",
            "registerTimeOut=$registerTimeout,pushType=$pushType,deviceId=${config?.deviceId}"
        )
        // Callbacks are attached before register, so messages that arrive during registration
        // already reach msgListeners.
        setupMsgListener(proxy)
        // The proxy's result goes only to registerListeners, reposted to the main thread from
        // whatever thread the proxy calls back on. It is not passed to registerListener, and it
        // does not reach this class's onRegisterListener, with its fallback, unless that method is
        // reached through the list.
        proxy.register(context, registerTimeout, object : IPushRegisterListener {
            override fun onRegisterListener(isSuccess: Boolean, pushBean: PushBean?) {
                BlockTracer2.enter(20829)
                PushLog.infoTagged(
                    "PushRegisterManager",
                    "（总回调出口）isSuccess=$isSuccess, pushBean=$pushBean,thread =${Thread.currentThread()}"
                )
                // 将回调转发到主线程
                mainHandler.post {
                    BlockTracer2.enter(20830)
                    if (registerListeners.isNotEmpty()) {
                        for (listener in registerListeners) {
                            listener.onRegisterListener(isSuccess, pushBean)
                        }
                    }
                    BlockTracer2.exit(20830)
                }
                BlockTracer2.exit(20829)
            }
        })
        BlockTracer2.exit(20990)
    }

    /**
     * 每个消息组id在1分钟内只能处理一次
     */
    private fun checkDuplicateGroup(duplicateGroupId: String?): Boolean {
        // Returns true when the same group id was recorded less than 60 s ago. Entries older than
        // that are pruned and the set is written back on every call. Example: with entry
        // "abc_1000", at now=50000 the age is 49000 ≤ 60000, so "abc" is a duplicate; at now=62000
        // the entry is removed and "abc" is recorded again as "abc_62000".
        BlockTracer2.enter(20992)
        try {
            val mmkv = mmkv
            if (mmkv != null && duplicateGroupId != null) {
                val groupIds = mmkv.getStringSet(groupIdKey, null) ?: hashSetOf()
                val currentTime = System.currentTimeMillis()
                var result = false
                val iterator = groupIds.iterator()
                while (iterator.hasNext()) {
                    val element = iterator.next()
                    // Splits at the last underscore, so group ids that contain "_" still parse.
                    // The suffix must parse as a Long; otherwise the exception ends the check and
                    // it returns false.
                    val groupId = listOf(element.substringBeforeLast("_"), element.substringAfterLast("_"))
                    if (currentTime - groupId[1].toLong() > 60 * 1000L) {
                        iterator.remove()
                    } else {
                        if (groupId[0] == duplicateGroupId) {
                            result = true
                        }
                    }
                }
                // Only a group that is not a duplicate is recorded, so a duplicate's window still
                // runs from the first arrival, not the latest.
                if (result.not()) {
                    groupIds.add("${duplicateGroupId}_${currentTime}")
                }
                mmkv.putStringSet(groupIdKey, groupIds).apply()
                BlockTracer2.exit(20992)
                return result
            }
        } catch (e: Exception) {
            e.printStackTrace()
            PushLog.error(e)
        }
        BlockTracer2.exit(20992)
        // Also reached when the store is null (before init) or the group id is null.
        return false
    }

    /**
     * Successful registrations keyed by token. A repeated token replaces its bean without
     * notifying registerListener again; see state 0 of onRegisterListener.
     */
    private val tokenBeans = ConcurrentHashMap<String, PushBean>()

    @Synchronized
    fun parseExtraBean(context: Context?, intent: Intent?): PushExtraBean? {
        // Decodes a push intent into a PushExtraBean and attaches the PushBean of the channel that
        // delivered it. The order is: a registered type-30 proxy, then the other registered
        // proxies, matching the decoded channel against the tokens, then proxy 30 and every
        // provided proxy, with no token attached. Returns null, after logging, when no proxy
        // decodes the intent.
        BlockTracer2.enter(20997)
        // Fills the context from the caller only when init has not run, using the application
        // context that getPushProxy depends on.
        if (this.context == null) {
            context?.let {
                this.context = it.applicationContext
            }
        }
        var pushExtraBean: PushExtraBean? = null
        if (tokenBeans.isNotEmpty()) {
            // 优先使用类型 30 的通道解析
            for ((_, pushBean) in tokenBeans) {
                // Only the first type-30 token is tried. The loop breaks even if parsing threw or
                // returned null, and in that case the next loop tries the other types.
                if (pushBean.pushType == 30) {
                    try {
                        val proxy = getPushProxy(30)
                        pushExtraBean = proxy?.parseIntent(context, intent)
                        pushExtraBean?.pushBean = pushBean
                    } catch (e: Exception) {
                        PushLog.errorWithTag("PushRegisterManager", e)
                    }
                    break
                }
            }
            if (pushExtraBean == null) {
                for ((_, pushBean) in tokenBeans) {
                    if (pushBean.pushType == 30) continue
                    try {
                        val proxy = getPushProxy(pushBean.pushType)
                        pushExtraBean = proxy?.parseIntent(context, intent)
                        if (pushExtraBean != null) {
                            // Channels are compared after PushChannel.normalize, so raw values
                            // that differ but normalize to the same value still match.
                            if (PushChannel.normalize(pushExtraBean.channel) == PushChannel.normalize(pushBean.pushType)) {
                                pushExtraBean.pushBean = pushBean
                                break
                            } else {
                                // channel 与当前 token 的渠道不一致时，按 channel 查找对应的 pushBean
                                var match = false
                                // Searches every token, type 30 included, for one whose normalized
                                // type equals the decoded channel.
                                for ((_, pushBeanInner) in tokenBeans) {
                                    if (PushChannel.normalize(pushBeanInner.pushType) == PushChannel.normalize(
                                            pushExtraBean.channel
                                        )
                                    ) {
                                        pushExtraBean.pushBean = pushBeanInner
                                        match = true
                                        break
                                    }
                                }
                                if (match) {
                                    break
                                }
                                // No token matched. A bean that parseIntent already set is kept
                                // only if its type equals the raw channel; otherwise it is
                                // cleared. The loop then moves to the next token and replaces
                                // pushExtraBean with that proxy's result.
                                if (!(pushExtraBean.pushBean != null && pushExtraBean.channel == pushExtraBean.pushBean!!.pushType)) {
                                    pushExtraBean.pushBean = null
                                    PushLog.warnTagged("PushRegisterManager", "warn pushExtraBean:channel not match pushBean:pushType")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        PushLog.errorWithTag("PushRegisterManager", e)
                    }
                }
            }
        }
        // Reached with no tokens or when no registered proxy decoded the intent. The result then
        // carries no PushBean from tokenBeans.
        if (pushExtraBean == null) {
            try {
                pushExtraBean = getPushProxy(30)?.parseIntent(context, intent)
                if (pushExtraBean == null) {
                    val proxies = PushProxyProvider.getAllProxies(context)
                    if (proxies != null) {
                        for (proxy in proxies) {
                            // Type 30 is skipped here because it was just tried above.
                            if (proxy?.pushType != 30) {
                                pushExtraBean = proxy?.parseIntent(context, intent)
                                if (pushExtraBean != null) {
                                    break
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                PushLog.errorWithTag("PushRegisterManager", e)
            }
        }
        if (pushExtraBean == null) {
            PushLog.errorTagged("PushRegisterManager", "parseIntent error: pushExtraBean is null")
        }
        BlockTracer2.exit(20997)
        return pushExtraBean
    }

    fun addMsgListener(listener: IPushMsgListener?) {
        // Ignores null listeners and adds an equal listener only once, locking on the list itself.
        BlockTracer2.enter(20998)
        listener?.let { l ->
            msgListeners?.let { list ->
                synchronized(list) {
                    if (!list.contains(l)) {
                        list.add(l)
                    }
                }
            }
        }
        BlockTracer2.exit(20998)
    }

    fun addRegisterListener(listener: IPushRegisterListener?) {
        // Ignores null listeners and adds an equal listener only once, locking on the list itself.
        BlockTracer2.enter(20999)
        listener?.let { l ->
            synchronized(registerListeners) {
                if (!registerListeners.contains(l)) {
                    registerListeners.add(l)
                }
            }
        }
        BlockTracer2.exit(20999)
    }

    override fun onRegisterListener(isSuccess: Boolean, pushBean: PushBean?) {
        // In state 0, a success stores the token and reports targetCount (1) to
        // registerFinishListener, but notifies registerListener only for a token not seen before.
        // A failure tries the next backup through registerChannel; if the queue is empty, it
        // reports the failure and a finish count of 0. In state 1, each result counts toward
        // targetCount. Example: with target 2, the second result makes finishedCount 2, which
        // resets it to 0 and calls onRegisterFinish(2).
        BlockTracer2.enter(20996)
        when (registerState) {
            0 -> {
                // A success that carries a null pushBean is handled as a failure and triggers the
                // fallback.
                if (isSuccess && pushBean != null) {
                    if (tokenBeans[pushBean.token] == null) {
                        registerListener?.onRegisterListener(isSuccess, pushBean)
                    }
                    tokenBeans[pushBean.token] = pushBean
                    registerFinishListener?.onRegisterFinish(targetCount)
                } else {
                    val nextType = nextBackupChannel(context, pushBean)
                    if (nextType == -1) {
                        registerListener?.onRegisterListener(false, pushBean)
                        registerFinishListener?.onRegisterFinish(0)
                    } else {
                        registerChannel(nextType, registerListener)
                    }
                }
            }

            1 -> {
                if (isSuccess && pushBean != null) {
                    tokenBeans[pushBean.token] = pushBean
                }
                finishedCount++
                registerListener?.onRegisterListener(isSuccess, pushBean)
                if (finishedCount >= targetCount) {
                    finishedCount = 0
                    registerFinishListener?.onRegisterFinish(targetCount)
                }
            }
        }
        BlockTracer2.exit(20996)
    }


    private fun setupMsgListener(proxy: IPushBase?) {
        // Each callback reposts its work to the main thread and returns at once, so its return
        // value is fixed and never reflects what the listeners answer.
        BlockTracer2.enter(20995)
        proxy?.setPushMsgListener(object : IPushMsgListener {
            override fun interceptMessageReceived(pushType: Int): Boolean {
                BlockTracer2.enter(20902)
                mainHandler.post {
                    BlockTracer2.enter(20906)
                    msgListeners?.let { listeners ->
                        if (listeners.isNotEmpty()) {
                            for (u in listeners) {
                                u.interceptMessageReceived(pushType)
                            }
                        }
                    }
                    BlockTracer2.exit(20906)
                }
                BlockTracer2.exit(20902)
                // Always true, because msgListeners run later on the main thread.
                return true
            }

            override fun onMessageReceived(pushType: Int, pushMsg: PushMessage?) {
                BlockTracer2.enter(20904)
                mainHandler.post {
                    BlockTracer2.enter(20908)
                    msgListeners?.let { listeners ->
                        if (listeners.isNotEmpty()) {
                            // Listeners are told before the duplicate check, so they also see
                            // duplicates; a duplicate only loses its interceptor dispatch and
                            // notification.
                            for (u in listeners) {
                                u.onMessageReceived(pushType, pushMsg)
                            }
                            // Only type 8 is deduplicated. A group seen within 60 s stops here.
                            if (pushType == 8 && checkDuplicateGroup(pushMsg?.groupId)) {
                                PushLog.errorTagged("PushRegisterManager", "消息重复:groupId=${pushMsg?.groupId}")
                                BlockTracer2.exit(20908)
                                return@post
                            }
                            // The message, without messageObject fields, goes to the interceptors
                            // as JSON together with its bizType. A true result means it was
                            // consumed and no notification is shown.
                            if (Interceptors.dispatch(pushMsg?.bizType, gson.toJson(pushMsg))) {
                                PushLog.warnTagged("PushRegisterManager", "消息被拦截:groupId=${pushMsg?.groupId},bizType=${pushMsg?.bizType}")
                                BlockTracer2.exit(20908)
                                return@post
                            }
                            var isIntercept = false
                            // If a single msgListener is set and claims the message, it receives
                            // onMessageReceived and the notification is skipped.
                            msgListener?.let {
                                isIntercept = it.interceptMessageReceived(pushType)
                                if (isIntercept) {
                                    PushLog.warnTagged("PushRegisterManager", "ReceiverMessage is intercept")
                                    it.onMessageReceived(pushType, pushMsg)
                                }
                            }
                            if (isIntercept.not()) {
                                // Shown by the proxy of the delivering type, using the
                                // notification settings from config.
                                getPushProxy(pushType)?.showNotification(context, config?.notificationConfig, pushMsg)
                            }
                        }
                    }
                    BlockTracer2.exit(20908)
                }
                BlockTracer2.exit(20904)
            }

            override fun isFilterCallBack(pushType: Int, pushMsg: PushMessage?): Boolean {
                BlockTracer2.enter(20903)
                mainHandler.post {
                    BlockTracer2.enter(20907)
                    msgListeners?.let { listeners ->
                        if (listeners.isNotEmpty()) {
                            for (u in listeners) {
                                u.isFilterCallBack(pushType, pushMsg)
                            }
                        }
                    }
                    BlockTracer2.exit(20907)
                }
                BlockTracer2.exit(20903)
                // Always false, whatever the listeners decide later.
                return false
            }

            override fun onMessageClick(pushType: Int, pushMsg: PushMessage?) {
                BlockTracer2.enter(20905)
                // Clicks are only relayed; they get no deduplication, interception or
                // notification.
                mainHandler.post {
                    BlockTracer2.enter(20909)
                    msgListeners?.let { listeners ->
                        if (listeners.isNotEmpty()) {
                            for (u in listeners) {
                                u.onMessageClick(pushType, pushMsg)
                            }
                        }
                    }
                    BlockTracer2.exit(20909)
                }
                BlockTracer2.exit(20905)
            }
        })
        BlockTracer2.exit(20995)
    }

}
