/*
 * Declares a websocket transport: execute suspends and wraps the response or failure in a Result,
 * while isActive and cancel work per task; openState and observe default to null for transports
 * that don't provide them.
 */
package app.timing2

import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.protocol.httpws.WebsocketState
import kotlinx.coroutines.flow.Flow

interface WebsocketTransport {

    suspend fun execute(task: Task): Result<HttpResponseBase>

    fun openState(request: ChainContext): WebsocketState? = null

    fun isActive(task: Task): Boolean

    fun cancel(task: Task)

    fun observe(request: ChainContext): Flow<Any>? = null
}
