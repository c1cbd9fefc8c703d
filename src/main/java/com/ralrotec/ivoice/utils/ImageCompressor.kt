/*
 * Shrinks an image file in place so it fits within a width and height bound. compressToFile reads
 * only the bounds first, decodes with a power-of-two inSampleSize, lets scaleToFit do the exact
 * scaling and rewrites the file as JPEG under its old name. Files that cannot be read or already
 * fit are left untouched.
 */
package com.ralrotec.ivoice.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import kotlin.math.max
import kotlin.math.min

object ImageCompressor {
    fun compressToFile(
        file: File,
        maxWidth: Int,
        maxHeight: Int
    ) {
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, opts)

        if (opts.outWidth <= 0 || opts.outHeight <= 0) return
        if (opts.outWidth <= maxWidth && opts.outHeight <= maxHeight) return

        val scale = max(maxWidth, maxHeight)
        var sampleSize = 1
        // This holds the larger side; for 4000x3000 into 1080x1080 the loop stops at sampleSize 2
        // (2000 ≤ 2160), and scaleToFit then gives 1080x810.
        val shortest = max(opts.outWidth, opts.outHeight)
        while (shortest / sampleSize > scale * 2) {
            sampleSize *= 2
        }

        val decodeOpts = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val sampledBitmap = BitmapFactory.decodeFile(file.absolutePath, decodeOpts) ?: return
        val scaledBitmap = scaleToFit(sampledBitmap, maxWidth, maxHeight)

        // This writes a JPEG at quality 90 to a temporary file, which then replaces the source
        // file. Write errors are not reported to the caller and leave the source file intact.
        val tmp = File(file.parentFile, file.name + ".tmp")
        runCatching {
            tmp.outputStream().use { output ->
                check(scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, output))
            }
            check(tmp.renameTo(file))
        }.onFailure { tmp.delete() }
    }

    fun scaleToFit(
        src: Bitmap,
        maxWidth: Int,
        maxHeight: Int
    ): Bitmap {
        // Returns the same instance when the bitmap already fits.
        if (src.width <= maxWidth && src.height <= maxHeight) return src

        val widthRatio = maxWidth.toFloat() / src.width.toFloat()
        val heightRatio = maxHeight.toFloat() / src.height.toFloat()
        val ratio = min(widthRatio, heightRatio)

        // coerceAtLeast keeps both sides at least 1, since createScaledBitmap rejects zero;
        // 10000x3 into 1080x1080 gives 1080x1.
        val outWidth = (src.width * ratio).toInt().coerceAtLeast(1)
        val outHeight = (src.height * ratio).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(src, outWidth, outHeight, true)
    }
}
