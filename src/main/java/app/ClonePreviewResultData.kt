/*
 * One clone preview outcome; other fields default to empty, zero or null.
 */
package app

data class ClonePreviewResultData(
    val status: Int,
    val previewAudioUrl: String = "",
    val previewTimbreId: Long = 0L,
    val durationMs: Long = 0L,
    val failReason: String? = null,
)
