/*
 * Fills the text with a horizontal colour gradient that scrolls sideways every frame while the
 * view is shown. The shader is rebuilt when the size, colours or span change, and onDraw shifts it
 * through a matrix and requests the next frame itself, so no outside timer is needed.
 */
package com.ralrotec.ivoice.common.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class RainbowTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    companion object {
        private val DEFAULT_COLORS = intArrayOf(-14659841, -3140609, -38489)
        private val DEFAULT_POSITIONS = floatArrayOf(0f, 0.5f, 1f)
    }

    private var gradientWidth = 0f
    private var translateOffset = 0f
    private var shader: LinearGradient? = null
    private val shaderMatrix = Matrix()
    private var colors: IntArray = DEFAULT_COLORS.copyOf()
    private var positions: FloatArray = DEFAULT_POSITIONS.copyOf()
    private var autoWidth = true

    /**
     * Disabling clears the paint's shader, which returns the text to its plain colour; in both
     * directions the scroll restarts at offset 0.
     */
    var rainbowEnabled: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            translateOffset = 0f
            shaderMatrix.reset()
            if (value) {
                updateShader()
            } else {
                shader = null
                paint.shader = null
            }
            invalidate()
        }

    /**
     * Set in dp but stored as the pixels moved per frame: 3 on a density-2 screen gives 6 px.
     */
    var colorSpeed: Float = dpToPx(3f)
        set(value) {
            field = dpToPx(value)
        }

    init {
        setTextColor(Color.WHITE)
    }

    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }

    /**
     * Uses the content width minus horizontal padding while autoWidth holds and the view is laid
     * out, otherwise the fixed span, and never less than 1 dp; MIRROR tiling repeats the colours
     * forwards and then backwards across wider text.
     */
    private fun updateShader() {
        val unitDistance = dpToPx(1f)
        val baseWidth = if (autoWidth && width > 0) {
            (width - paddingLeft - paddingRight).toFloat().coerceAtLeast(unitDistance)
        } else {
            gradientWidth.coerceAtLeast(unitDistance)
        }

        if (autoWidth) gradientWidth = baseWidth

        shader = LinearGradient(0f, 0f, baseWidth, 0f, colors, positions, Shader.TileMode.MIRROR)
        paint.shader = shader
    }

    override fun onDraw(canvas: Canvas) {
        if (rainbowEnabled && isShown) {
            translateOffset += colorSpeed
            // A mirrored gradient repeats every two widths, so wrapping there keeps the offset
            // bounded without a visible jump: at 300 px, an offset of 606 becomes 6.
            if (translateOffset > gradientWidth * 2f) {
                translateOffset -= gradientWidth * 2f
            }
            shaderMatrix.setTranslate(translateOffset, 0f)
            shader?.setLocalMatrix(shaderMatrix)
        }

        super.onDraw(canvas)

        // The animation stops once the view is disabled, hidden or detached, and resumes on the
        // next invalidate.
        if (rainbowEnabled && isShown && isAttachedToWindow) {
            postInvalidateOnAnimation()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (rainbowEnabled) updateShader()
    }

    fun setColorSpace(value: Float) {
        autoWidth = false
        gradientWidth = dpToPx(value)
        if (rainbowEnabled) updateShader()
    }

    fun setColors(vararg colors: Int) {
        if (colors.size < 2) return
        this.colors = colors.copyOf()
        // Spaces the stops evenly: four colours give 0, 1/3, 2/3 and 1.
        positions = FloatArray(colors.size) { it.toFloat() / (colors.size - 1) }
        if (rainbowEnabled) updateShader()
    }
}
