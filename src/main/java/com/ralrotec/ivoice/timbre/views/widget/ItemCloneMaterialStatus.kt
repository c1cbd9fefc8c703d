/*
 * Shows one material-check result as a tinted chip with an icon and a message. setStatus maps the
 * status string to a background, an icon and a text color. Only the DETECTING state spins the
 * icon, through startRotation, and each of the other three listed states calls stopRotation. One
 * rotationAnimator is kept at a time, and it is released when the view leaves the window.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import app.common.ResourceUtils
import app.timbre.binding.CloneMaterialStatusBinding
import com.ralrotec.ivoice.timbre.R
import density.DensityUtils

/**
 * 克隆素材状态Item
 */
class ItemCloneMaterialStatus @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding: CloneMaterialStatusBinding =
        CloneMaterialStatusBinding.inflate(LayoutInflater.from(context), this)

    /**
     * This is null whenever the icon is not spinning.
     */
    private var rotationAnimator: ObjectAnimator? = null

    init {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // Right and bottom padding of 6 dp, converted to pixels.
        setPadding(
            0,
            0,
            DensityUtils.dpToPx(6f),
            DensityUtils.dpToPx(6f)
        )
    }

    /**
     * status 取值：NOT_PASS, DETECTING, PASS, WARNING
     * @param status 检测状态
     * @param content 内容
     */
    fun setStatus(status: String, content: String) {
        // A status outside the four listed keeps the background, icon, color and rotation as they
        // were; only the text below changes.
        when (status) {
            "NOT_PASS" -> {
                binding.item.setBackgroundResource(R.drawable.bg_clone_material_not_pass)
                binding.statusIcon.setImageResource(R.drawable.icon_clone_material_not_pass)
                binding.statusContent.setTextColor(ResourceUtils.getColor(R.color.color_material_not_pass))
                stopRotation()
            }

            "DETECTING" -> {
                binding.item.setBackgroundResource(R.drawable.bg_clone_material_checking)
                binding.statusIcon.setImageResource(R.drawable.icon_clone_material_checking)
                binding.statusContent.setTextColor(ResourceUtils.getColor(R.color.color_material_normal))
                startRotation()
            }

            "PASS" -> {
                binding.item.setBackgroundResource(R.drawable.bg_clone_material_pass)
                binding.statusIcon.setImageResource(R.drawable.icon_clone_material_pass)
                binding.statusContent.setTextColor(ResourceUtils.getColor(R.color.color_material_pass))
                stopRotation()
            }

            "WARNING" -> {
                binding.item.setBackgroundResource(R.drawable.bg_clone_material_warning)
                binding.statusIcon.setImageResource(R.drawable.icon_clone_material_warning)
                binding.statusContent.setTextColor(ResourceUtils.getColor(R.color.color_material_normal))
                stopRotation()
            }
        }
        binding.statusContent.text = content
    }

    fun startRotation() {
        // Stopping first means a repeated DETECTING call never leaves an earlier infinite animator
        // running.
        stopRotation()  // 先停止之前的动画
        
        // 创建旋转动画
        rotationAnimator = ObjectAnimator.ofFloat(binding.statusIcon, "rotation", 0f, 360f).apply {
            duration = 800  // 动画时长 800 毫秒
            repeatCount = ObjectAnimator.INFINITE  // 无限循环
            interpolator = LinearInterpolator()  // 匀速旋转
            start()
        }
    }
    
    fun stopRotation() {
        rotationAnimator?.cancel()
        rotationAnimator = null
        // Cancelling leaves the icon at whatever angle it had reached, so it is reset upright for
        // the static states.
        binding.statusIcon.rotation = 0f
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Rotation is not restarted on reattach; another setStatus call with DETECTING starts it
        // again.
        stopRotation()  // 离开窗口时停止旋转动画
    }
}
