/*
 * Fetches the service config and returns its character detail polling interval, possibly null.
 */
package com.ralrotec.ivoice.common.manager

suspend fun loadCharacterDetailPollingIntervalSeconds(): Long? {
    return with(ServiceConfig) { getConfig().orEmpty().getCharacterDetailPollingIntervalSeconds() }
}
