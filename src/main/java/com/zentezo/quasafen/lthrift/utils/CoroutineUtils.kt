/*
 * Supplies one shared coroutine context. Its SupervisorJob keeps a failing child from cancelling
 * its siblings, and its handler logs uncaught exceptions from coroutines started in it.
 */
package com.zentezo.quasafen.lthrift.utils

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import quasafen.report.QuasaFenLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob

abstract class CoroutineUtils private constructor() {

    companion object {
        private class ExceptionHandler(key: CoroutineContext.Key<*>) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

            override fun handleException(context: CoroutineContext, exception: Throwable) {
                BlockTracer2.enter(22981)
                QuasaFenLogger.logThrowable("CoroutineUtils Exception:",exception)
                BlockTracer2.exit(22981)
            }
        }


        private val exceptionHandler: CoroutineExceptionHandler = ExceptionHandler(CoroutineExceptionHandler.Key)
        /**
         * Built once, so every coroutine launched with this context shares the same job;
         * cancelling that job stops all of them.
         */
        val context: CoroutineContext = SupervisorJob() + exceptionHandler
    }
}
