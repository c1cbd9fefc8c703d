/*
 * Chooses the single navigation state to show for a list of works. selectNavState sorts newest
 * first by createTime, with ties going to the higher id, and returns the first active state from
 * stateFor. With no active state, the newest unacknowledged SUCCESS work becomes a COMPLETED_HOLD
 * at full progress; otherwise the result is EMPTY. hasActiveNav applies the same stateFor test
 * without sorting, and each stage has a fixed progress value.
 */
package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.viewmodel.ClientMergeStatus
import com.ralrotec.ivoice.viewmodel.WorkFormat
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.viewmodel.WorkStatus

object WorkSynthesisNavResolver {
    class CreateTimeComparator : Comparator<WorkItemWithDownload> {
        override fun compare(left: WorkItemWithDownload, right: WorkItemWithDownload): Int {
            // The arguments are swapped so later createTime sorts first.
            return compareValues(right.workItem.createTime, left.workItem.createTime)
        }
    }

    class TieBreakComparator(
        private val comparator: Comparator<WorkItemWithDownload>,
    ) : Comparator<WorkItemWithDownload> {
        override fun compare(left: WorkItemWithDownload, right: WorkItemWithDownload): Int {
            val createTimeResult = comparator.compare(left, right)
            if (createTimeResult != 0) return createTimeResult
            // Example: two works with equal createTime and ids 5 and 7 sort with 7 first.
            return compareValues(right.workItem.id, left.workItem.id)
        }
    }

    fun selectNavState(
        works: List<WorkItemWithDownload>,
        acknowledgedCompletedWorkIds: Set<Long>,
        allowSaveStage: Boolean,
    ): WorkSynthesisNavState {
        val sorted = works.sortedWith(
            TieBreakComparator(CreateTimeComparator())
        )

        // Active work (QUEUED / SYNTHESIZING / saving) takes priority over completed-hold
        val active = sorted.firstNotNullOfOrNull { work ->
            stateFor(work, allowSaveStage)
        }
        if (active != null) return active

        // Acknowledged ids matter only here, and this fallback is reached only when no work
        // produced an active state.
        val completed = sorted.firstOrNull { work ->
            work.workItem.status == WorkStatus.SUCCESS &&
                work.workItem.id !in acknowledgedCompletedWorkIds
        }
        return completed?.let {
            navStateFor(it, WorkSynthesisNavStage.COMPLETED_HOLD, 1f)
        } ?: WorkSynthesisNavState.EMPTY
    }

    fun hasActiveNav(
        works: List<WorkItemWithDownload>,
        allowSaveStage: Boolean,
    ): Boolean {
        // Order does not matter here; this is true exactly when selectNavState would return an
        // active state.
        return works.any { work ->
            stateFor(work, allowSaveStage) != null
        }
    }

    private fun isClientMergePending(workItem: WorkItem): Boolean {
        // Only video works with a non-blank client task id count, and only while PENDING or
        // MERGING.
        return isClientVideoWork(workItem) &&
            (workItem.clientMergeStatus == ClientMergeStatus.PENDING ||
                workItem.clientMergeStatus == ClientMergeStatus.MERGING)
    }

    private fun isClientVideoWork(workItem: WorkItem): Boolean {
        return !workItem.clientTaskId.isNullOrBlank() && workItem.format == WorkFormat.VIDEO
    }

    private fun stateFor(work: WorkItemWithDownload, allowSaveStage: Boolean): WorkSynthesisNavState? {
        // This when covers every WorkStatus without an else, so a new status must be handled here.
        // Progress rises 0.1, 0.3, 0.82 or 0.88 while saving, then 0.92 while merging; FAILED is
        // never active.
        return when (work.workItem.status) {
            WorkStatus.QUEUED -> {
                navStateFor(work, WorkSynthesisNavStage.QUEUED, 0.1f)
            }

            WorkStatus.SYNTHESIZING -> {
                navStateFor(work, WorkSynthesisNavStage.SYNTHESIZING, 0.3f)
            }

            WorkStatus.SUCCESS -> {
                if (isClientMergePending(work.workItem)) {
                    navStateFor(
                        work,
                        WorkSynthesisNavStage.CLIENT_VIDEO_SYNTHESIZING,
                        0.92f,
                    )
                } else {
                    downloadStateFor(work, allowSaveStage)
                }
            }

            WorkStatus.FAILED -> null
        }
    }

    private fun downloadStateFor(work: WorkItemWithDownload, allowSaveStage: Boolean): WorkSynthesisNavState? {
        // Subtitle-effect works, audio-fallback works and works with no playable URL never show a
        // saving stage.
        if (work.workItem.isSubtitleEffectWork) return null
        if (isAudioFallback(work.workItem)) return null
        if (work.workItem.playableMediaUrl.isNullOrBlank()) return null

        return when (work.downloadStatus) {
            DownloadStatus.NOT_DOWNLOADED -> {
                // A download that has not started shows only when the save stage is allowed, but
                // one in progress always shows.
                if (allowSaveStage) {
                    navStateFor(work, WorkSynthesisNavStage.SAVING, 0.82f)
                } else {
                    null
                }
            }

            DownloadStatus.DOWNLOADING -> {
                navStateFor(work, WorkSynthesisNavStage.SAVING, 0.88f)
            }

            DownloadStatus.DOWNLOADED,
            DownloadStatus.DOWNLOAD_FAILED,
            DownloadStatus.FILE_NOT_FOUND -> null
        }
    }

    private fun navStateFor(
        work: WorkItemWithDownload,
        stage: WorkSynthesisNavStage,
        progress: Float,
    ): WorkSynthesisNavState {
        // Only the stage, id, avatar and progress are carried into the state.
        return WorkSynthesisNavState(
            stage = stage,
            workId = work.workItem.id,
            characterAvatar = work.workItem.characterAvatar,
            progress = progress,
        )
    }
}
