/*
 * Adapts an OkHttp WebSocket to the websocket.WebSocket interface. Send and close go straight to
 * the wrapped socket, and their Boolean results come back unchanged. Each call sits between
 * BlockTracer2 enter and exit calls that use its own id.
 */
package com.zentezo.component.quasafen.transport.ws

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import okhttp3.WebSocket

class OkhttpWebSocketSender(
    private val okhttpWs: WebSocket
) : websocket.WebSocket {

    override fun send(text: String): Boolean {
        BlockTracer2.enter(21306)
        val sent = okhttpWs.send(text)
        BlockTracer2.exit(21306)
        return sent
    }

    override fun close(code: Int, reason: String?): Boolean {
        BlockTracer2.enter(21307)
        val closed = okhttpWs.close(code, reason)
        BlockTracer2.exit(21307)
        return closed
    }
}
