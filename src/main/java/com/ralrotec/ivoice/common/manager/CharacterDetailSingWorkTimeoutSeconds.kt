/*
 * Reads the character-detail sing-work timeout in seconds from server config; the result may be
 * null.
 */
package com.ralrotec.ivoice.common.manager

suspend fun characterDetailSingWorkTimeoutSeconds(): Long? {
    return with(ServiceConfig) { getConfig().orEmpty().getCharacterDetailSingWorkTimeoutSeconds() }
}
