/*
 * Fetches the service config and returns its character detail polling timeout, possibly null.
 */
package com.ralrotec.ivoice.common.manager

suspend fun loadCharacterDetailPollingTimeoutSeconds(): Long? {
    return with(ServiceConfig) { getConfig().orEmpty().getCharacterDetailPollingTimeoutSeconds() }
}
