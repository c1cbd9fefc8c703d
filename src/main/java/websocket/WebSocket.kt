package websocket

/**
 * The sending side of an open websocket.
 */
interface WebSocket {
    fun send(text: String): Boolean

    fun close(code: Int, reason: String?): Boolean
}
