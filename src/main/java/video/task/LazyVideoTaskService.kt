/*
 * Stands in for VideoTaskService by forwarding every call to an implementation fetched from Koin
 * the first time any member needs it. If that lookup throws, the delegate is null, and each call
 * becomes a no-op that returns false, an empty list or null.
 */
package video.task

import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.sdk.koin.KoinStarter

/**
 * 首次使用时才从 Koin 解析实际实现；解析失败时所有调用按空实现处理。
 */
object LazyVideoTaskService : VideoTaskService {

    /**
     * The lazy block runs the lookup once. A failure is caught and kept as null, so the lookup is
     * not retried on later calls.
     */
    private val lazyService: VideoTaskService? by lazy {
        runCatching {
            KoinStarter.getKoin().get<VideoTaskService>()
        }.getOrNull()
    }

    private val delegate: VideoTaskService?
        get() = lazyService

    override fun hasTask(clientTaskId: String): Boolean {
        // Comparing with true turns a missing delegate into false rather than null.
        return delegate?.hasTask(clientTaskId) == true
    }

    override fun listTasks(limit: Int): List<VideoTaskSnapshot> {
        // A missing delegate yields an empty list, never null.
        return delegate?.listTasks(limit) ?: emptyList()
    }

    override fun getTaskProgress(clientTaskId: String): Int? {
        return delegate?.getTaskProgress(clientTaskId)
    }

    override fun getTaskState(clientTaskId: String): String? {
        return delegate?.getTaskState(clientTaskId)
    }

    override fun setTaskFlag(clientTaskId: String, flag: Boolean) {
        delegate?.setTaskFlag(clientTaskId, flag)
    }

    override fun getTaskOutputPath(clientTaskId: String, extension: String): String? {
        return delegate?.getTaskOutputPath(clientTaskId, extension)
    }

    override fun cloneTrimmedArtifacts(
        srcClientTaskId: String,
        dstClientTaskId: String,
        newStartUs: Long,
        newEndUs: Long,
    ): VideoTaskService.ClonedTrimmedArtifacts? {
        return delegate?.cloneTrimmedArtifacts(srcClientTaskId, dstClientTaskId, newStartUs, newEndUs)
    }

    override fun getTaskSizes(clientTaskId: String): Pair<Long, Long>? {
        return delegate?.getTaskSizes(clientTaskId)
    }

    override fun clearTasks() {
        delegate?.clearTasks()
    }

    override suspend fun processFile(model: ReadFileModel?) {
        // Suspends only if the delegate does; without a delegate it returns at once.
        delegate?.processFile(model)
    }

    override fun exportVideo(clientTaskId: String, absoluteVideoPath: String, gifMaxEdge: Int, trimStartUs: Long, trimEndUs: Long) {
        delegate?.exportVideo(clientTaskId, absoluteVideoPath, gifMaxEdge, trimStartUs, trimEndUs)
    }
}
