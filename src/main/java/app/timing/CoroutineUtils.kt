/*
 * Provides one process-wide CoroutineScope whose coroutines share a SupervisorJob and a handler
 * that logs uncaught exceptions, prefixed with the push module name.
 */
package app.timing

import app.errors.PushDispatcher
import quasafen.report.QuasaFenLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/*
 * 协程工具
 * 
 * 提供全局协程作用域和异常处理。
 * 使用 SupervisorJob 确保子协程失败不影响其他协程。
 */

/**
 * 协程异常处理器
 */
private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    // Reached only for uncaught failures of launch-style coroutines; async failures stay in their
    // Deferred.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        QuasaFenLogger.logThrowable("${PushDispatcher.pushModuleName()}:CoroutineUtils Exception:", exception)
    }
}

/**
 * With no dispatcher in this context, coroutines launched in scope run on Dispatchers.Default
 * unless the caller supplies one.
 */
private val context: CoroutineContext = SupervisorJob() + exceptionHandler

/**
 * 全局协程作用域
 * 
 * 使用 SupervisorJob，子协程失败不会影响其他子协程
 */
val scope = CoroutineScope(context)
