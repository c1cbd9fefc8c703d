package jalrotra

/**
 * Posted once a cloned timbre has been saved or changed.
 */
class TimbreChangedEvent
