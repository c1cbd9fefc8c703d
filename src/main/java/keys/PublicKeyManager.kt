package keys

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.NetStateWatcher
import com.zentezo.component.basetool.common.TimeFormatUtil
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.basetool.ntp.NtpDelegate
import com.zentezo.component.mushroom.impl.MRRequest
import com.zentezo.component.mushroom.impl.MushroomCore
import com.zentezo.component.mushroom.impl.MushroomKeyStore
import com.zentezo.component.tekiapm.tracer.block.TraceMachine
import app.protocol.IncreaseBean
import app.protocol.LoadRequest
import app.protocol.ReduceBean
import listener.ResultListener2
import okhttp3.Response
import util.Logger
import util.ResponseParser

class PublicKeyManager(builder: Builder) {
    private var context: Context = builder.getContext()
    private var appId: String = builder.getAppId()
    private var urls: MutableList<String> = builder.getUrls()

    private val keyManager = MushroomCore(context, appId, builder.getKey(), builder.getTenant())
    private val keyCache = MushroomKeyStore(context)
    private val requester = MRRequest(keyManager, builder.getTenant())

    // Message 1 checks every 30 minutes whether the keys are due for an update
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            TraceMachine.enter(38049)
            if (msg.what == 1) {
                val update = keyCache.getUpdateTime(appId) * 1000
                val leave = update < NtpDelegate.getCurrentTime()
                if (leave) {
                    if ("productEnv" == Environments.getEnv(context)) {
                        Logger.warn("Mushroom public key update address detected is not based on HTTPS protocol, please check.")
                    }
                    requester.updateKeys(appId, urls)
                } else {
                    Logger.info("next update keys time ${TimeFormatUtil.format(update)}")
                }
                sendEmptyMessageDelayed(1, 30 * 60 * 1000L)
            }
            TraceMachine.leave(38049)
        }
    }

    private val netListener: (Boolean) -> Unit = { netValid ->
        TraceMachine.enter(38052)
        if (netValid) {
            if (!isKeyValid() || isKeyExpired()) {
                Logger.info("netWork isNetValid=true,start update keys")
                requestUpdate("")
            }
        }
        TraceMachine.leave(38052)
    }

    private val foregroundListener: () -> Unit = {
        TraceMachine.enter(38133)
        if (NetStateWatcher.isConnected()) {
            if(!isKeyValid() || isKeyExpired()) {
                Logger.info("isForeground start update keys")
                requestUpdate("")
            }
        }
        TraceMachine.leave(38133)
    }

    class Builder {
        private lateinit var mContext: Context
        private lateinit var appId: String
        private var tenant: String? = null
        private var key: String? = null
        private var urls: MutableList<String> = mutableListOf<String>()

        fun setContext(context: Context): Builder {
            TraceMachine.enter(38026)
            this.mContext = context.applicationContext
            TraceMachine.leave(38026)
            return this
        }

        fun setAppId(appId: String): Builder {
            TraceMachine.enter(38027)
            this.appId = appId
            TraceMachine.leave(38027)
            return this
        }

        fun setTenant(tenant: String): Builder {
            TraceMachine.enter(38030)
            this.tenant = tenant
            TraceMachine.leave(38030)
            return this
        }

        fun setKey(key: String?): Builder {
            this.key = key
            return this
        }

        fun addUrl(url: String): Builder {
            TraceMachine.enter(38028)
            if (!urls.contains(url)) {
                urls.add(url)
            }
            TraceMachine.leave(38028)
            return this
        }

        fun build(): PublicKeyManager {
            TraceMachine.enter(38031)
            return PublicKeyManager(this).also { TraceMachine.leave(38031) }
        }

        internal fun getContext(): Context {
            TraceMachine.enter(38021)
            return mContext.also { TraceMachine.leave(38021) }
        }

        internal fun getAppId(): String {
            TraceMachine.enter(38023)
            return appId.also { TraceMachine.leave(38023) }
        }

        internal fun getKey(): String? {
            return key
        }

        internal fun getTenant(): String? {
            return tenant
        }

        internal fun getUrls(): MutableList<String> {
            return urls
        }
    }

    companion object {
        private val pendingUpdates = SparseArray<String>()
    }

    init {
        val env = Environments.getEnv(context)
        val envKey = keyCache.getEnv(appId)

        if (envKey != env) {
            keyCache.setEnv(appId, env)
            keyCache.clearApp(appId)
            Logger.warn("environments change flashAllKey")
        }

        keyCache.getKey(appId)?.let {
            val setPublicKeyResult = keyManager.setIncreasedSpores(it)
            Logger.debug("setPublicKeyResult=$setPublicKeyResult")
        }
        if (isKeyExpired()) {
            requestUpdate("-1")
        }
        keyCache.getInvalidateSet(appId)?.let {
            for (key in it) {
                keyManager.invalidateSpore(key)
            }
        }
        registerListeners()
        handler.sendEmptyMessageDelayed(1, 30 * 60 * 1000L)
    }

    private fun isKeyExpired(): Boolean {
        TraceMachine.enter(38316)
        val update = keyCache.getUpdateTime(appId) * 1000
        Logger.info("updateTime=${TimeFormatUtil.format(update)}")
        return (update < NtpDelegate.getCurrentTime()).also { TraceMachine.leave(38316) }
    }

    private fun registerListeners() {
        TraceMachine.enter(38317)
        Logger.debug("add net work listener")
        NetStateWatcher.addNetWatcher(netListener)
        AppStateWatcher.addForegroundWatcher(foregroundListener)
        TraceMachine.leave(38317)
    }

    /**
     * 密钥是否有效
     */
    fun isKeyValid(): Boolean {
        TraceMachine.enter(38318)
        if (keyCache.getKey(appId) == null) {
            TraceMachine.leave(38318)
            return false
        }
        return keyManager.checkPublicSpore().also { TraceMachine.leave(38318) }
    }

    fun parseKeyBean(keyHeader: ByteArray?, alg: Int): IncreaseBean {
        TraceMachine.enter(38319)
        return keyManager.increaseData(keyHeader ?: byteArrayOf(), alg).also { TraceMachine.leave(38319) }
    }

    /**
     * 数据还原
     */
    fun decryptData(data: ByteArray, bean: IncreaseBean): ReduceBean {
        TraceMachine.enter(38323)
        return keyManager.reduceData(data, bean).also { TraceMachine.leave(38323) }
    }

    /**
     * 解析 Response
     */
    fun parseResponse(data: ByteArray, response: Response?): ReduceBean {
        TraceMachine.enter(38324)
        val msg = "reduce data error: response code not 200 is"
        var code = -1
        response?.let {
            code = it.code
            if (code == 200) {
                try {
                    return keyManager.reduceData(data, ResponseParser.parseIncreaseBean(it)!!).also { TraceMachine.leave(38324) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.exception(e)
                    return ReduceBean(-1, e.message).also { TraceMachine.leave(38324) }
                }
            }
        }
        Logger.error(msg)
        return ReduceBean(code, msg).also { TraceMachine.leave(38324) }
    }

    /**
     * 更新密钥
     */
    @Synchronized
    private fun updateKey(key: String): Boolean {
        TraceMachine.enter(38326)
        return requestUpdate(key).also { TraceMachine.leave(38326) }
    }

    @Synchronized
    fun updateKeyFromResponse(response: Response?): Boolean {
        TraceMachine.enter(38327)
        try {
            ResponseParser.parseUpdateKey(response)?.let {
                return updateKey(it).also { TraceMachine.leave(38327) }
            }
        } catch (e: Exception) {
            Logger.exception(e)
        }
        return false.also { TraceMachine.leave(38327) }
    }

    /**
     * 请求更新密钥
     */
    @Synchronized
    private fun requestUpdate(newKey: String): Boolean {
        TraceMachine.enter(38325)
        val hashCode = newKey.hashCode()
        return if (pendingUpdates[hashCode] == null) {
            keyManager.invalidateSpore(newKey)
            keyCache.addInvalidate(appId, newKey)
            pendingUpdates.put(hashCode, newKey)
            if ("productEnv" == Environments.getEnv(context)) {
                Logger.warn("Mushroom public key update address detected is not based on HTTPS protocol, please check.")
            }
            requester.tryUpdateKeys(appId, urls, object : ResultListener2 {

                override fun onResult(errCode: Int, msg: String?) {
                    TraceMachine.enter(38190)
                    pendingUpdates.remove(hashCode)
                    TraceMachine.leave(38190)
                }

                override fun onPage(bean: LoadRequest) {
                    TraceMachine.enter(38189)
                    pendingUpdates.remove(hashCode)
                    throw NullPointerException()
                }
            }).also { TraceMachine.leave(38325) }
        } else {
            Logger.warn("updateSpore warn: already update or updating")
            false.also { TraceMachine.leave(38325) }
        }
    }
}
