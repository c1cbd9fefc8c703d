/*
 * Forwards every broadcast to action and ignores the intent. action must be assigned before the
 * first broadcast, otherwise lateinit access throws.
 */
package com.zentezo.component.policytower.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class NetworkChangeReceiver : BroadcastReceiver() {

    lateinit var action: () -> Unit

    override fun onReceive(context: Context, intent: Intent) {
        BlockTracer2.enter(23457)
        action()
        BlockTracer2.exit(23457)
    }

}
