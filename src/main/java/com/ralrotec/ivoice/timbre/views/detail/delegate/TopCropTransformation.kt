/*
 * Glide transformation that scales a bitmap to cover the requested size, centring it horizontally
 * and keeping the top edge, so only side or bottom overflow is cut off. The fixed ID key and the
 * equality rules make Glide treat every use as the same transformation when caching.
 */
package com.ralrotec.ivoice.timbre.views.detail.delegate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.max

internal object TopCropTransformation : BitmapTransformation() {
    
    private const val ID = "com.ralrotec.ivoice.timbre.views.detail.delegate.TopCropTransformation"
    
    // Scales to fill the target, centres horizontally and keeps the top edge.
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A bitmap that already matches the size is returned as is, with no pool allocation.
        if (toTransform.width == outWidth && toTransform.height == outHeight) return toTransform
        // Example: 200x100 into 100x100 gives scale max(0.5, 1) = 1 and left = -50, so 50px is cut
        // from each side.
        val scale = max(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val left = (outWidth - (toTransform.width * scale)) / 2f
        return pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888).apply {
            setHasAlpha(true)
            eraseColor(Color.TRANSPARENT)
            Canvas(this).drawBitmap(toTransform, Matrix().apply { setScale(scale, scale); postTranslate(left, 0f) }, Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG))
        }
    }
    
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }
    
    /**
     * Every instance counts as equal, matching the single disk cache key.
     */
    override fun equals(other: Any?) = other is TopCropTransformation
    override fun hashCode() = 1914430962
}
