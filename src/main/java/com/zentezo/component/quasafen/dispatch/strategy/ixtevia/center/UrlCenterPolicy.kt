/*
 * Exposes the settings of the dURLCenter policy as read-only properties, each delegated to
 * PolicyBase.PolicyProperty with the bridge and module inherited from PolicyBase, a stored key, a
 * default value and a Java class token for the value type. The bridge may be null and is handed to
 * PolicyBase unchanged.
 */
package com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center

import com.zentezo.component.quasafen.base.PolicyBase
import com.zentezo.component.quasafen.base.PolicyTowerBridge
import kotlin.time.Duration.Companion.seconds

class UrlCenterPolicy(bridge: PolicyTowerBridge?) : PolicyBase(bridge, "dURLCenter") {

    /**
     * Takes a null key, as resources and defaultReqResps do, where every other field passes a
     * string key; its default is false.
     */
    val enable: Boolean by PolicyBase.PolicyProperty(policyTowerBridge, module, null, false, Boolean::class.javaObjectType)

    val emaEnable: Boolean by PolicyBase.PolicyProperty(policyTowerBridge, module, "emaEnable", true, Boolean::class.javaObjectType)

    val emaFactor: Float by PolicyBase.PolicyProperty(policyTowerBridge, module, "emaFactor", 0.1f, Float::class.javaObjectType)

    val emaMultiplier: Float by PolicyBase.PolicyProperty(policyTowerBridge, module, "emaMultiplier", 1.5f, Float::class.javaObjectType)

    val emaConstant: Float by PolicyBase.PolicyProperty(policyTowerBridge, module, "emaConstant", 0.1f, Float::class.javaObjectType)

    val emaSwitchConstant: Float by PolicyBase.PolicyProperty(policyTowerBridge, module, "emaSwitchConstant", 3.0f, Float::class.javaObjectType)

    /**
     * Defaults to 60 seconds, in milliseconds.
     */
    val emaSwitchTimeInterval: Long by PolicyBase.PolicyProperty(policyTowerBridge, module, "emaSwitchTimeInterval", 60.seconds.inWholeMilliseconds, Long::class.javaObjectType)

    /**
     * Stored under the key "updateInterval", not the property name. Defaults to 3600 seconds
     * (one hour), in milliseconds.
     */
    val urlUpdateTimeInterval: Long by PolicyBase.PolicyProperty(policyTowerBridge, module, "updateInterval", 3600.seconds.inWholeMilliseconds, Long::class.javaObjectType)

    /**
     * List::class.java carries no element type, so the token does not check that the elements are
     * Strings; both lists default to empty.
     */
    val resources: List<String> by PolicyBase.PolicyProperty(policyTowerBridge, module, null, emptyList<String>(), List::class.java)

    val defaultReqResps: List<String> by PolicyBase.PolicyProperty(policyTowerBridge, module, null, emptyList<String>(), List::class.java)
}
