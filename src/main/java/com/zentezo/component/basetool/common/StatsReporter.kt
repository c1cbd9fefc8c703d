/*
 * Two entry points: a named event with optional data, or a timestamped, typed and categorized
 * message with a fixed flag.
 */
package com.zentezo.component.basetool.common

/**
 * Receives the components' events and breadcrumbs.
 */
interface StatsReporter {
    fun report(eventName: String, data: Map<*, *>?)

    fun reportEvent(
        timestamp: Long,
        type: String,
        category: String,
        message: String,
        data: Map<*, *>?,
        fixed: Boolean
    )
}
