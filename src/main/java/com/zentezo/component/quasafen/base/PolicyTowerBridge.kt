package com.zentezo.component.quasafen.base

import com.zentezo.component.policytower.PolicyTower

/**
 * Reads the SDK's settings for one app id from its PolicyTower: module, then key. Numbers are
 * converted to the asked type; a missing or mistyped value gives null.
 */
class PolicyTowerBridge(val appId: String) {

    /**
     * True once the tower holds a "network" module for this app id.
     */
    fun isAppIdMatched(): Boolean = !PolicyTower.getTower(appId).getConfigJson("network").isNullOrEmpty()

    @Suppress("UNCHECKED_CAST")
    fun <T> policyValue(module: String, key: String, clazz: Class<*>): T? {
        val raw = PolicyTower.getTower(appId).getConfig(module, key, null) ?: return null
        val value = convertNumber(raw, clazz, module, key) ?: raw
        return if (clazz.isInstance(value)) value as T else null
    }

    /**
     * The raw policy value of [key] in [module], as the cloud config holds it.
     */
    fun getPolicy(module: String, key: String): Any? = PolicyTower.getTower(appId).getConfig(module, key, null)

    /**
     * The policy value of [key] in [module], when it is a T.
     */
    inline fun <reified T : Any> policy(module: String, key: String): T? = policyValue(module, key, T::class.javaObjectType)

    companion object {
        fun <T> policyValue(appId: String, module: String, key: String, clazz: Class<*>): T? =
            PolicyTowerBridge(appId).policyValue(module, key, clazz)
    }
}
