package com.zentezo.component.quasafen.push.model

/**
 * The push connection's state, as ConnInfo carries it (by ordinal) to the app's observers.
 */
enum class ConnStatus {
    CONNECTING,
    CONNECTED,
    DISCONNECT,
}
