package com.zentezo.component.quasafen.push.observer

import com.zentezo.component.quasafen.push.model.ConnInfo

/**
 * Hears the push connection's state changes (connecting, connected, disconnected with an error).
 */
interface ConnStatusObserver {
    fun onPushConnEvent(appId: String, info: ConnInfo?)
}
