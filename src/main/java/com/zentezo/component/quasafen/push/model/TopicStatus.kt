package com.zentezo.component.quasafen.push.model

/**
 * A topic subscription's state: sent and awaiting the server, accepted, or failed.
 */
enum class TopicStatus {
    PROCESSING,
    AVAILABLE,
    INVALID,
}
