/*
 * Fetches the service config and returns the preview work timeout, possibly null.
 */
package com.ralrotec.ivoice.common.manager

suspend fun loadCharacterDetailPreviewWorkTimeoutSeconds(): Long? {
    return with(ServiceConfig) { getConfig().orEmpty().getCharacterDetailPreviewWorkTimeoutSeconds() }
}
