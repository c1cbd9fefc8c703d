/*
 * Supplies one shared coroutine context whose supervisor job keeps a failed child from cancelling
 * the others, and which logs uncaught exceptions at error level.
 */
package com.zentezo.component.basetool.network

import android.util.Log
import com.zentezo.component.basetool.common.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob

abstract class CoroutineUtils {
    companion object {
        private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            Logger.getLogger().log(Log.ERROR, "CoroutineUtils Exception:", "$exception")
        }
        val context = SupervisorJob() + exceptionHandler
    }
}
