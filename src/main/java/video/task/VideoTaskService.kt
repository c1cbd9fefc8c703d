/*
 * Declares the video task operations that callers use, keyed by client task id, with nullable
 * returns for lookups that can find nothing. ClonedTrimmedArtifacts bundles the paths produced by
 * cloning a trimmed task, and its preview image path may be absent.
 */
package video.task

import com.ralrotec.ivoice.common.business.files.model.ReadFileModel

/**
 * 视频任务相关的外部能力接口。
 */
interface VideoTaskService {

    fun hasTask(clientTaskId: String): Boolean

    /**
     * Each snapshot is a plain string, through the VideoTaskSnapshot alias below.
     */
    fun listTasks(limit: Int): List<VideoTaskSnapshot>

    fun getTaskProgress(clientTaskId: String): Int?

    fun getTaskState(clientTaskId: String): String?

    fun setTaskFlag(clientTaskId: String, flag: Boolean)

    fun getTaskOutputPath(clientTaskId: String, extension: String): String?

    fun getTaskSizes(clientTaskId: String): Pair<Long, Long>?

    data class ClonedTrimmedArtifacts(
        val trimmedVideoPath: String,
        val detectionAudioPath: String,
        val previewImagePath: String?,
    )

    fun cloneTrimmedArtifacts(
        srcClientTaskId: String,
        dstClientTaskId: String,
        newStartUs: Long,
        newEndUs: Long,
    ): ClonedTrimmedArtifacts?

    fun clearTasks()

    /**
     * This is a suspending function, so it must be called from a coroutine, and the model may be
     * null.
     */
    suspend fun processFile(model: ReadFileModel?)

    fun exportVideo(clientTaskId: String, absoluteVideoPath: String, gifMaxEdge: Int, trimStartUs: Long, trimEndUs: Long)
}

/** One task as listTasks reports it: its client task id (TaskFileGateway lists the ids). */
typealias VideoTaskSnapshot = String
