/*
 * Keeps trimmed videos and their side files (a detection audio .m4a and a preview .jpg) in one
 * folder under the app files dir, and records each task through the clip DAO. Video paths are
 * stored relative to the files dir when they lie inside it, and toAbsolutePath rebuilds them on
 * read. Side files are never recorded. They are tied to a task only by the names
 * "<clientTaskId>_audio_for_check.m4a" and "<clientTaskId>_preview.jpg", which cloneArtifacts,
 * deleteArtifacts and deleteOrphanFiles all rely on.
 */
package app.files

import app.common.AppContextHolder
import app.media.task.TrimmedVideoEntity
import java.io.File

object TrimmedVideoManager {

    /**
     * A missing audio copy is reported as an empty string, while a missing preview copy is
     * reported as null.
     */
    data class ClonedArtifacts(
        val trimmedVideoPath: String,
        val detectionAudioPath: String,
        val previewImagePath: String?
    )

    fun getAppFilesDir(): File {
        return AppContextHolder.getContext().filesDir
    }

    fun getTrimmedVideoDir(): File {
        // The folder is created on demand, so every caller that builds a path here can write into
        // it straight away.
        val dir = File(getAppFilesDir(), "works/client_task/trimmed_video")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun createOutputPath(clientTaskId: String, extension: String): String {
        val ext = extension.ifBlank { "mp4" }
        // The timestamp keeps repeated outputs apart; for example, task "abc" at 12345 ms with a
        // blank extension gives abc_12345.mp4.
        return File(getTrimmedVideoDir(), "${clientTaskId}_${System.currentTimeMillis()}.${ext}").absolutePath
    }

    fun recordTask(
        clientTaskId: String,
        absoluteVideoPath: String,
        status: Int,
        clipStartMs: Long,
        clipEndMs: Long
    ) {
        // The path is stored relative so it can be rebuilt against the current files dir later.
        val relativePath = toRelativePath(absoluteVideoPath)
        FileDatabaseManager.getClipDao().save(
            TrimmedVideoEntity(
                clientTaskId = clientTaskId,
                videoRelativePath = relativePath,
                clipStartMs = clipStartMs,
                clipEndMs = clipEndMs,
                status = status
            )
        )
    }

    fun findTask(clientTaskId: String): TrimmedVideoEntity? {
        return FileDatabaseManager.getClipDao().findById(clientTaskId)
    }

    fun resolveVideoPath(clientTaskId: String): String? {
        val entity = findTask(clientTaskId) ?: return null
        return toAbsolutePath(entity.videoRelativePath)
    }

    fun getTrimRange(clientTaskId: String): Pair<Long, Long>? {
        val entity = findTask(clientTaskId) ?: return null
        // An empty or reversed range such as 5000 to 5000 counts as no range.
        if (entity.clipEndMs <= entity.clipStartMs) return null
        return entity.clipStartMs to entity.clipEndMs
    }

    fun getAllTasks(): List<TrimmedVideoEntity> {
        return FileDatabaseManager.getClipDao().getAll()
    }

    fun getTasksByType(type: Int): List<TrimmedVideoEntity> {
        // The type argument is passed to the DAO as the status filter.
        return FileDatabaseManager.getClipDao().findByStatus(type)
    }

    fun deleteOrphanFiles() {
        val allTasks = getAllTasks()
        // Videos are kept only on an exact absolute path match. Side files are kept by the task id
        // taken from their name. Anything else in the folder, including an unrecorded .mp4 of a
        // known task, is deleted.
        val allPaths = allTasks.map { toAbsolutePath(it.videoRelativePath) }.toSet()
        val allClientTaskIds = allTasks.map { it.clientTaskId }.toSet()

        val files = getTrimmedVideoDir().listFiles().orEmpty()
        files.forEach { file ->
            if (!file.isFile) return@forEach
            if (allPaths.contains(file.absolutePath))
                return@forEach
            // 同一任务的 .m4a / .jpg 与 .mp4 同名前缀，任务存在时跳过
            val taskId = extractTaskId(file.name)
            if (taskId != null && allClientTaskIds.contains(taskId))
                return@forEach
            // Delete failures are ignored, so one file that can't be removed doesn't stop the
            // sweep.
            runCatching {
                file.delete()
            }
        }
    }

    /**
     * 克隆裁剪视频及关联文件（检测音频、预览图）给新任务，并记录新任务。
     */
    fun cloneArtifacts(
        srcClientTaskId: String,
        dstClientTaskId: String,
        clipStartMs: Long,
        clipEndMs: Long
    ): ClonedArtifacts? {
        // Returns null when there is no record or the recorded video file no longer exists.
        val srcPath = resolveVideoPath(srcClientTaskId)?.takeIf { File(it).exists() } ?: return null

        val dstTrimmedPath = createOutputPath(dstClientTaskId, "mp4")
        // If the video copy fails, nothing is recorded for the new task.
        if (!copyFile(srcPath, dstTrimmedPath))
            return null

        // Side files are looked up next to the source video, which may lie outside the trimmed
        // folder when its record holds an absolute path.
        val srcDir = File(srcPath).parentFile ?: getTrimmedVideoDir()
        val dstDir = File(dstTrimmedPath).parentFile ?: getTrimmedVideoDir()

        val detectionAudioPath =
            File(srcDir, "${srcClientTaskId}_audio_for_check.m4a").let { src ->
                val dst = File(dstDir, "${dstClientTaskId}_audio_for_check.m4a")
                if (src.exists() && copyFile(src.absolutePath, dst.absolutePath))
                    dst.absolutePath
                else
                    ""
            }

        val previewImagePath =
            File(srcDir, "${srcClientTaskId}_preview.jpg").let { src ->
                val dst = File(dstDir, "${dstClientTaskId}_preview.jpg")
                if (src.exists() && copyFile(src.absolutePath, dst.absolutePath))
                    dst.absolutePath
                else
                    null
            }

        // The new task is recorded with status 0. Its side files are linked only by their names.
        recordTask(dstClientTaskId, dstTrimmedPath, 0, clipStartMs, clipEndMs)

        return ClonedArtifacts(
            trimmedVideoPath = dstTrimmedPath,
            detectionAudioPath = detectionAudioPath,
            previewImagePath = previewImagePath
        )
    }

    fun copyFile(srcPath: String, dstPath: String): Boolean =
        runCatching {
            val src = File(srcPath)
            val dst = File(dstPath)
            dst.parentFile?.mkdirs()
            // Any exception gives false. A zero-length copy also counts as a failure.
            src.copyTo(dst, overwrite = true)
            dst.exists() && dst.length() > 0L
        }.getOrDefault(false)

    fun remove(clientTaskId: String, deleteFiles: Boolean) {
        if (deleteFiles) {
            // The video is found through the record, and the side files through a name scan. The
            // record itself is removed whether or not files are deleted.
            resolveVideoPath(clientTaskId)?.let { path ->
                runCatching { File(path).delete() }
            }
            deleteArtifacts(clientTaskId)
        }
        FileDatabaseManager.getClipDao().removeById(clientTaskId)
    }

    /**
     * 删除某个任务的附属文件（detection audio、preview image）。
     */
    fun deleteArtifacts(clientTaskId: String) {
        // Only the trimmed folder is scanned, so side files stored elsewhere stay.
        val files = getTrimmedVideoDir().listFiles().orEmpty()
        files.forEach { file ->
            if (file.isFile && isArtifactOf(file.name, clientTaskId))
                runCatching { file.delete() }
        }
    }

    /** 判断文件名是否为指定 clientTaskId 的附属文件 */
    fun isArtifactOf(fileName: String, clientTaskId: String): Boolean =
        fileName == "${clientTaskId}_audio_for_check.m4a"
                || fileName == "${clientTaskId}_preview.jpg"

    /** 从附属文件名反推 clientTaskId */
    fun extractTaskId(fileName: String): String? =
        when {
            // Only the suffix is removed, so ids containing underscores stay whole. A bare
            // "_preview.jpg" gives null.
            fileName.endsWith("_audio_for_check.m4a") ->
                fileName.removeSuffix("_audio_for_check.m4a").takeIf { it.isNotBlank() }
            fileName.endsWith("_preview.jpg") ->
                fileName.removeSuffix("_preview.jpg").takeIf { it.isNotBlank() }
            else -> null
        }

    fun toAbsolutePath(relativePath: String): String =
        when {
            // A leading "/" marks a path that toRelativePath left absolute because it was outside
            // the files dir.
            relativePath.startsWith("/") -> relativePath
            else -> File(getAppFilesDir(), relativePath).absolutePath
        }

    fun toRelativePath(absolutePath: String): String {
        val appFiles = getAppFilesDir().absolutePath
        return when {
            // Stripping the prefix and any slashes turns "<files>/works/x.mp4" into "works/x.mp4".
            absolutePath.startsWith(appFiles) ->
                absolutePath.removePrefix(appFiles).trim('/')
            else -> absolutePath
        }
    }
}
