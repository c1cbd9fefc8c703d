/*
 * Pairs an event id with an optional label and creation time.
 */
package com.dorvinia.cylavik.rds.delegate

class EventRecord(

    val eventId: String,

    val label: String?,

    val timestamp: Long = System.currentTimeMillis()
) {

    override fun toString(): String {
        return eventId
    }
}
