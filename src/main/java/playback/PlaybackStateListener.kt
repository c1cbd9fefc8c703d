package playback

/** The player listener under the name its Kotlin receivers implement. */
typealias PlaybackStateListener = PlaybackListener
