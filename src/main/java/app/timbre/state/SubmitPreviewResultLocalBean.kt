/*
 * Holds one character's timbre submit preview: ids, status, avatar, preview audio and texts,
 * duration, auto-play and timeout flags, and any points shortage. hasChanged compares two such
 * snapshots.
 */
package app.timbre.state

import com.ralrotec.ivoice.timbre.viewmodels.CharacterCreationPointsNotEnough

data class SubmitPreviewResultLocalBean(
    val characterId: Long,
    val timbreId: Long,
    var workId: Long,
    val status: Int,
    var audioDurationMs: Long = 0L,
    val avatarUrl: String? = null,
    var previewAudioUrl: String? = null,
    var previewChineseText: String? = null,
    var previewOriginalText: String? = null,
    val submissionToken: Long = 0L,
    val shouldAutoPlay: Boolean = false,
    val isTimeout: Boolean = false,
    var notEnough: CharacterCreationPointsNotEnough? = null,
) {
    companion object PreviewChangeChecker {
        fun SubmitPreviewResultLocalBean.hasChanged(pre: SubmitPreviewResultLocalBean): Boolean {
            // && binds tighter than ||, so this is true when all three ids match and status
            // differs, or when any later field differs. For example, equal ids with status going
            // from 0 to 1 gives true, but differing ids with only status changed gives false.
            return pre.characterId == this.characterId &&
                    pre.timbreId == this.timbreId &&
                    pre.workId == this.workId &&
                    pre.status != this.status ||
                    pre.avatarUrl != this.avatarUrl ||
                    pre.previewAudioUrl != this.previewAudioUrl ||
                    pre.previewChineseText != this.previewChineseText ||
                    pre.previewOriginalText != this.previewOriginalText ||
                    pre.audioDurationMs != this.audioDurationMs ||
                    pre.shouldAutoPlay != this.shouldAutoPlay ||
                    pre.notEnough != this.notEnough ||
                    pre.isTimeout != this.isTimeout
        }
    }
}
