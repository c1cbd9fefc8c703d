/*
 * A source entry tile that shows either an icon or emoji text, plus a title and an optional NEW
 * badge. All of these are set in a single bindData call.
 */
package com.ralrotec.ivoice.works.views.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import density.DensityUtils
import app.ui.binding3.CoverSourceEntryBinding

class CoverSingSourceEntryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = CoverSourceEntryBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * 设置数据
     *
     * @param emoji 表情文字（如果没有图标则显示此文字）
     * @param title 标题
     * @param isNew 是否显示 NEW 标签
     * @param iconRes 图标资源 ID（如果提供则显示图标，否则显示文字）
     */
    fun bindData(emoji: String, title: String, isNew: Boolean, iconRes: Int) {
        // An iconRes of 0 means no icon, and the emoji text is shown instead. Exactly one of
        // ivEmoji and tvEmoji is visible after each bind.
        val hasIcon = iconRes != 0
        binding.ivEmoji.isVisible = hasIcon
        binding.tvEmoji.isVisible = !hasIcon

        if (hasIcon) {
            binding.ivEmoji.setImageResource(iconRes)
        } else {
            binding.tvEmoji.text = emoji
        }

        // 调整 layout_emoji 的 margin，图标时顶部添加 2dp 间距
        binding.layoutEmoji.updateLayoutParams<androidx.constraintlayout.widget.ConstraintLayout.LayoutParams> {
            // When the tile is rebound with text, the margin is set back to 0. This keeps a reused
            // view from keeping the icon spacing.
            topMargin = if (hasIcon) DensityUtils.dp2px(2.0f) else 0
        }

        binding.tvTitle.text = title
        // Badge visibility is set on every bind, so a reused tile does not keep a stale NEW badge.
        binding.ivNewBadge.isVisible = isNew
    }
}
