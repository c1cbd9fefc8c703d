package com.ralrotec.ivoice.activities

/**
 * Where a work stands for playback on its detail page. The status overlay is picked by the
 * declaration order (see WorkDetailActivity.createStatusOverlay), so the order is part of the
 * meaning: playable (no overlay), queued, generating, failed with the server's reason, saving,
 * merged on the device, failed without a reason.
 */
enum class WorkDetailPlaybackStatus {
    SUCCESS,
    NEEDS_DOWNLOAD,
    QUEUED,
    GENERATING,
    FAILED,
    SAVING,
    CLIENT_MERGING,
    GENERATE_FAILED
}
