package jalrotra

/**
 * Posted once the list of the user's timbres has changed.
 */
class TimbreListChangedEvent
