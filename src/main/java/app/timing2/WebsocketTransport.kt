package app.timing2

import app.websocket.WebsocketRequest
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.protocol.httpws.WebsocketState
import kotlinx.coroutines.flow.Flow

/**
 * openState and observe default to null, so a transport only overrides them when it has state or
 * events to expose.
 */
interface WebsocketTransport {

    suspend fun execute(task: Task): Any?

    fun openState(request: WebsocketRequest): WebsocketState? = null

    fun isActive(task: Task): Boolean

    fun cancel(task: Task?)

    fun observe(request: WebsocketRequest): Flow<Any>? = null
}
