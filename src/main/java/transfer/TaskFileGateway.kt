/*
 * Implements VideoTaskService by forwarding calls to TrimmedVideoManager, except processFile,
 * which writes through FileDatabaseManager's trim DAO. Several interface names differ from what
 * runs. getTaskState returns a resolved video path, getTaskSizes returns a trim range, setTaskFlag
 * removes the task, and clearTasks deletes orphan files.
 */
package transfer

import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import app.files.FileDatabaseManager
import app.files.TrimmedVideoManager
import app.media.task.ExtractionFileEntity
import video.task.VideoTaskService

/**
 * VideoTaskService 的具体实现，将任务相关调用转发给 TrimmedVideoManager。
 */
object TaskFileGateway : VideoTaskService {
    override fun getTaskOutputPath(clientTaskId: String, extension: String): String {
        return TrimmedVideoManager.createOutputPath(clientTaskId, extension)
    }

    override fun hasTask(clientTaskId: String): Boolean {
        // A task exists exactly when findTask returns non-null.
        return TrimmedVideoManager.findTask(clientTaskId) != null
    }

    override fun getTaskProgress(clientTaskId: String): Int? {
        // Progress is the task's status field, and it is null when no task is found.
        return TrimmedVideoManager.findTask(clientTaskId)?.status
    }

    override fun getTaskState(clientTaskId: String): String? {
        return TrimmedVideoManager.resolveVideoPath(clientTaskId)
    }

    override fun getTaskSizes(clientTaskId: String): Pair<Long, Long>? {
        return TrimmedVideoManager.getTrimRange(clientTaskId)
    }

    override fun setTaskFlag(clientTaskId: String, isVideo: Boolean) {
        TrimmedVideoManager.remove(clientTaskId, isVideo)
    }

    override fun exportVideo(clientTaskId: String, absoluteVideoPath: String, status: Int, offset: Long, length: Long) {
        TrimmedVideoManager.recordTask(clientTaskId, absoluteVideoPath, status, offset, length)
    }

    override fun listTasks(status: Int): List<String> {
        // Keeps the manager's order and returns only the client task ids.
        return TrimmedVideoManager.getTasksByType(status).map { it.clientTaskId }
    }

    override fun clearTasks() {
        TrimmedVideoManager.deleteOrphanFiles()
    }

    override fun cloneTrimmedArtifacts(
        srcClientTaskId: String,
        dstClientTaskId: String,
        offset: Long,
        length: Long,
    ): VideoTaskService.ClonedTrimmedArtifacts? {
        val cloned = TrimmedVideoManager
            .cloneArtifacts(srcClientTaskId, dstClientTaskId, offset, length)
        // A null result from cloneArtifacts passes through as null. Otherwise the three paths are
        // copied into the interface's own type.
        return cloned?.let {
            VideoTaskService.ClonedTrimmedArtifacts(
                trimmedVideoPath = it.trimmedVideoPath,
                detectionAudioPath = it.detectionAudioPath,
                previewImagePath = it.previewImagePath,
            )
        }
    }

    override suspend fun processFile(model: ReadFileModel?) {
        // Returns without inserting if model is null or the conversion yields null. The with block
        // brings ExtractionFileEntity's fromReadFileModel extension into scope.
        FileDatabaseManager.getTrimDao().insert(with(ExtractionFileEntity) { model?.fromReadFileModel() } ?: return)
    }
}
