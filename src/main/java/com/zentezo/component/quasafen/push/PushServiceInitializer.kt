/*
 * Registers a new PushServiceHandler with QuasaFenServiceManager under binder id 0 each time the
 * initializer's create runs.
 */
package com.zentezo.component.quasafen.push

import android.content.Context
import androidx.annotation.Keep
import com.zentezo.component.quasafen.push.service.PushServiceHandler
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import initializer.PreInitializer
import quasafen.report.QuasaFenLogger
import app.synono.QuasaFenServiceManager

@Keep
class PushServiceInitializer : PreInitializer<Unit> {

    override fun create(context: Context) {
        BlockTracer2.enter(21392)
        QuasaFenLogger.logDebug("PUSH:QuasaFenPush", "PushServiceInitializer")
        // Unlike OffLineInitializer, there is no once-only guard here, so every create call
        // registers a new handler.
        QuasaFenServiceManager.registerBinder(
            0,
            PushServiceHandler()
        )
        BlockTracer2.exit(21392)
    }

}
