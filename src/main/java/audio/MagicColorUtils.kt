/*
 * Color helpers for the character detail page. calculateBitmapColor derives one color from an
 * avatar, and scaleColor and withAlpha adjust it. toBitmapDrawable and blurBitmap turn a drawable
 * into a blurred bitmap. The object holds only the constant fallback color.
 */
package audio

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import kotlin.math.roundToInt

/**
 * 角色详情的"魔法色"：从头像取主色，以及取色页面用到的颜色与模糊计算。
 */
object MagicColorUtils {

    /** 头像为空或加载失败时使用的颜色 */
    @get:JvmName("fallbackColorValue")
    val fallbackColor: Int = Color.rgb(0x6F, 0x86, 0xB5)

    /**
     * The property's Java getter is renamed to fallbackColorValue because it would otherwise clash
     * with this function's JVM name.
     */
    fun getFallbackColor(): Int = fallbackColor

    /**
     * 头像主色：缩小到 16x16 后取不透明像素的平均色；没有不透明像素时返回 [fallbackColor]。
     */
    fun calculateBitmapColor(bitmap: Bitmap): Int {
        if (bitmap.isRecycled || bitmap.width <= 0 || bitmap.height <= 0) return fallbackColor
        val small = Bitmap.createScaledBitmap(bitmap, 16, 16, true)
        var red = 0L
        var green = 0L
        var blue = 0L
        var count = 0
        for (y in 0 until small.height) {
            for (x in 0 until small.width) {
                val pixel = small.getPixel(x, y)
                // The threshold is alpha 128, so mostly transparent pixels don't count toward the
                // average.
                if (Color.alpha(pixel) < 128) continue
                red += Color.red(pixel)
                green += Color.green(pixel)
                blue += Color.blue(pixel)
                count++
            }
        }
        // createScaledBitmap can return the source itself, for example an immutable bitmap that is
        // already 16x16. Recycling it then would free the caller's bitmap.
        if (small !== bitmap) small.recycle()
        if (count == 0) return fallbackColor
        return Color.rgb((red / count).toInt(), (green / count).toInt(), (blue / count).toInt())
    }

    /** RGB 各分量乘以 [factor]，透明度不变。 */
    fun scaleColor(color: Int, factor: Float): Int {
        // Example: red 200 with factor 1.5 gives 300, clamped to 255; factor 0.5 on 101 gives
        // 50.5, rounded to 51.
        fun scale(channel: Int) = (channel * factor).roundToInt().coerceIn(0, 255)
        return Color.argb(Color.alpha(color), scale(Color.red(color)), scale(Color.green(color)), scale(Color.blue(color)))
    }

    /** 保留 RGB，透明度换成 [alpha]（0..1）。 */
    fun withAlpha(color: Int, alpha: Float): Int =
        (color and 0x00FFFFFF) or ((alpha.coerceIn(0f, 1f) * 255).roundToInt() shl 24)

    /** 把任意 Drawable 画成 BitmapDrawable；没有尺寸的 Drawable 返回 null。 */
    fun toBitmapDrawable(drawable: Drawable?, resources: Resources): BitmapDrawable? {
        if (drawable == null) return null
        // A BitmapDrawable is returned as the same instance. Any other drawable gets its bounds
        // reset to its intrinsic size as a side effect of drawing it.
        if (drawable is BitmapDrawable) return drawable
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        if (width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return BitmapDrawable(resources, bitmap)
    }

    /**
     * 模糊：水平、竖直各做三遍半径为 [radius] 的盒式模糊，近似高斯模糊。返回新位图，输入不变。
     */
    fun blurBitmap(source: Bitmap, radius: Int): Bitmap {
        val width = source.width
        val height = source.height
        val pixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        val buffer = IntArray(pixels.size)
        // Each pass blurs rows from pixels into buffer, then columns back into pixels, so after
        // the loop the result is in pixels.
        repeat(3) {
            boxBlur(pixels, buffer, width, height, radius, horizontal = true)
            boxBlur(buffer, pixels, width, height, radius, horizontal = false)
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    private fun boxBlur(input: IntArray, output: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        for (line in 0 until lines) {
            for (i in 0 until length) {
                var a = 0
                var r = 0
                var g = 0
                var b = 0
                var n = 0
                // The window is clipped at the edges and n counts only the pixels inside, so
                // radius 2 averages 3 pixels at i = 0 and 5 in the middle. radius must be at least
                // 0, since a negative one leaves n at 0 and the division throws.
                for (k in (i - radius).coerceAtLeast(0)..(i + radius).coerceAtMost(length - 1)) {
                    val pixel = input[if (horizontal) line * width + k else k * width + line]
                    a += Color.alpha(pixel)
                    r += Color.red(pixel)
                    g += Color.green(pixel)
                    b += Color.blue(pixel)
                    n++
                }
                output[if (horizontal) line * width + i else i * width + line] = Color.argb(a / n, r / n, g / n, b / n)
            }
        }
    }
}
