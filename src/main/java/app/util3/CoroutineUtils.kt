/*
 * Builds one shared coroutine context: a SupervisorJob plus a handler that logs uncaught coroutine
 * failures, tagged with the process name, through QuasaFenLogger.
 */
package app.util3

import app.common.AppContextHolder.getProcessName
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import quasafen.report.QuasaFenLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob

abstract class CoroutineUtils {
    /**
     * Keyed as CoroutineExceptionHandler so that context lookup finds it; the logged tag ends up
     * as "QuasaFen:" plus the process name plus this text.
     */
    private class ExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            BlockTracer2.enter(24380)
            val processName = getProcessName()
            QuasaFenLogger.logThrowable(
                "$processName:CoroutineUtils Exception:",
                exception
            )
            BlockTracer2.exit(24380)
        }

    }

    companion object {
        private val exceptionHandler: CoroutineExceptionHandler =
            ExceptionHandler(CoroutineExceptionHandler)
        /**
         * Built once, so all scopes using it share one SupervisorJob: a child's failure spares its
         * siblings, but cancelling this job cancels them all.
         */
        val scopeContext: CoroutineContext =
            SupervisorJob() + exceptionHandler
    }
}
