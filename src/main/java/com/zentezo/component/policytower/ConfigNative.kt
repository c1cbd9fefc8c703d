/*
 * Binds Kotlin to the native "policy" library. The library loads when the companion is first
 * touched. init returns a Long handle, and every other external function takes that handle, so
 * init has to run before any of them. Two plain static methods let the native side push config
 * JSON and recheck delays for an appId into PolicyTower.
 */
package com.zentezo.component.policytower

import android.util.Log

import com.zentezo.component.basetool.common.Logger
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class ConfigNative {
    companion object {
        init {
            // Because this runs in the companion's static initializer, the library is loaded
            // before any external function here can be called.
            System.loadLibrary("policy")
        }

        /**
         * The returned Long is the handler argument that each later external call expects.
         */
        @JvmStatic
        external fun init(
            appId: String,
            appKey: String,
            appSecret: String,
            serverHost: String?,
            dir: String,
            versionName: String,
            channel: String?
        ): Long

        @JvmStatic
        external fun start(handler: Long, policyId: String?, configs: String?)

        @JvmStatic
        external fun getConfigJson(handler: Long, namespace: String?): String?

        @JvmStatic
        external fun setServerHost(handler: Long, url: String)

        @JvmStatic
        external fun clear(handler: Long, namespace: String)

        @JvmStatic
        external fun clearAll(handler: Long)

        @JvmStatic
        external fun setRecheckInternal(handler: Long, ms: Long)

        @JvmStatic
        external fun updateConfig(handler: Long)

        /**
         * Each pushed config JSON is logged and handed unchanged to PolicyTower.dispatchConfig for
         * its appId. Renaming this method or changing its parameters would stop native code from
         * finding it.
         */
        @JvmStatic
        // KEEP METHOD - JNI used
        fun onConfigChange(appId: String, configJson: String) {
            BlockTracer2.enter(21926)
            Logger.getLogger().log(Log.DEBUG, "cloudconfig.ConfigNative", "onConfigChange() appId:$appId config=$configJson")
            PolicyTower.dispatchConfig(appId, configJson)
            BlockTracer2.exit(21926)
        }

        /**
         * The native time value is passed straight through as the tower's recheck delay, with no
         * unit conversion.
         */
        @JvmStatic
        // KEEP METHOD - JNI used
        fun updateTimer(appId: String, time: Long) {
            BlockTracer2.enter(21927)
            PolicyTower.setRecheckDelay(appId = appId, delay = time)
            BlockTracer2.exit(21927)
        }

    }
}
