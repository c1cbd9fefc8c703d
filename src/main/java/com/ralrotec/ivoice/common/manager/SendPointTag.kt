/*
 * Reads the send point tag from server config, using an empty map when no config is loaded.
 */
package com.ralrotec.ivoice.common.manager

suspend fun sendPointTag(): String {
    return with(ServiceConfig) { getConfig().orEmpty().getSendPointTag() }
}
