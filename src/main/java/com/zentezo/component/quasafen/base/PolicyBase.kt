package com.zentezo.component.quasafen.base

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Settings of one module, each read from the policy bridge when used, with a fallback.
 */
open class PolicyBase(val policyTowerBridge: PolicyTowerBridge?, val module: String) {

    /**
     * Reads [key], or the property's own name when key is null; the fallback when unset.
     */
    class PolicyProperty<T>(
        private val bridge: PolicyTowerBridge?,
        private val module: String,
        private val key: String?,
        private val defaultValue: T,
        private val clazz: Class<*>,
    ) : ReadOnlyProperty<Any, T> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T =
            bridge?.policyValue<T>(module, key ?: property.name, clazz) ?: defaultValue
    }
}
