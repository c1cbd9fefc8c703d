/*
 * Keeps, per app id, a deque of WebSocket connections whose head is the cheapest one seen by
 * connection cost, and hands that head out as the best connection. Every method locks on the
 * object itself, so adding, reading, removing and closing never interleave. A deque emptied by
 * removal is dropped from the map, and closing everything disconnects each connection with code
 * 3001 before clearing the map.
 */
package com.zentezo.component.quasafen.push.impl

import app.errors.PushDispatcher
import quasafen.report.QuasaFenLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque

object ConnectionPool {
    private val tag: String = "${PushDispatcher.pushModuleName()}:SocketPool"

    val webSocketPool: ConcurrentHashMap<String, ConcurrentLinkedDeque<WSConnection>> by lazy {
        ConcurrentHashMap<String, ConcurrentLinkedDeque<WSConnection>>()
    }

    /**
     * @return 加入到池中的socket连接是否为最优连接
     */
    fun addConnection(appId: String, connection: WSConnection): Boolean {
        synchronized(this) {
            var deque = webSocketPool[appId]
            // A missing or empty deque is replaced by a new one holding just this connection,
            // which is then the best.
            if (deque.isNullOrEmpty()) {
                val newDeque = ConcurrentLinkedDeque<WSConnection>()
                newDeque.offer(connection)
                webSocketPool[appId] = newDeque
                QuasaFenLogger.logInfo(tag, "best(最优url ${connection.appId}) $connection")
                return true
            } else {
                // The same object already at the head counts as best and is not added again.
                if (connection == deque.first) {
                    QuasaFenLogger.logWarn(
                        tag, "cache connection warn: is the same obj"
                    )
                    return true
                }
                // Only the head is compared, so the tail is not sorted: with a head cost of 80,
                // cost 50 becomes the head and returns true, while cost 90 or a tie of 80 is
                // appended and returns false.
                return if (connection.connCost < deque.first.connCost) {
                    deque.addFirst(connection)
                    QuasaFenLogger.logInfo(tag, "best(最优url ${connection.appId}) $connection")
                    true
                } else {
                    deque.addLast(connection)
                    false
                }
            }

        }
    }

    fun closeAll() {
        synchronized(this) {
            webSocketPool.entries.forEach {
                it.value.forEach { conn ->
                    conn.disConnect(code = 3001)
                }
            }
            webSocketPool.clear()
        }
    }

    fun getBestConnection(appId: String): WSConnection? {
        synchronized(this) {
            // The head is read without removing it.
            return webSocketPool[appId]?.first
        }
    }

    fun removeConnection(appId: String, connection: WSConnection): Boolean {
        synchronized(this) {
            // Gives false when the app id has no deque.
            val remove = webSocketPool[appId]?.remove(connection) ?: false

            webSocketPool[appId]?.let {
                // Dropping an emptied deque keeps the map free of empty entries.
                if (it.isEmpty()) {
                    webSocketPool.remove(appId)
                }
            }
            QuasaFenLogger.logInfo(
                tag,
                "remove connection from pool: $remove. context=$connection"
            )
            return remove
        }
    }
}
