/*
 * Exposes four OkHttp client limits, each delegated to PolicyBase.PolicyProperty under this
 * policy's module, with the default value given inline.
 */
package com.zentezo.component.quasafen.transport.base

import com.zentezo.component.quasafen.base.PolicyBase
import com.zentezo.component.quasafen.base.PolicyTowerBridge
import kotlin.time.Duration.Companion.minutes

class NetworkPolicy(policyTowerBridge: PolicyTowerBridge) : PolicyBase(policyTowerBridge, "network") {

    /**
     * Int::class.javaObjectType is the boxed java.lang.Integer class, not the primitive int.
     */
    val okMaxRequestsPerHost: Int by PolicyBase.PolicyProperty(this.policyTowerBridge, module, null, 5, Int::class.javaObjectType)
    val okMaxRequests: Int by PolicyBase.PolicyProperty(this.policyTowerBridge, module, null, 64, Int::class.javaObjectType)
    val okMaxIdleConnections: Int by PolicyBase.PolicyProperty(this.policyTowerBridge, module, null, 5, Int::class.javaObjectType)
    /**
     * The default keep-alive of 5 minutes is 300000 ms, and the boxed Long class matches the Long
     * property type.
     */
    val okKeepAliveDurationMs: Long by PolicyBase.PolicyProperty(
        this.policyTowerBridge, module, null, 5.minutes.inWholeMilliseconds, Long::class.javaObjectType
    )
}
