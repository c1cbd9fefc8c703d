/*
 * Reads the spring-activity flag from service config, treating a missing config as empty.
 */
package com.ralrotec.ivoice.common.manager

suspend fun loadSpringActivityEnabled(): Boolean {
    return with(ServiceConfig) { getConfig().orEmpty().isSpringActivityEnabled() }
}
