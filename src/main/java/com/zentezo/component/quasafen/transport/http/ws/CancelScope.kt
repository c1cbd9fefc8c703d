/*
 * Cancels the connection's coroutine scope together with its child coroutines.
 */
package com.zentezo.component.quasafen.transport.http.ws

import kotlinx.coroutines.cancel

internal fun HttpWsConnection.cancelScope() {
    scope.cancel()
}
