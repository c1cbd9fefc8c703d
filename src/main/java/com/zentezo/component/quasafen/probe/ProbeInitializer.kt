/*
 * Creates the process-wide NetCheckManager once, passing it the "diagnosis"/"snoopHost" policy
 * value read through the instance's policy bridge. Because init is synchronized, concurrent
 * callers cannot both create a manager. It returns true only for the call that creates it and
 * false afterwards, ignoring the later call's arguments.
 */
package com.zentezo.component.quasafen.probe

import android.content.Context
import com.zentezo.component.quasafen.base.QuasaFenIdentity
import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.base.convertNumber
import com.zentezo.component.quasafen.base.findPolicyTowerBridge
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import quasafen.report.QuasaFenLogger

object ProbeInitializer {
    /**
     * Volatile so that threads reading it outside init see the manager as soon as it is set.
     */
    @Volatile
    internal var instance: NetCheckManager? = null

    @Synchronized
    fun init(applicationContext: Context, deviceId: String, appIdentity: QuasaFenIdentity): Boolean {
        BlockTracer2.enter(23053)
        if (instance == null) {
            val inst = QuasaFenInstance.getOrCreate(appIdentity.appId, appIdentity.hostApp)
            // Non-string policy values are converted; anything else is logged and ignored
            val snoopHostPolicy = try {
                val bridge = inst.findPolicyTowerBridge()
                bridge?.getPolicy("diagnosis", "snoopHost")?.let { raw ->
                    if (raw is String) raw
                    else convertNumber(raw, String::class.java, "diagnosis", "snoopHost")
                        ?: run {
                            QuasaFenLogger.logWarn("PolicyTowerBridge",
                                "Type mismatch (QuasaFen.policyValue): diagnosis.snoopHost expected String but got ${raw::class.java.simpleName}"
                            )
                            null
                        }
                }
            } catch (e: Throwable) {
                QuasaFenLogger.logWarn("PolicyTowerBridge", "policyValue error: diagnosis.snoopHost - ${e.message}")
                null
            }
            instance = NetCheckManager(applicationContext, deviceId, snoopHostPolicy as String?)
            BlockTracer2.exit(23053)
            return true
        }
        BlockTracer2.exit(23053)
        return false
    }
}
