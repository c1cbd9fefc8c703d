package com.zentezo.component.quasafen.base

/**
 * One tenant of the SDK: the app id, and the host app (or user) it runs for.
 */
data class QuasaFenIdentity(val appId: String, val hostApp: String? = null)
