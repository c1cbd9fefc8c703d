/*
 * Resolves push settings for a vendor Component: server URLs for the current environment, an app
 * id extra, and the fully qualified name of that vendor's inject class. The URL getters turn the
 * Context into an environment code, fetch the component's server config for that code and read one
 * key from it. resolveInjectClass routes on the component's lowercased name to one vendor check.
 * That check returns a fixed class name only when the vendor's credential extras are non-empty,
 * otherwise null. Every method wraps its work in BlockTracer2.enter and exit with its own id, and
 * calls exit before each return.
 */
package push2

import android.content.Context
import android.text.TextUtils
import com.zentezo.component.basetool.env.Component
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.Locale

abstract class PushChannels {

    /**
     * The companion has no state, so callers use the class itself, as in
     * PushChannels.getFcmUrl(context, component), and the abstract outer class never needs an
     * instance.
     */
    companion object ChannelResolver {

        /**
         * Reads the uploadTokenURL entry of the current environment's server config. The nullable
         * chain ends in toString, so a null component, a null config or a missing key yields the
         * string "null" rather than a Kotlin null.
         */
        fun getUploadTokenUrl(context: Context, pushComponent: Component?): String {
            BlockTracer2.enter(22268);

            val envCode = Environments.getEnv(context)
            val result = pushComponent?.getServerConfigOnEnv(envCode)?.get("uploadTokenURL").toString()

            BlockTracer2.exit(22268);
            return result
        }

        /**
         * Same lookup as getUploadTokenUrl but for the clickURL key, with the same "null" string
         * when anything along the chain is absent.
         */
        fun getClickUrl(context: Context, pushComponent: Component?): String {
            BlockTracer2.enter(22269);

            val envCode = Environments.getEnv(context)
            val result = pushComponent?.getServerConfigOnEnv(envCode)?.get("clickURL").toString()

            BlockTracer2.exit(22269);
            return result
        }

        /**
         * Same lookup for the fcmURL key; it does not check the component's name, so it reads
         * whatever component it is given.
         */
        fun getFcmUrl(context: Context, pushComponent: Component?): String {
            BlockTracer2.enter(22267);

            val envCode = Environments.getEnv(context)
            val fcmURL = pushComponent?.getServerConfigOnEnv(envCode)?.get("fcmURL").toString()

            BlockTracer2.exit(22267);
            return fcmURL
        }

        /**
         * Unlike the URL getters, this returns a real null when the component or its pushAppId
         * extra is missing; a non-null extra that is not a String makes the cast throw
         * ClassCastException.
         */
        fun getPushAppId(pushComponent: Component?): String? {
            BlockTracer2.enter(22270);

            val result = pushComponent?.getExtra("pushAppId") as String?

            BlockTracer2.exit(22270);
            return result;
        }

        /**
         * Returns null for names outside the nine listed, and also when the matched vendor's
         * required extras are empty.
         */
        fun resolveInjectClass(pushComponent: Component): String? {
            BlockTracer2.enter(22266);

            // Locale.ROOT makes the match case-insensitive and independent of device language, so
            // "Xiaomi_G" becomes "xiaomi_g" and picks the global Xiaomi check.
            val result = when (pushComponent.name.lowercase(Locale.ROOT)) {
                "getui" -> getGeTuiInjectClass(pushComponent)
                "honor" -> getHonorInjectClass(pushComponent)
                "huawei" -> getHuaweiInjectClass(pushComponent)
                "xiaomi" -> getXiaomiInjectClass(pushComponent)
                "oppo" -> getOppoInjectClass(pushComponent)
                "vivo" -> getVivoInjectClass(pushComponent)
                "meizu" -> getMeizuInjectClass(pushComponent)
                "xiaomi_g" -> getXiaomiGlobalInjectClass(pushComponent)
                "fcm" -> getFcmInjectClass(pushComponent)
                else -> null
            }

            BlockTracer2.exit(22266);
            return result
        }

        /**
         * Needs only a non-empty appId; TextUtils.isEmpty rejects null and "" but accepts a
         * whitespace-only value.
         */
        fun getHuaweiInjectClass(pushComponent: Component): String? {
            BlockTracer2.enter(22255);

            val appId = pushComponent.getExtra("appId") as String?
            if (TextUtils.isEmpty(appId)) {
                BlockTracer2.exit(22255);
                return null
            } else {
                BlockTracer2.exit(22255);
                return "com.zentezo.component.push.huawei.inject.HuaWeiInject"
            }
        }

        /**
         * Both appKey and appId must be non-empty; either one missing returns null.
         */
        fun getXiaomiInjectClass(pushComponent: Component): String? {
            BlockTracer2.enter(22262);

            val appKey = pushComponent.getExtra("appKey") as String?
            val appId = pushComponent.getExtra("appId") as String?
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId)) {
                BlockTracer2.exit(22262);
                return null
            } else {
                BlockTracer2.exit(22262);
                return "com.zentezo.component.push.xiaomi.inject.XiaoMiInject"
            }
        }

        /**
         * Requires appKey and appSecret rather than appId, unlike the other two-key vendors.
         */
        fun getOppoInjectClass(pushComponent: Component): String? {
            BlockTracer2.enter(22257);

            val appKey = pushComponent.getExtra("appKey") as String?
            val appSecret = pushComponent.getExtra("appSecret") as String?
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                BlockTracer2.exit(22257);
                return null
            } else {
                BlockTracer2.exit(22257);
                return "com.zentezo.component.push.oppo.inject.OppoInject"
            }
        }

        /**
         * Same appKey plus appId rule as the Xiaomi check.
         */
        fun getVivoInjectClass(pushComponent: Component): String? {
            BlockTracer2.enter(22259);

            val appKey = pushComponent.getExtra("appKey") as String?
            val appId = pushComponent.getExtra("appId") as String?
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId)) {
                BlockTracer2.exit(22259);
                return null
            } else {
                BlockTracer2.exit(22259);
                return "com.zentezo.component.push.vivo.inject.VivoInject"
            }
        }

        /**
         * The strictest check: appSecret, appKey and appId must all be non-empty.
         */
        fun getGeTuiInjectClass(pushComponent: Component): String? {
            BlockTracer2.enter(22264);

            val appKey = pushComponent.getExtra("appKey") as String?
            val appId = pushComponent.getExtra("appId") as String?
            val appSecret = pushComponent.getExtra("appSecret") as String?
            if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId)) {
                BlockTracer2.exit(22264);
                return null
            } else {
                BlockTracer2.exit(22264);
                return "com.zentezo.component.push.getui.inject.GeTuiInject"
            }
        }

        /**
         * Uses isNullOrBlank instead of TextUtils.isEmpty, so an appId of "  " is rejected here
         * while the Huawei check would accept it.
         */
        fun getHonorInjectClass(pushComponent: Component): String? {
            BlockTracer2.enter(22265);

            val appId = pushComponent.getExtra("appId") as String?
            if (appId.isNullOrBlank()) {
                BlockTracer2.exit(22265);
                return null
            } else {
                BlockTracer2.exit(22265);
                return "com.zentezo.component.push.honor.inject.HonorInject"
            }
        }

        /**
         * Same appKey plus appId rule as the Xiaomi and Vivo checks.
         */
        fun getMeizuInjectClass(pushComponent: Component): String? {
            BlockTracer2.enter(22261);

            val appKey = pushComponent.getExtra("appKey") as String?
            val appId = pushComponent.getExtra("appId") as String?
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId)) {
                BlockTracer2.exit(22261);
                return null
            } else {
                BlockTracer2.exit(22261);
                return "com.zentezo.component.push.meizu.inject.MeizuInject"
            }
        }

        /**
         * Chosen by the name "fcm"; needs only a non-empty appId.
         */
        fun getFcmInjectClass(pushComponent: Component): String? {
            BlockTracer2.enter(22256);

            val appId = pushComponent.getExtra("appId") as String?
            if (TextUtils.isEmpty(appId)) {
                BlockTracer2.exit(22256);
                return null
            } else {
                BlockTracer2.exit(22256);
                return "com.zentezo.component.push.google.inject.GoogleInject"
            }
        }

        /**
         * Same key rule as getXiaomiInjectClass, but the name points to a separate global package
         * whose class is also called XiaoMiInject.
         */
        fun getXiaomiGlobalInjectClass(pushComponent: Component): String? {
            BlockTracer2.enter(22263);

            val appKey = pushComponent.getExtra("appKey") as String?
            val appId = pushComponent.getExtra("appId") as String?
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId)) {
                BlockTracer2.exit(22263);
                return null
            } else {
                BlockTracer2.exit(22263);
                return "com.zentezo.component.push.xiaomi.global.inject.XiaoMiInject"
            }
        }
    }

}
