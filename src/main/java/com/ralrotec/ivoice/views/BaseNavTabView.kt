/*
 * An abstract navigation tab that lays out an icon over a name, switching between an optional
 * animated icon and a static icon. Subclasses supply the name, the static icon resource and, if
 * they want one, an animation asset name. selectedTab() decides which icon and which of the two
 * name labels are visible. setSelected() sends every selection change through it with animation,
 * and applySelection() lets callers choose.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import app.ui.binding.ProgressItemBinding

/**
 * 导航 Tab 基类，统一选中态动效，子类只需提供名称与图标资源。
 */
abstract class BaseNavTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Inflated into this view before init runs, so the children exist when any later method
     * touches them.
     */
    val binding: ProgressItemBinding = ProgressItemBinding.inflate(LayoutInflater.from(context), this)

    /**
     * 选中时展示的 Pag 动画资源名，留空则使用静态图标。
     */
    open fun getSelectedPagAssetName(): String? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    /**
     * 子类提供名称与对应图标。
     */
    abstract val tabName: String
    @get:DrawableRes
    abstract val unSelectIconRes: Int

    /**
     * Only loads the asset path and sets one repeat; playback starts in selectedTab() via play().
     */
    fun startPagAnimation() {
        val asset = getSelectedPagAssetName()
        if (asset == null) {
            return
        }
        binding.pagTabIcon.setPath("assets://$asset")
        binding.pagTabIcon.setRepeatCount(1)
    }

    fun selectedTab(selected: Boolean, animate: Boolean = true) {
        // A null or blank asset name always falls back to the static icon, even when the tab is
        // selected.
        val shouldAnimate = selected && !getSelectedPagAssetName().isNullOrBlank()
        if (shouldAnimate) {
            binding.ivTabIcon.visibility = View.GONE
            binding.pagTabIcon.visibility = View.VISIBLE
            // true restarts from frame 0. false jumps to the final frame (1.0) unless the
            // animation is playing, so a running animation is not cut short.
            if (animate) {
                binding.pagTabIcon.progress = 0.0
                binding.pagTabIcon.play()
            } else if (!binding.pagTabIcon.isPlaying) {
                binding.pagTabIcon.progress = 1.0
            }
        } else {
            // Stops any running animation before it is hidden, so deselecting mid-play ends the
            // animation.
            if (binding.pagTabIcon.isPlaying) {
                binding.pagTabIcon.stop()
            }
            binding.pagTabIcon.visibility = View.GONE
            binding.ivTabIcon.visibility = View.VISIBLE
            // The static icon is always the unselected resource, including for a selected tab
            // without an animation asset.
            binding.ivTabIcon.setImageResource(unSelectIconRes)
        }
        // Both labels hold the same text; only their visibility shows the selected or unselected
        // style.
        binding.tvUnSelectedTabName.text = tabName
        binding.tvSelectedTabName.text = tabName
        binding.tvSelectedTabName.visibility = if (selected) View.VISIBLE else View.GONE
        binding.tvUnSelectedTabName.visibility = if (selected) View.GONE else View.VISIBLE
    }

    /** The work tab's name for [selectedTab]. */
    fun applySelection(selected: Boolean, animate: Boolean) = selectedTab(selected, animate)

    /**
     * The superclass updates the selected state first, then this call always passes animate =
     * true.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        selectedTab(selected)
    }
}
