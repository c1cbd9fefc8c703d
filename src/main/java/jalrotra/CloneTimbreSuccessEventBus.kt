package jalrotra

/**
 * Posted when a clone creates a new timbre, so the timbre lists and the default character reload.
 */
class CloneTimbreSuccessEventBus
