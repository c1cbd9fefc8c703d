package scheduler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

/**
 * The one thread that orders the dispatcher's work: starting, cancelling and querying requests.
 */
object DispatchScheduler {
    private val context: CoroutineContext =
        Executors.newSingleThreadExecutor { Thread(it, "QuasaFen-Dispatch") }.asCoroutineDispatcher()
    private val scope = CoroutineScope(SupervisorJob() + context)

    fun dispatchContext(): CoroutineContext = context

    fun dispatchScope(): CoroutineScope = scope
}
