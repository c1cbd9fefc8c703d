/*
 * Keeps an app's public key material in sync. At construction it clears the cached keys if the
 * environment has changed, loads the stored key into keyManager, reapplies stored invalidations
 * and starts an update if the stored update time has passed. After that, updates come from three
 * sources: a main-looper handler that polls on a timer, network and foreground listeners that fire
 * when the key is missing, invalid or past its update time, and explicit calls driven by
 * responses. requestUpdate drops duplicate in-flight updates using a map shared by every instance
 * and keyed by the hash of the key string. The remaining public methods pass payload decoding on
 * to keyManager.
 */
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
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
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
            BlockTracer2.enter(38049)
            if (msg.what == 1) {
                // The stored update time is in seconds, so it is multiplied by 1000 to compare
                // with NTP time in milliseconds.
                val update = keyCache.getUpdateTime(appId) * 1000
                val leave = update < NtpDelegate.getCurrentTime()
                if (leave) {
                    if ("productEnv" == Environments.getEnv(context)) {
                        Logger.warn("Mushroom public key update address detected is not based on HTTPS protocol, please check.")
                    }
                    // This path calls requester.updateKeys directly, so the pendingUpdates check
                    // in requestUpdate does not apply here.
                    requester.updateKeys(appId, urls)
                } else {
                    Logger.info("next update keys time ${TimeFormatUtil.format(update)}")
                }
                // Re-posting on both branches keeps the loop going; the delay is 1,800,000 ms, and
                // messages other than what == 1 are ignored.
                sendEmptyMessageDelayed(1, 30 * 60 * 1000L)
            }
            BlockTracer2.exit(38049)
        }
    }

    /**
     * When connectivity returns, this asks for an update under the key name "", so repeated
     * callbacks while one request is running are turned away by requestUpdate.
     */
    private val netListener: (Boolean) -> Unit = { netValid ->
        BlockTracer2.enter(38052)
        if (netValid) {
            if (!isKeyValid() || isKeyExpired()) {
                Logger.info("netWork isNetValid=true,start update keys")
                requestUpdate("")
            }
        }
        BlockTracer2.exit(38052)
    }

    /**
     * Runs the same check as netListener when the app comes to the foreground, only if already
     * connected, and uses the same "" key, so triggers from both listeners collapse into one
     * request.
     */
    private val foregroundListener: () -> Unit = {
        BlockTracer2.enter(38133)
        if (NetStateWatcher.isConnected()) {
            if(!isKeyValid() || isKeyExpired()) {
                Logger.info("isForeground start update keys")
                requestUpdate("")
            }
        }
        BlockTracer2.exit(38133)
    }

    /**
     * context and appId are lateinit, so calling build() before setContext and setAppId fails when
     * the constructor reads them; tenant and key may stay null.
     */
    class Builder {
        private lateinit var mContext: Context
        private lateinit var appId: String
        private var tenant: String? = null
        private var key: String? = null
        private var urls: MutableList<String> = mutableListOf<String>()

        fun setContext(context: Context): Builder {
            BlockTracer2.enter(38026)
            // Keeps only the application context, because the manager registers process-wide
            // listeners that outlive any single screen.
            this.mContext = context.applicationContext
            BlockTracer2.exit(38026)
            return this
        }

        fun setAppId(appId: String): Builder {
            BlockTracer2.enter(38027)
            this.appId = appId
            BlockTracer2.exit(38027)
            return this
        }

        fun setTenant(tenant: String): Builder {
            BlockTracer2.enter(38030)
            this.tenant = tenant
            BlockTracer2.exit(38030)
            return this
        }

        fun setKey(key: String?): Builder {
            this.key = key
            return this
        }

        /**
         * Duplicates are ignored and insertion order is kept; adding "a", "b", "a" yields [a, b].
         */
        fun addUrl(url: String): Builder {
            BlockTracer2.enter(38028)
            if (!urls.contains(url)) {
                urls.add(url)
            }
            BlockTracer2.exit(38028)
            return this
        }

        fun build(): PublicKeyManager {
            BlockTracer2.enter(38031)
            return PublicKeyManager(this).also { BlockTracer2.exit(38031) }
        }

        internal fun getContext(): Context {
            BlockTracer2.enter(38021)
            return mContext.also { BlockTracer2.exit(38021) }
        }

        internal fun getAppId(): String {
            BlockTracer2.enter(38023)
            return appId.also { BlockTracer2.exit(38023) }
        }

        internal fun getKey(): String? {
            return key
        }

        internal fun getTenant(): String? {
            return tenant
        }

        /**
         * Returns the builder's own list rather than a copy, and the manager stores this same
         * list, so later addUrl calls on this builder change the manager's URLs.
         */
        internal fun getUrls(): MutableList<String> {
            return urls
        }
    }

    companion object {
        /**
         * Lives in the companion, so every PublicKeyManager in the process shares it regardless of
         * appId; keys are String.hashCode values of requested key names.
         */
        private val pendingUpdates = SparseArray<String>()
    }

    init {
        val env = Environments.getEnv(context)
        val envKey = keyCache.getEnv(appId)

        // When the environment recorded for this appId differs from the current one, all cached
        // data for the app is cleared before anything is loaded, so keys stored under another
        // environment are not applied.
        if (envKey != env) {
            keyCache.setEnv(appId, env)
            keyCache.clearApp(appId)
            Logger.warn("environments change flashAllKey")
        }

        keyCache.getKey(appId)?.let {
            val setPublicKeyResult = keyManager.setIncreasedSpores(it)
            Logger.debug("setPublicKeyResult=$setPublicKeyResult")
        }
        // Uses the key name "-1", whose hash differs from the listeners' "", so this startup
        // request and a listener-triggered one are tracked separately.
        if (isKeyExpired()) {
            requestUpdate("-1")
        }
        // Reapplies invalidations that requestUpdate persisted with addInvalidate, so keys marked
        // invalid before a restart stay invalid after the stored key is reloaded.
        keyCache.getInvalidateSet(appId)?.let {
            for (key in it) {
                keyManager.invalidateSpore(key)
            }
        }
        // Listeners and the polling loop start only after the cached state has been restored.
        registerListeners()
        handler.sendEmptyMessageDelayed(1, 30 * 60 * 1000L)
    }

    private fun isKeyExpired(): Boolean {
        BlockTracer2.enter(38316)
        // For example, a stored 1,700,000,000 s becomes 1,700,000,000,000 ms, and the method
        // returns true once NTP time is later than that.
        val update = keyCache.getUpdateTime(appId) * 1000
        Logger.info("updateTime=${TimeFormatUtil.format(update)}")
        return (update < NtpDelegate.getCurrentTime()).also { BlockTracer2.exit(38316) }
    }

    private fun registerListeners() {
        BlockTracer2.enter(38317)
        Logger.debug("add net work listener")
        NetStateWatcher.addNetWatcher(netListener)
        AppStateWatcher.addForegroundWatcher(foregroundListener)
        BlockTracer2.exit(38317)
    }

    /**
     * 密钥是否有效
     */
    fun isKeyValid(): Boolean {
        BlockTracer2.enter(38318)
        // With nothing cached for appId it answers false without consulting keyManager.
        if (keyCache.getKey(appId) == null) {
            BlockTracer2.exit(38318)
            return false
        }
        return keyManager.checkPublicSpore().also { BlockTracer2.exit(38318) }
    }

    fun parseKeyBean(keyHeader: ByteArray?, alg: Int): IncreaseBean {
        BlockTracer2.enter(38319)
        // A null header is replaced by an empty byte array before decoding.
        return keyManager.increaseData(keyHeader ?: byteArrayOf(), alg).also { BlockTracer2.exit(38319) }
    }

    /**
     * 数据还原
     */
    fun decryptData(data: ByteArray, bean: IncreaseBean): ReduceBean {
        BlockTracer2.enter(38323)
        return keyManager.reduceData(data, bean).also { BlockTracer2.exit(38323) }
    }

    /**
     * 解析 Response
     */
    fun parseResponse(data: ByteArray, response: Response?): ReduceBean {
        BlockTracer2.enter(38324)
        val msg = "reduce data error: response code not 200 is"
        var code = -1
        // A null response yields code -1 and a non-200 response yields its own code, both with the
        // fixed message. Only a 200 response is decoded, and any exception from parsing or
        // decoding, including a null parsed bean, becomes ReduceBean(-1, exception message).
        response?.let {
            code = it.code
            if (code == 200) {
                try {
                    return keyManager.reduceData(data, ResponseParser.parseIncreaseBean(it)!!).also { BlockTracer2.exit(38324) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.exception(e)
                    return ReduceBean(-1, e.message).also { BlockTracer2.exit(38324) }
                }
            }
        }
        Logger.error(msg)
        return ReduceBean(code, msg).also { BlockTracer2.exit(38324) }
    }

    /**
     * 更新密钥
     */
    @Synchronized
    fun updateKey(key: String): Boolean {
        BlockTracer2.enter(38326)
        // Returns false when an update for a key with the same hash is already pending.
        return requestUpdate(key).also { BlockTracer2.exit(38326) }
    }

    @Synchronized
    fun updateKeyFromResponse(response: Response?): Boolean {
        BlockTracer2.enter(38327)
        // A null parsed key name or a parse exception ends in false; exceptions are logged, not
        // rethrown.
        try {
            ResponseParser.parseUpdateKey(response)?.let {
                // updateKey is also @Synchronized on this instance; the monitor is reentrant, so
                // the nested call does not block.
                return updateKey(it).also { BlockTracer2.exit(38327) }
            }
        } catch (e: Exception) {
            Logger.exception(e)
        }
        return false.also { BlockTracer2.exit(38327) }
    }

    /**
     * 请求更新密钥
     */
    @Synchronized
    private fun requestUpdate(newKey: String): Boolean {
        BlockTracer2.enter(38325)
        val hashCode = newKey.hashCode()
        // A present entry means a request for this hash has started and not yet reported back.
        return if (pendingUpdates[hashCode] == null) {
            // The key is marked invalid in memory and persisted before the network request, so
            // init can reapply the invalidation after a restart.
            keyManager.invalidateSpore(newKey)
            keyCache.addInvalidate(appId, newKey)
            pendingUpdates.put(hashCode, newKey)
            if ("productEnv" == Environments.getEnv(context)) {
                Logger.warn("Mushroom public key update address detected is not based on HTTPS protocol, please check.")
            }
            requester.tryUpdateKeys(appId, urls, object : ResultListener2 {

                override fun onResult(errCode: Int, msg: String?) {
                    BlockTracer2.enter(38190)
                    // Removing the entry on any result allows the same key to be requested again.
                    pendingUpdates.remove(hashCode)
                    BlockTracer2.exit(38190)
                }

                override fun onPage(bean: LoadRequest) {
                    BlockTracer2.enter(38189)
                    pendingUpdates.remove(hashCode)
                    throw NullPointerException()
                }
            }).also { BlockTracer2.exit(38325) }
        } else {
            Logger.warn("updateSpore warn: already update or updating")
            // Returning false tells callers that no new request was started.
            false.also { BlockTracer2.exit(38325) }
        }
    }
}
