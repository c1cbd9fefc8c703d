/*
 * Wraps the shared Logger with one function per Android log level, and each adds the "QuasaFen:"
 * prefix to the tag before logging. logThrowable reaches logErrorWithCause with empty content, so
 * a throwable alone becomes an error entry.
 */
package quasafen.report

import android.util.Log
import com.zentezo.component.basetool.common.Logger
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

object QuasaFenLogger {
    /**
     * The logger is not cached: every log call asks Logger.getLogger afresh, so each entry goes to
     * whatever logger it returns at that moment.
     */
    fun getLogger(): Logger {
        BlockTracer2.enter(23479)
        val logger = Logger.getLogger()
        BlockTracer2.exit(23479)
        return logger
    }

    @JvmStatic
    fun logDebug(
        tag: String,
        content: String?
    ) {
        BlockTracer2.enter(23481)
        getLogger().log(Log.DEBUG, "QuasaFen:$tag", content)
        BlockTracer2.exit(23481)
    }

    @JvmStatic
    fun logInfo(
        tag: String,
        content: String?
    ) {
        BlockTracer2.enter(23482)
        getLogger().log(Log.INFO, "QuasaFen:$tag", content)
        BlockTracer2.exit(23482)
    }

    @JvmStatic
    fun logWarn(
        tag: String,
        content: String?
    ) {
        BlockTracer2.enter(23483)
        getLogger().log(Log.WARN, "QuasaFen:$tag", content)
        BlockTracer2.exit(23483)
    }

    /**
     * Logs at the same WARN level as logWarn, but also forwards the Throwable, which may be null,
     * as a fourth argument.
     */
    @JvmStatic
    fun logWarnWithCause(
        tag: String,
        content: String?,
        cause: Throwable?
    ) {
        BlockTracer2.enter(23484)
        getLogger().log(Log.WARN, "QuasaFen:$tag", content, cause)
        BlockTracer2.exit(23484)
    }

    @JvmStatic
    fun logError(
        tag: String,
        content: String?
    ) {
        BlockTracer2.enter(23485)
        getLogger().log(Log.ERROR, "QuasaFen:$tag", content)
        BlockTracer2.exit(23485)
    }

    @JvmStatic
    fun logThrowable(
        tag: String,
        cause: Throwable?
    ) {
        BlockTracer2.enter(23486)
        // logErrorWithCause adds the "QuasaFen:" prefix itself
        logErrorWithCause(tag, "", cause = cause)
        BlockTracer2.exit(23486)
    }

    @JvmStatic
    fun logErrorWithCause(
        tag: String,
        content: String,
        cause: Throwable?
    ) {
        BlockTracer2.enter(23487)
        // Pass the bare tag in; the "QuasaFen:" prefix is added here, so callers that add it would
        // double it.
        getLogger().log(Log.ERROR, "QuasaFen:$tag", content, cause)
        BlockTracer2.exit(23487)
    }
}
