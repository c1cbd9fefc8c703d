/*
 * Holds an index and visibility and activity flags, stamped when it is created.
 */
package com.ralrotec.ivoice.common.business.event

class TimestampedEvent(
    val timestamp: Long = System.nanoTime(),
    val index: Int = 0,
    val visible: Boolean = true,
    val active: Boolean = false,
)
