package app.timbre.state

/**
 * One timbre-preview work of the character detail page, from submit to its last push.
 */
data class PreviewWorkResult(
    val workId: Long,
    val characterId: Long,
    val timbreId: Long,
    val status: Int,
    val submitToken: Long,
    val durationMs: Long = 0L,
    val audioUrl: String = "",
    val previewText: String = "",
    val previewOriginalText: String = "",
    val autoPlay: Boolean = false,
    val timedOut: Boolean = false,
    val error: Throwable? = null,
) {
    companion object {
        /**
         * A newer state of the same work replaces the cached one only when something changed, and
         * never after the cached work has timed out.
         */
        fun shouldReplace(work: PreviewWorkResult, cached: PreviewWorkResult): Boolean =
            !cached.timedOut && work != cached
    }
}
