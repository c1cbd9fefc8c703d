/*
 * Sets up payment launching. init stores the application context, version code and device id in
 * Config, starts CloudConfig, reads the paylauncher environment file for the host and pay app id,
 * and then hands Config to the caller's callback. pay looks up a launcher that was registered in
 * Config.payMethods by channel and starts it with the stored payAppId, so registration must come
 * before pay. Each method brackets its work with BlockTracer2 enter and exit calls that use the
 * same id.
 */
package app.pay

import android.app.Activity
import android.content.Context
import app.paymethod.BasePayLauncher
import app.pay2.PayCallback
import callback.BooleanCallback
import com.zentezo.component.basetool.env.Component
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.cloudconfig.CloudConfig
import com.zentezo.component.paylauncher.constants.PayChannel
import com.zentezo.component.paylauncher.delegate.TokenGetter
import com.zentezo.component.paylauncher.request.PayUrlConfig
import com.zentezo.component.paylauncher.util.PayLogger
import com.zentezo.component.paylauncher.util.PayVersionUtil
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

object PayLauncher {
    fun init(
        context: Context,
        payAppId: String?,
        deviceId: String,
        environ: String?,
        block: BooleanCallback
    ) {
        BlockTracer2.enter(19853)
        // appContext is set only once, so later init calls keep the first context;
        // applicationContext is preferred, with the given context as fallback.
        if (Config.appContext == null) {
            Config.appContext = context.applicationContext ?: context
        }
        PayVersionUtil.setCachedVersionCode(PayVersionUtil.getVersionCode(context))
        Config.deviceId = deviceId
        CloudConfig.init(
            context.applicationContext ?: context,
            payAppId,
            deviceId,
            environ
        )
        // The environment is loaded before the callback runs, so the callback can still override
        // the host and payAppId that were read here.
        loadEnvConfig()
        block.invoke(Config)
        BlockTracer2.exit(19853)
    }

    /**
     * The boot task's form of init: aid is the pay app id, serviceToken the device id, and the
     * block registers the pay methods on Config.
     */
    fun initAndRegister(
        appContext: Context,
        aid: String?,
        serviceToken: String,
        channel: String?,
        block: Config.() -> Unit
    ) = init(appContext, aid, serviceToken, channel) { config -> (config as Config).block() }

    fun pay(
        payChannel: PayChannel,
        activity: Activity,
        requestId: Long,
        jsonData: String,
        listener: PayCallback,
        timeout: Long = 1000 * 12
    ) {
        BlockTracer2.enter(19849)
        // Lookup is by the channel string; for an unknown channel the error is only logged, and
        // the listener is not called from here.
        val payLauncher = Config.payMethods[payChannel.channel]
        if (payLauncher == null) {
            PayLogger.logError("PayLauncher", "不支持的支付方式 ${payChannel.channel}")
        } else {
            payLauncher.startPay(
                activity,
                Config.payAppId,
                requestId,
                jsonData,
                listener,
                timeout
            )
        }
        BlockTracer2.exit(19849)
    }

    fun loadEnvConfig() {
        BlockTracer2.enter(19858)
        // If init has not set appContext, nothing is loaded; the exit call before each early
        // return keeps enter and exit paired.
        val context = Config.appContext ?: run {
            BlockTracer2.exit(19858)
            return
        }
        val paylauncherConfig: Component? = Environments.readComponentConfigSync(
            context,
            "paylauncher"
        )
        if (paylauncherConfig == null) {
            PayLogger.logWarn("PayLauncher", "load env file failed")
            BlockTracer2.exit(19858)
            return
        }

        // A missing or empty host leaves PayUrlConfig.payUrl unchanged.
        val host = paylauncherConfig.getServerHostOnEnv(Environments.getEnv(context))
        if (!host.isNullOrEmpty()) {
            Config.setHost(host)
            PayLogger.logDebug("PayLauncher", "read host from env $host")
        }
        // payAppId is always overwritten, with an empty string when the extra is missing.
        val payAppId = paylauncherConfig.getExtra("payAppId") as String? ?: ""
        PayLogger.logDebug("PayLauncher", "read payAppId from env $payAppId")
        Config.payAppId = payAppId
        BlockTracer2.exit(19858)
    }

    object Config {
        var appContext: Context? = null
        var payAppId: String = ""
        var deviceId: String = ""
        /**
         * Keyed by channel string; registering the same key again replaces the earlier launcher.
         */
        val payMethods: HashMap<String, BasePayLauncher> = HashMap()

        fun setTokenGetter(getter: suspend () -> String) {
            BlockTracer2.enter(19810)
            TokenGetter.getInstance().setGetter(getter)
            BlockTracer2.exit(19810)
        }

        fun setHost(host: String) {
            BlockTracer2.enter(19812)
            PayUrlConfig.payUrl = host
            BlockTracer2.exit(19812)
        }

        fun registerPayMethod(method: String, payLauncher: BasePayLauncher) {
            BlockTracer2.enter(19813)
            payMethods[method] = payLauncher
            BlockTracer2.exit(19813)
        }
    }
}
