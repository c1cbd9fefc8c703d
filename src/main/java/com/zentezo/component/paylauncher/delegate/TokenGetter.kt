package com.zentezo.component.paylauncher.delegate

import com.zentezo.component.paylauncher.util.PayLogger
import com.zentezo.component.tekiapm.tracer.block.TraceTransformer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TokenGetter {

    companion object {
        private val instance = TokenGetter()

        fun getInstance(): TokenGetter {
            TraceTransformer.enter(20265)
            return instance.apply { TraceTransformer.exit(20265) }
        }
    }

    /**
     * Null until setGetter is called. Until then actionToken only logs an error and never runs the
     * action.
     */
    private var getter: (suspend () -> String)? = null

    fun setGetter(getter: suspend () -> String) {
        TraceTransformer.enter(20294)
        this.getter = getter
        TraceTransformer.exit(20294)
    }

    // Fetches a token on the IO dispatcher and passes it to the action.
    suspend fun actionToken(action: suspend (String) -> Unit) {
        TraceTransformer.enter(20295)
        PayLogger.logDebug("TokenGetter", "thread: ${Thread.currentThread().name}")
        // Without a getter the action is skipped entirely, so callers get no callback at all.
        getter?.let {
            withContext(Dispatchers.IO) {
                action(it.invoke())
            }
        } ?: PayLogger.logError("TokenGetter", "getter can't be null!", null)
        TraceTransformer.exit(20295)
    }
}
