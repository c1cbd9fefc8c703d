/*
 * Reads a whole asset file into one string as UTF-8. I/O errors are logged and swallowed, so
 * callers get whatever text was read before the failure, or an empty string.
 */
package com.zentezo.component.share.lzsharebase.utils

import android.content.Context
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.io.IOException
import java.io.InputStreamReader

internal object AssetsUtils {
    fun getMetaValue(context: Context, fileName: String?): String {
        BlockTracer2.enter(18697)
        val sb = StringBuilder()
        try {
            val `assets` = context.assets
            val inputStream = `assets`.open(fileName!!)
            val reader = InputStreamReader(inputStream, Charsets.UTF_8)
            val buffer = CharArray(2048)
            var length = reader.read(buffer)
            // The loop ends when read returns -1 at the end of the stream, after appending chunks
            // of up to 2048 characters each.
            while (length > 0) {
                sb.append(buffer, 0, length)
                length = reader.read(buffer)
            }
            inputStream.close()
        } catch (e: IOException) {
            ShareLogzUtil.logE(e)
        }
        val string = sb.toString()
        BlockTracer2.exit(18697)
        return string
    }
}
