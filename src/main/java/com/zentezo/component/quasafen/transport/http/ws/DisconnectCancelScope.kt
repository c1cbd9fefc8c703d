/*
 * Cancels the connection's coroutine scope, which also cancels coroutines launched in it.
 */
package com.zentezo.component.quasafen.transport.http.ws

import kotlinx.coroutines.cancel

private fun disconnectCancelScope(connection: HttpWsConnection) {
    HttpWsConnection.findScope(connection).cancel()
}
