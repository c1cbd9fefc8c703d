/*
 * Lowers the sequence counter by one, the inverse of enqueueTask's increment.
 */
package com.zentezo.component.quasafen.transport.http.ws

internal fun HttpWsConnection.decrementSequenceCounter() {
    sequenceCounter.value--
}
