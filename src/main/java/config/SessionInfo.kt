package config

import java.util.UUID

/**
 * One id per process run, sent with every analytics event.
 */
object SessionInfo {
    private val id: String = UUID.randomUUID().toString()

    fun sessionId(): String = id
}
