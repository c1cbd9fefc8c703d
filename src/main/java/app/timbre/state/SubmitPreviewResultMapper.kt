/*
 * Builds a SubmitPreviewResultLocalBean from a timbre submit response plus the caller's ids,
 * avatar and token. A null response gives null. POINTS_NOT_ENOUGH maps to FAILED with shortage
 * details, and any other status maps to QUEUE.
 */
package app.timbre.state

import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import com.ralrotec.ivoice.timbre.viewmodels.toPointsNotEnoughInfo
import fm.lizhi.ralrotec.content.idl.character.response.CharacterTimbreSubmitResponse

object SubmitPreviewResultMapper {

    fun fromResponse(
        response: CharacterTimbreSubmitResponse?,
        characterId: Long,
        timbreId: Long,
        avatarUrl: String?,
        submissionToken: Long,
    ): SubmitPreviewResultLocalBean? {
        if (response == null) {
            return null
        }

        val newStatus = when (response.status) {
            "POINTS_NOT_ENOUGH" -> TimbreResourceStatus.FAILED.code
            else -> TimbreResourceStatus.QUEUE.code
        }
        // A missing workId becomes 0L.
        val newWorkId = response.workId ?: 0L

        // Duration, preview audio and texts, auto-play and timeout keep their defaults.
        return SubmitPreviewResultLocalBean(
            characterId = characterId,
            timbreId = timbreId,
            workId = newWorkId,
            status = newStatus,
            avatarUrl = avatarUrl,
            submissionToken = submissionToken,
            notEnough = if (response.status == "POINTS_NOT_ENOUGH") {
                response.pointsNotEnough?.toPointsNotEnoughInfo()
            } else {
                null
            }
        )
    }
}
