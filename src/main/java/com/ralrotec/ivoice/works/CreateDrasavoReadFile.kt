/*
 * Saves work text to a new file under the cache directory on the IO dispatcher and wraps its path
 * in a ReadFileModel carrying a short preview.
 */
package com.ralrotec.ivoice.works

import android.content.Context
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将文本写入缓存文件并生成临时 ReadFileModel，失败时返回 null。
 */
suspend fun createDrasavoReadFile(
    context: Context,
    workId: Long,
    detailText: String
): ReadFileModel? = withContext(Dispatchers.IO) {
    runCatching {
        val dir = File(context.cacheDir, "drasavo_text").apply {
            if (!exists()) mkdirs()
        }
        // The millisecond timestamp keeps repeated saves of the same work from overwriting each
        // other.
        val file = File(dir, "work_${workId}_${System.currentTimeMillis()}.txt")
        file.writeText(detailText)
        ReadFileModel.createFromFileHashAndSrcContentPath(
            "drasavo_${workId}_${file.lastModified()}",
            file.absolutePath
        ).apply {
            // The preview holds at most the first 50 characters.
            simpleContent = detailText.take(50)
            lastEditTime = System.currentTimeMillis()
        }
    }.getOrNull()
}
