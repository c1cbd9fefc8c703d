package com.zentezo.component.quasafen.push.impl

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that syncs the client state of this connection. */
internal fun WSConnection.syncClientStateBlock(): suspend CoroutineScope.() -> Unit = {
    syncClientState()
}
