/*
 * Immutable value pairing a component name with an elapsed millisecond count.
 */
package com.zentezo.component.tekiapm.tracer.startup.legacy

data class ComponentInstantiatedEvent(
    val componentName: String,
    val elapsedUptimeMillis: Long,
)
