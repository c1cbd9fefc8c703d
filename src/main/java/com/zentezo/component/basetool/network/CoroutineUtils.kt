package com.zentezo.component.basetool.network

import com.zentezo.component.basetool.common.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob

abstract class CoroutineUtils {
    companion object {
        private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            Logger.getLogger().log(6, "CoroutineUtils Exception:", "$exception")
        }
        /**
         * SupervisorJob keeps one failed request from cancelling others. Uncaught launch
         * exceptions are logged, not rethrown.
         */
        val context = SupervisorJob() + exceptionHandler
    }
}
