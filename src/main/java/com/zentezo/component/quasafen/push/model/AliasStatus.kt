package com.zentezo.component.quasafen.push.model

/**
 * Where binding the push aliases stands: sent and awaiting the server, accepted, or failed.
 */
enum class AliasStatus {
    PROCESSING,
    AVAILABLE,
    INVALID,
}
