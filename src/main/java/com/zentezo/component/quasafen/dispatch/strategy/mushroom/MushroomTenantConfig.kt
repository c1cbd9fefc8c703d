/*
 * Keeps one boolean downgrade flag per tenant in quasaFenMMKV, logging each query at debug level
 * and each change at info level.
 */
package com.zentezo.component.quasafen.dispatch.strategy.mushroom

import com.zentezo.component.quasafen.base.quasaFenMMKV
import quasafen.report.QuasaFenLogger.logDebug
import quasafen.report.QuasaFenLogger.logInfo

object MushroomTenantConfig {

    /**
     * Prepended directly to the tenant name to form the storage key, e.g. tenant "eu" maps to
     * "msr-deg-tenant-eu", so distinct tenants never share a flag.
     */
    private const val DEGRADED_PREFIX_KEY = "msr-deg-tenant-"

    /**
     * Each tenant has its own key in quasaFenMMKV. A tenant never set reads as not downgraded.
     */
    fun isDowngraded(tenant: String): Boolean {
        return quasaFenMMKV.getBoolean(DEGRADED_PREFIX_KEY + tenant, false).also {
            logDebug("MushroomTenantConfig", "Query downgrade flag isDowngrade: $it, tenant is:$tenant")
        }
    }

    fun setDowngraded(tenant: String, downgraded: Boolean) {
        quasaFenMMKV.edit().putBoolean(DEGRADED_PREFIX_KEY + tenant, downgraded).apply()
        logInfo("MushroomTenantConfig", "Trigger degrade flag isDowngrade: $downgraded, tenant is:$tenant")
    }
}
