/*
 * Builds a new, timestamp-named file path for caching an image. It prefers an Images/tmp directory
 * under the app's external files directory and falls back to an images folder under the internal
 * cache directory. Only the directories are created; the file itself is not.
 */
package com.zentezo.component.share.lzsharebase.utils

import android.content.Context
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.io.File

internal object CachePathUtils {

    fun imgCachePath(context: Context?): String {

        BlockTracer2.enter(18701)

        var filePath: String?
        val packageDir = context?.getExternalFilesDir("Images")
        if (packageDir != null) {
            val tmpDir = File(packageDir, "tmp")
            if (!tmpDir.exists()) {
                tmpDir.mkdirs()
            }
            // The file name is the current time in milliseconds, so two calls within the same
            // millisecond return the same path.
            val fileName = System.currentTimeMillis().toString()
            val file = File(tmpDir, fileName)
            ShareLogzUtil.logD("absolutePath file:${file.absolutePath}")
            filePath = file.absolutePath
            BlockTracer2.exit(18701)
            return filePath
        }

        val dir = "${context?.applicationContext?.cacheDir?.absolutePath}/images"
        val cachePathDir = File(dir)
        if (!cachePathDir.exists()) {
            cachePathDir.mkdirs()
        }
        filePath = "${cachePathDir.absolutePath}/${System.currentTimeMillis()}"
        BlockTracer2.exit(18701)
        return filePath
    }
}
