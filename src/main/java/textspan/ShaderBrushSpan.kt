/*
 * Sets a shader from shaderBrush on the TextPaint, sized by the last setSize call. It keeps the
 * last shader and its size so that draws at an unchanged size reuse it.
 */
package textspan

import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.graphics.u4_2
import androidx.compose.ui.text.platform.i_2
import geometry.Size

class ShaderBrushSpan(
    private val shaderBrush: u4_2,
    private val alpha: Float
) : CharacterStyle(), UpdateAppearance {

    var cachedShader: Pair<Size, Shader>? = null
    private var size: Size = Size.Unspecified

    internal fun setSize(size: Size) {
        this.size = size
    }

    override fun updateDrawState(textPaint: TextPaint) {
        i_2.a(textPaint, alpha)

        // Until a size is set, only the alpha call above runs. No shader is set and the cache
        // stays as it is.
        if (size == Size.Unspecified) {
            return
        }

        val cache = cachedShader
        // The cache is reused only when its size equals the current one. After setSize changes the
        // size, the next draw calls shaderBrush.b and replaces the cached pair.
        val shader = if (cache != null && cache.first == size) {
            cache.second
        } else {
            shaderBrush.b(size)
        }

        textPaint.shader = shader
        cachedShader = size to shader
    }
}
