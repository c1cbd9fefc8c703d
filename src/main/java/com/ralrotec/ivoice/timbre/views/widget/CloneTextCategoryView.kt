/*
 * Shows a category label as two stacked layers, an unselected one and a selected one, both
 * carrying the same name, and switches between them by crossfading their alpha.
 * setSelectedCategory records the new state and hands it to refreshState. refreshState cancels any
 * running fade, then either snaps both alphas or starts a 150 ms fade through animateToSelected or
 * animateToUnselected. The single animatorSet field is shared by those paths and by the window
 * callbacks, so at most one fade is held at a time.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import app.timbre.binding.CloneTextCategoryBinding
import clone.CloneTextCategoryModel
import density.DensityUtils

class CloneTextCategoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: CloneTextCategoryBinding

    var category: CloneTextCategoryModel? = null
    /**
     * This is the view's own selection flag, separate from View.isSelected, and it decides which
     * layer is visible.
     */
    private var selected = false

    var animatorSet: AnimatorSet? = null
    // 初始化视图
    init {
        binding = CloneTextCategoryBinding.inflateWithParent(LayoutInflater.from(context), this, true)

        // Right and bottom padding only, converted from dp to pixels, which spaces this label from
        // the labels beside and below it.
        setPadding(
            0,
            0,
            DensityUtils.dpToPx(14f),
            DensityUtils.dpToPx(10f)
        )

        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // 初始化时不选中
        isSelected = false
    }

    /**
     * 绑定分类数据
     */
    fun bindCategory(category: CloneTextCategoryModel) {
        this.category = category
        binding.tvCategory.text = category.name
        binding.tvSelectedCategory.text = category.name
    }

    /**
     * 设置选中状态
     */
    fun setSelectedCategory(isSelected: Boolean) {
        // Animates only when the state actually flips. Calling again with the same value, such as
        // true while a fade to selected is running, cancels that fade and snaps the alphas to 0
        // and 1.
        val selectedChanged = selected != isSelected
        selected = isSelected
        refreshState(animate = selectedChanged)
    }

    /**
     * 刷新选中和未选中状态露出，必要时播放动画过渡
     */
    fun refreshState(animate: Boolean) {
        // Cancelling first keeps two fades from writing the same alpha values at once.
        animatorSet?.cancel()
        animatorSet = null

        if (!animate) {
            if (selected) {
                binding.flUnSelected.alpha = 0f
                binding.flSelected.alpha = 1f
            } else {
                binding.flUnSelected.alpha = 1f
                binding.flSelected.alpha = 0f
            }
            return
        }

        if (selected) {
            animateToSelected()
        } else {
            animateToUnselected()
        }
    }

    /**
     * 执行切换到选中态的淡入淡出动画
     */
    fun animateToSelected() {
        // The start values are fixed, so a fade that begins while another is half done first jumps
        // to full alpha.
        val fadeOutUnselected = ObjectAnimator.ofFloat(binding.flUnSelected, "alpha", 1f, 0f)
        val fadeInSelected = ObjectAnimator.ofFloat(binding.flSelected, "alpha", 0f, 1f)

        animatorSet = AnimatorSet().apply {
            playTogether(fadeOutUnselected, fadeInSelected)
            duration = 150L
            interpolator = DecelerateInterpolator(2f)
        }
        animatorSet?.start()
    }

    /**
     * 执行切换到未选中态的淡入淡出动画
     */
    fun animateToUnselected() {
        val fadeOutSelected = ObjectAnimator.ofFloat(binding.flSelected, "alpha", 1f, 0f)
        val fadeInUnselected = ObjectAnimator.ofFloat(binding.flUnSelected, "alpha", 0f, 1f)

        animatorSet = AnimatorSet().apply {
            playTogether(fadeOutSelected, fadeInUnselected)
            duration = 150L
            interpolator = DecelerateInterpolator(2f)
        }
        animatorSet?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // AnimatorSet.cancel leaves the alphas wherever they stopped, so reattaching snaps them to
        // match the current selection.
        refreshState(animate = false)
    }

    override fun onDetachedFromWindow() {
        animatorSet?.cancel()
        animatorSet = null
        super.onDetachedFromWindow()
    }
}
