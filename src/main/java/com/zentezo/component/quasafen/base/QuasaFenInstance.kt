package com.zentezo.component.quasafen.base

import com.dorvinia.lizhi.identify.getDeviceId
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's state for one identity: the services its modules keep (url center, push, policy
 * bridge, ...). One instance per identity, made on first use with its policy tower bridge.
 */
class QuasaFenInstance private constructor(val identity: QuasaFenIdentity) {

    val services: MutableMap<String, Any?> = ConcurrentHashMap<String, Any?>().also {
        it["policyTowerBridge"] = PolicyTowerBridge(identity.appId)
    }

    /**
     * The device values every instance shares, set once at start.
     */
    object DeviceInfo2 {
        var deviceId: String = ""
        var channel: String = ""

        fun resolveDeviceId(): String = deviceId.ifEmpty { getDeviceId() }
    }

    companion object {
        private val instances = ConcurrentHashMap<QuasaFenIdentity, QuasaFenInstance>()

        @JvmStatic
        @JvmOverloads
        fun getOrCreate(appId: String, hostApp: String? = null): QuasaFenInstance {
            val identity = QuasaFenIdentity(appId, hostApp)
            return instances.getOrPut(identity) { QuasaFenInstance(identity) }
        }
    }
}

internal inline fun <reified T : Any> QuasaFenInstance.policyValue(module: String, key: String): T? =
    findPolicyTowerBridge()?.policyValue(module, key, T::class.javaObjectType)
