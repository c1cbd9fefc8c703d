/*
 * Startup pre-initializer that runs the base init with its context and then logs which process it
 * ran in.
 */
package com.zentezo.component.quasafen.base.initializer

import android.content.Context
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.quasafen.base.init
import quasafen.report.QuasaFenLogger
import startup.PreInitializer

class QuasaFenBaseInitializer : PreInitializer<Unit> {
    /**
     * create only delegates, so both entry points do the same work in the same order: init first,
     * then the log line.
     */
    override fun create(context: Context) {
        initialize(context)
    }

    override fun initialize(context: Context) {
        init(context)
        QuasaFenLogger.logInfo(
            moduleId = TAG,
            message = "QuasaFenBaseInitializer called, processName: ${ProcessUtils.getProcessName(context)}"
        )
    }

    companion object {
        private const val TAG = "QuasaFenBaseInitializer"
    }
}
