package dispatch

import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

private val context: CoroutineContext =
    Executors.newSingleThreadExecutor { Thread(it, "QuasaFen-Transport") }.asCoroutineDispatcher()

/**
 * The one thread on which RealCall keeps its task list and picks a protocol handler.
 */
fun transportContext(): CoroutineContext = context
