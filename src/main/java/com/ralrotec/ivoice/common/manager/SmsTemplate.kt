/*
 * Reads the login SMS template ID from service config, falling back to a fixed ID when absent.
 */
package com.ralrotec.ivoice.common.manager

suspend fun loadSmsTemplate(): String {
    val config = ServiceConfig.getConfig()
    return config?.get("loginSmsTemplateId") ?: "5462661632723287679"
}
