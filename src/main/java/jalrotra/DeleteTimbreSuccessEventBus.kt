package jalrotra

/**
 * Posted when the timbre of character [id] has been deleted, so the caches drop it.
 */
data class DeleteTimbreSuccessEventBus(val id: Long)
