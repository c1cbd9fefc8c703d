/*
 * Data holder that pairs an optional event id with an error message.
 */
package solnetec

data class ErrorEvent(
    val eventId: String?,
    val errMsg: String?
)
