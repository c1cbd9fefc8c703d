package signal

/**
 * Marks an error raised because a request ran out of time.
 */
interface TimeoutSignal
