/*
 * Returns the configured clipboard invite URL, or a fixed default when the config or key is
 * absent.
 */
package com.ralrotec.ivoice.common.manager

suspend fun clipboardInviteUrl(): String {
    return ServiceConfig.getConfig()?.get("clipboardInviteUrl")
        ?: "https://invite.example"
}
