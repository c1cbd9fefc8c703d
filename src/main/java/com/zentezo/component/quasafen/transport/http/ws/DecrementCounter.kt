/*
 * Lowers the connection's counter by one, undoing executeTask's increment.
 */
package com.zentezo.component.quasafen.transport.http.ws

private fun decrementCounter(connection: HttpWsConnection) {
    connection.counter.value -= 1
}
