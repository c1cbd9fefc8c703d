/*
 * Forwards every log call to the global Logger. When that logger supports tenants, plain calls are
 * tagged with this instance's name as the tenant; otherwise the tenant is dropped.
 */
package com.zentezo.component.basetool.common

class NamedLogger(private val name: String) : TenantLogger {

    override fun logForTenant(
        tenant: String,
        priority: Int,
        tag: String,
        message: String?
    ) {
        val logger = Logger.getLogger()
        if (logger is TenantLogger) {
            logger.logForTenant(tenant, priority, tag, message)
        } else {
            logger.log(priority, tag, message)
        }
    }

    /**
     * Plain calls use this logger's name as the tenant.
     */
    override fun log(priority: Int, tag: String, message: String?) {
        val logger = Logger.getLogger()
        if (logger is TenantLogger) {
            logger.logForTenant(name, priority, tag, message)
        } else {
            logger.log(priority, tag, message)
        }
    }
}
