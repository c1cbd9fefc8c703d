/*
 * Navigation-facing snapshot of a work synthesis. Any stage other than IDLE counts as busy, and
 * EMPTY is the idle default.
 */
package com.ralrotec.ivoice.works

data class WorkSynthesisNavState(
    val stage: WorkSynthesisNavStage = WorkSynthesisNavStage.IDLE,
    val workId: Long? = null,
    val characterAvatar: String? = null,
    val progress: Float = 0f
) {
    val isBusy: Boolean
        get() = stage != WorkSynthesisNavStage.IDLE

    companion object {
        val EMPTY = WorkSynthesisNavState()
    }
}
