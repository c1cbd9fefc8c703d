/*
 * Keeps one shared token source, installed by setGetter and run by actionToken on the IO
 * dispatcher before its token goes to the caller's action. Without a prior setGetter, actionToken
 * just logs an error and skips the action.
 */
package com.zentezo.component.paylauncher.delegate

import com.zentezo.component.paylauncher.util.PayLogger
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TokenGetter {

    companion object {
        private val instance = TokenGetter()

        fun getInstance(): TokenGetter {
            BlockTracer2.enter(20265)
            return instance.apply { BlockTracer2.exit(20265) }
        }
    }

    private var getter: (suspend () -> String)? = null

    fun setGetter(getter: suspend () -> String) {
        BlockTracer2.enter(20294)
        this.getter = getter
        BlockTracer2.exit(20294)
    }

    // Fetches a token on the IO dispatcher and passes it to the action.
    suspend fun actionToken(action: suspend (String) -> Unit) {
        BlockTracer2.enter(20295)
        PayLogger.logDebug("TokenGetter", "thread: ${Thread.currentThread().name}")
        // let returns the action's Unit, which is never null, so the elvis branch fires only when
        // no getter is set.
        getter?.let {
            withContext(Dispatchers.IO) {
                action(it.invoke())
            }
        } ?: PayLogger.logError("TokenGetter", "getter can't be null!", null)
        BlockTracer2.exit(20295)
    }
}
