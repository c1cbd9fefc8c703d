/*
 * Holds, as a single shared instance, the context, the config and a main-thread Handler, and init
 * sets all three together.
 */
package com.zentezo.component.push.lzpushsdk.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zentezo.component.push.lzpushsdk.config.PushConfig

class PushUnRegister {

    var context: Context? = null
    var config: PushConfig? = null
    var handler: Handler? = null

    companion object {
        private val instanceHolder: Lazy<PushUnRegister> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushUnRegister() }

        fun getInstance(): PushUnRegister {
            return instanceHolder.value
        }
    }

    fun init(context: Context, config: PushConfig?) {
        this@PushUnRegister.context = context
        this@PushUnRegister.config = config
        // Bound to the main looper, so work posted here runs on the main thread whichever thread
        // called init.
        this@PushUnRegister.handler = Handler(Looper.getMainLooper())
    }
}
