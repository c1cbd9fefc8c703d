package quasafen.report

import com.zentezo.component.basetool.common.Logger
import com.zentezo.component.tekiapm.tracer.block.d_2

object QuasaFenLogger {
    fun getLogger(): Logger {
        d_2.h(23479)
        val logger = Logger.c()
        d_2.k(23479)
        return logger
    }

    @JvmStatic
    fun logDebug(
        tag: String,
        content: String?
    ) {
        d_2.h(23481)
        // Levels rise with severity: 3 debug, 4 info, 5 warn, 6 error, matching the method names.
        getLogger().log(3, "QuasaFen:$tag", content)
        d_2.k(23481)
    }

    @JvmStatic
    fun logInfo(
        tag: String,
        content: String?
    ) {
        d_2.h(23482)
        getLogger().log(4, "QuasaFen:$tag", content)
        d_2.k(23482)
    }

    @JvmStatic
    fun logWarn(
        tag: String,
        content: String?
    ) {
        d_2.h(23483)
        getLogger().log(5, "QuasaFen:$tag", content)
        d_2.k(23483)
    }

    @JvmStatic
    fun logWarnWithCause(
        tag: String,
        content: String?,
        cause: Throwable?
    ) {
        d_2.h(23484)
        getLogger().log(5, "QuasaFen:$tag", content, cause)
        d_2.k(23484)
    }

    @JvmStatic
    fun logError(
        tag: String,
        content: String?
    ) {
        d_2.h(23485)
        getLogger().log(6, "QuasaFen:$tag", content)
        d_2.k(23485)
    }

    @JvmStatic
    fun logThrowable(
        tag: String,
        cause: Throwable?
    ) {
        d_2.h(23486)
        // logErrorWithCause adds the "QuasaFen:" prefix itself
        logErrorWithCause(tag, "", cause = cause)
        d_2.k(23486)
    }

    @JvmStatic
    fun logErrorWithCause(
        tag: String,
        content: String,
        cause: Throwable?
    ) {
        d_2.h(23487)
        // Pass the bare tag in; the "QuasaFen:" prefix is added here, so callers that add it would
        // double it.
        getLogger().log(6, "QuasaFen:$tag", content, cause)
        d_2.k(23487)
    }
}
