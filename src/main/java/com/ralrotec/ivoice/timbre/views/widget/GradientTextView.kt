/*
 * Draws TextView text with an optional top-to-bottom two-color gradient, set from XML attributes
 * at construction or later from code. setGradientColors turns the gradient on and drops the cached
 * shader. onDraw then rebuilds the shader through updateGradient and puts it on the text paint
 * before the normal text drawing. setTextColorSingle turns the gradient off, so onDraw clears the
 * shader.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.TextView
import com.ralrotec.ivoice.timbre.R

class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    // 渐变相关变量：宽高改变时清除，绘制时重新生成
    private var gradient: LinearGradient? = null
    private var startColor: Int = Color.BLACK
    private var endColor: Int = Color.BLACK
    /**
     * Defaults to false, so without the isGradient attribute the view draws like a plain TextView.
     */
    private var gradientEnabled = false

    // 初始化属性：读取自定义XML属性（渐变开始/结束颜色、是否渐变）
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView)
        startColor = typedArray.getColor(R.styleable.GradientTextView_startColor, Color.BLACK)
        endColor = typedArray.getColor(R.styleable.GradientTextView_endColor, Color.BLACK)
        gradientEnabled = typedArray.getBoolean(R.styleable.GradientTextView_isGradient, false)
        typedArray.recycle()
    }

    // 生成渐变色（线性渐变：上→下）
    fun updateGradient() {
        // Returning early leaves gradient unchanged, so after a size change or new colors it is
        // still null and the text draws in its plain color.
        if (width == 0 || height == 0) return // 宽高为0时不生成
        // 渐变范围：从View顶部到底部
        gradient = LinearGradient(
            0f, 0f, 0f, height.toFloat(), // 起点(0,0)→终点(0,height)（垂直渐变）
            startColor,
            endColor,
            Shader.TileMode.CLAMP // 边缘处理：Clamp（超出渐变范围显示边缘色）
        )
    }

    // View尺寸变化时，清除旧的渐变，绘制时按新尺寸重新生成
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        gradient = null
    }

    // 绘制时应用渐变色到画笔
    override fun onDraw(canvas: Canvas) {
        if (gradientEnabled) {
            updateGradient()
            paint.shader = gradient // 关键：给画笔(paint)设置渐变Shader
        } else {
            paint.shader = null
        }
        super.onDraw(canvas) // 必须放在后面，否则渐变不生效！
    }

    /**
     * @description 设置单一的文字颜色
     */
    fun setTextColorSingle(color: Int) {
        gradientEnabled = false
        setTextColor(color)
        invalidate()
    }

    /**
     * @description 设置渐变色
     */
    fun setGradientColors(startColor: Int, endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        gradientEnabled = true
        gradient = null // 清除旧的渐变，等待重新生成
        invalidate()
    }
}
