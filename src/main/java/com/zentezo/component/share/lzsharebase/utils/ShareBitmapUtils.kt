/*
 * Turns bitmaps into byte arrays that fit a size limit, saves bitmaps to files, and downloads
 * images from a URL. The thumbnail path runs getThumbImageData, then getScaledBitmap, then
 * getScaledImageBytes. getScaledBitmap re-encodes the bitmap, reads its bounds, picks a target
 * size, sample-decodes and scales exactly. getScaledImageBytes lowers compression quality first
 * and, if that is not enough, passes the last encoding to getImageDataByScale to shrink the pixels
 * step by step. Bitmaps with alpha are encoded as PNG and all others as JPEG, both when encoding
 * and for the extension chosen in saveBitmap.
 */
package com.zentezo.component.share.lzsharebase.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.zentezo.component.share.lzsharebase.interfaces.ImageDownLoadListener

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public object ShareBitmapUtils {
    private const val  TAG = "ShareBitmapUtils"

    /**
     * Returns an empty array for a null bitmap; otherwise the bitmap is fitted into maxWidth x
     * maxHeight and then encoded towards the byte limit maxSize.
     */
    public fun getThumbImageData(bitmap: Bitmap?, maxSize: Int, maxWidth: Int, maxHeight: Int): ByteArray {
        if (bitmap == null) {
            return ByteArray(0)
        }
        val scaledImage = getScaledBitmap(bitmap, maxWidth.toFloat(), maxHeight.toFloat())
        return getScaledImageBytes(scaledImage, maxSize)
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, then raises the sample size
     * one step at a time until the sampled pixel count is at most twice the requested area.
     * Example: source 1000x100 and request 100x100 give ratios 1 and 10, so the start is 1; 100000
     * pixels against a cap of 20000 then climbs to 3, since 100000/9 is about 11111.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Source image size
        val srcHeight = options.outHeight
        val srcWidth = options.outWidth
        var inSampleSize = 1

        if (srcHeight > reqHeight || srcWidth > reqWidth) {
            val heightRatio = (srcHeight.toFloat() / reqHeight.toFloat()).roundToInt()
            val widthRatio = (srcWidth.toFloat() / reqWidth.toFloat()).roundToInt()

            inSampleSize = min(heightRatio, widthRatio)
        }
        val totalPixels = srcWidth * srcHeight.toFloat()
        val totalReqPixelsCap = reqWidth * reqHeight * 2.toFloat()
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }
        return inSampleSize
    }

    private fun getScaledBitmap(bitmap: Bitmap?, maxWidth: Float, maxHeight: Float): Bitmap {
        // Re-encodes the bitmap so BitmapFactory can read its bounds and decode it again with a
        // sample size.
        val baos = ByteArrayOutputStream()
        val format = if (bitmap != null && bitmap.hasAlpha()) {
            Bitmap.CompressFormat.PNG
        } else {
            Bitmap.CompressFormat.JPEG
        }
        bitmap?.compress(format, 100 /*ignored for PNG*/, baos)
        val bitmapData = baos.toByteArray()

        // Decode bounds
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size, options)

        // Calculate and set sample size
        var height = options.outHeight
        var width = options.outWidth
        val widthF = width.toFloat()
        val heightF = height.toFloat()
        val imgRatio = widthF / heightF
        val maxRatio = maxWidth / maxHeight
        // Fits the image inside maxWidth x maxHeight keeping its aspect ratio, while smaller
        // images keep their size. Example: 2000x1000 into 500x500 has ratio 2 above 1, so width
        // becomes 500 and height 250.
        if (heightF > maxHeight || widthF > maxWidth) {
            if (imgRatio < maxRatio) {
                width = (maxHeight / heightF * widthF).toInt()
                height = maxHeight.toInt()
            } else if (imgRatio > maxRatio) {
                width = maxWidth.toInt()
                height = (maxWidth / widthF * heightF).toInt()
            } else {
                height = maxHeight.toInt()
                width = maxWidth.toInt()
            }
        }
        // Sampling only gets near the target cheaply; createScaledBitmap below then sets the exact
        // width and height.
        options.inSampleSize = calculateInSampleSize(options, width, height)
        options.inJustDecodeBounds = false
        options.inPurgeable = true
        options.inInputShareable = true
        options.inTempStorage = ByteArray(16 * 1024)

        val resultBitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size, options)
        return Bitmap.createScaledBitmap(resultBitmap, width, height, true)
    }

    /**
     * Encodes at quality 100, then drops by 5 while the bytes exceed maxSize and quality is still
     * at least 20, so the last try can use 15. PNG ignores quality, so for alpha images the loop
     * re-encodes without shrinking and the pixel scaling below does the work.
     */
    public fun getScaledImageBytes(bitmap: Bitmap, maxSize: Int): ByteArray {
        val baos = ByteArrayOutputStream()
        val format = if (bitmap.hasAlpha()) {
            Bitmap.CompressFormat.PNG
        } else {
            Bitmap.CompressFormat.JPEG
        }
        val minQuality = 20
        var quality = 100
        bitmap.compress(format, quality, baos)
        while (baos.toByteArray().size > maxSize && quality >= minQuality) {
            baos.reset()
            quality -= 5
            bitmap.compress(format, quality, baos)
        }

        val result = baos.toByteArray()
        try {
            baos.close()
        } catch (e: Exception) {
            ShareLogzUtil.logE(TAG, e)
        }
        // The stream still holds the last encoding here, which getImageDataByScale decodes and
        // shrinks.
        if (result.size > maxSize) {
            return getImageDataByScale(format, baos, maxSize)
        }
        return result
    }

    /**
     * Encodes at full quality and recycles the source only when asked, after compress has used it.
     */
    private fun bmpToByteArray(format: Bitmap.CompressFormat, bitmap: Bitmap, isNeedRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bitmap.compress(format, 100, output)
        if (isNeedRecycle) {
            bitmap.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            ShareLogzUtil.logE(TAG, e)
        }
        return result
    }

    /**
     * Decodes the given bytes at half size, then cuts the longest side by 20 more pixels each
     * pass, scaling both sides by the same factor from that first decoded size, until the encoding
     * fits maxSize. Example: a decoded 800x600 becomes 780x585 on the first pass (scale 780/800),
     * then 760x570.
     */
    private fun getImageDataByScale(format: Bitmap.CompressFormat, baos: ByteArrayOutputStream, maxSize: Int): ByteArray {
        val options = BitmapFactory.Options()
        options.inSampleSize = 2

        val bitmapByteArray = baos.toByteArray()
        var decodeByteArray = BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.size, options)

        // Scaling is always relative to the first decoded size
        val scaledWidthInt = decodeByteArray.width
        val scaledHeightInt = decodeByteArray.height
        val maxLength = max(scaledWidthInt, scaledHeightInt)

        var value = 0
        var bytes = bmpToByteArray(format, decodeByteArray, false)
        while (bytes.size > maxSize) {
            val delta = 20
            value += delta
            val diff = maxLength - value
            val scale = diff.toFloat() * 1.0f / maxLength
            val scaledWidth = scaledWidthInt * scale
            val scaledHeight = scaledHeightInt * scale
            val scaled = Bitmap.createScaledBitmap(decodeByteArray, scaledWidth.toInt(), scaledHeight.toInt(), true)
            // The previous bitmap is recycled only when both sides changed, since
            // createScaledBitmap can hand back the same bitmap when the size is unchanged.
            if (scaledWidth.toInt() != scaledWidthInt && scaledHeight.toInt() != scaledHeightInt) {
                decodeByteArray.recycle()
            }
            decodeByteArray = scaled
            bytes = bmpToByteArray(format, decodeByteArray, false)
        }
        return bytes
    }

    /**
     * Writes the bitmap at quality 100 to outPutFile plus .png for alpha images or .jpg otherwise,
     * and returns that full path; returns null for an empty path, a null bitmap or an exception
     * while writing.
     */
    public fun saveBitmap(bitmap: Bitmap?, outPutFile: String?): String? {
        if (outPutFile.isNullOrEmpty()) {
            // 参数异常
            ShareLogzUtil.logE(TAG, "saveBitmap error outPutFile=null")
            return null
        }
        if (bitmap == null) {
            ShareLogzUtil.logE(TAG, "saveBitmap error bitmap == null")
            return null
        }
        var path = outPutFile
        if (bitmap.hasAlpha()) {
            path += ".png"
        } else {
            path += ".jpg"
        }

        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(File(path))
            if (path.endsWith(".jpg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
        } catch (e: Exception) {
            ShareLogzUtil.logE(TAG, e)
            return null
        } finally {
            fos?.flush()
            fos?.close()
        }
        // Null is returned when writing threw; the exception is logged.
        return path
    }

    /**
     * 下载图片
     */
    public fun downLoadImage(imagePath: String?, imageDownLoadListener: ImageDownLoadListener) {
        // Returns at once; the request runs in GlobalScope on Dispatchers.IO and each outcome
        // reaches the listener on the main thread.
        ShareLogzUtil.logD(TAG, "downLoadImage imagePath=$imagePath")
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val connection = URL(imagePath).openConnection()
                with(connection as HttpURLConnection) {
                    requestMethod = "GET"
                    connectTimeout = 5000
                    readTimeout = 20000
                    doInput = true

                    // Any status other than 200 becomes an IOException, so it reaches onException
                    // the same way as network or URL errors.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        throw IOException("HTTP error code: $responseCode")
                    }

                    inputStream.use { inputStream ->
                        val bitmap = BitmapFactory.decodeStream(inputStream)
                        withContext(Dispatchers.Main) {
                            ShareLogzUtil.logD(TAG, "downLoadImage success, path=$imagePath")
                            imageDownLoadListener.onResourceReady(imagePath, bitmap)
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    imageDownLoadListener.onException(imagePath, e)
                }
            }
        }
    }
}
