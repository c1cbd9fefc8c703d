/*
 * Immutable set of flags stamped with System.nanoTime when constructed; isEnabled and isPinned
 * simply return enabled and pinned.
 */
package com.ralrotec.ivoice.common.business.event

class TimestampedFlags(
    val timestampNanos: Long = System.nanoTime(),
    private val priority: Int = 0,
    val enabled: Boolean = true,
    val pinned: Boolean = false,
) {
    val isEnabled: Boolean get() = enabled

    val isPinned: Boolean get() = pinned
}
