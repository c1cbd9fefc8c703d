package pc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The push SDK's own coroutine scope: one failed job does not cancel the others.
 */
object PushScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO)
