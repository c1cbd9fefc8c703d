package dispatcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Where the ws-over-http transport runs: its own work on IO, and the frames it hands to the socket
 * in one shared scope, so a failed send does not cancel the others.
 */
object DispatcherProvider {
    private val network = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun io(): CoroutineDispatcher = Dispatchers.IO

    fun ioContext(): CoroutineContext = Dispatchers.IO

    fun networkScope(): CoroutineScope = network
}
