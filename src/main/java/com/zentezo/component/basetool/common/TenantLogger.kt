/*
 * Adds a tenant-scoped log call to the Logger contract.
 */
package com.zentezo.component.basetool.common

interface TenantLogger: Logger {
    fun logForTenant(tenant: String, priority: Int, tag: String, message: String?)
}
