/*
 * A suspending connection helper that only calls checkDozeState on the same connection.
 */
package com.zentezo.component.quasafen.push.impl

private suspend fun WSConnection.awaitDozeCheck() {
    checkDozeState()
}
