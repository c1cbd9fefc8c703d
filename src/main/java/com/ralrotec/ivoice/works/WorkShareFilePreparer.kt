/*
 * Copies a work's file into a share folder under cache/audio_cache and gives the copy a name taken
 * from the work. It first tries the work's own name, then a strictly sanitized one, and returns
 * the untouched source file if both copies fail. After a copy succeeds, every other file in the
 * folder is deleted, so only the newest copy stays.
 */
package com.ralrotec.ivoice.works

import android.content.Context
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.viewmodel.WorkItem
import app.common.ResourceUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object WorkShareFilePreparer {
    suspend fun prepare(context: Context, workItem: WorkItem, sourceFile: File): File = withContext(Dispatchers.IO) {
        val shareDir = getShareDir(context)
        val shareName = buildShareFileName(workItem, sourceFile)
        val shareFile = File(shareDir, shareName)
        val fallbackFile = File(shareDir, buildFallbackFileName(workItem, sourceFile))

        // Each copy overwrites any file with the same name, and any exception becomes null so the
        // fallback name gets its turn.
        var targetFile: File? = runCatching {
            if (!shareDir.exists()) shareDir.mkdirs()
            sourceFile.copyTo(shareFile, overwrite = true)
            shareFile
        }.getOrNull()

        if (targetFile == null) {
            targetFile = runCatching {
                sourceFile.copyTo(fallbackFile, overwrite = true)
                fallbackFile
            }.getOrNull()
        }

        val finalFile = targetFile ?: return@withContext sourceFile

        // Cleanup failures are ignored, and the copied file is returned either way.
        runCatching {
            shareDir.listFiles()?.forEach { old ->
                if (old.isFile && old.absolutePath != finalFile.absolutePath) {
                    old.delete()
                }
            }
        }

        finalFile
    }

    private fun getShareDir(context: Context): File {
        val audioCacheDir = File(context.cacheDir, "audio_cache").apply {
            if (!exists()) mkdirs()
        }
        return File(audioCacheDir, "works_share").apply {
            if (!exists()) mkdirs()
        }
    }

    private fun buildShareFileName(item: WorkItem, file: File): String {
        val ext = resolveFileExtension(item, file)
        // Blank names use the localized untitled string, and only slashes and NUL characters are
        // stripped, so spaces and other symbols stay.
        val base = item.name.trim().ifBlank { ResourceUtils.getString(R.string.untitled_work) }
        val sanitizedBase = base.replace("/", "").replace("\\", "").replace("\u0000", "")
        // This keeps the extension from being doubled: "song.MP3" with ext "mp3" stays "song.MP3",
        // while "song" becomes "song.mp3".
        return if (sanitizedBase.endsWith(".$ext", ignoreCase = true)) sanitizedBase else "$sanitizedBase.$ext"
    }

    private fun buildFallbackFileName(item: WorkItem, file: File): String {
        val ext = resolveFileExtension(item, file)
        return "${sanitizeName(item.name)}.$ext"
    }

    private fun resolveFileExtension(item: WorkItem, file: File): String {
        val fileExt = file.extension.takeIf { it.isNotBlank() }
        return resolveExtension(item, fileExt)
    }

    private fun sanitizeName(name: String): String {
        // Keeps only ASCII letters, digits, dots, underscores and common CJK ideographs, so "My
        // Song!.mp3" becomes "MySong.mp3", and the last extension is then dropped to give
        // "MySong".
        val sanitized = name.replace("[^a-zA-Z0-9._\\u4E00-\\u9FA5]".toRegex(), "")
        val noDot = if (sanitized.contains(".")) sanitized.substringBeforeLast(".") else sanitized
        val trimmed = noDot.trim().trim('.')
        return trimmed.ifBlank { ResourceUtils.getString(R.string.untitled_work) }
    }
}
