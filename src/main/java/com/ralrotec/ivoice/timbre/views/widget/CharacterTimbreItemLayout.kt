/*
 * Renders one timbre entry of a character's detail list and switches between a cover layout and a
 * no-cover layout inflated together into this FrameLayout. bindItem takes the current role, the
 * item and a selected flag, stores the item, and from them derives which labels, tabs, preview
 * buttons and spinners show, how bright the names are and how large the cover frame is. The click
 * handlers pass that stored item to listeners set from outside, so clicks before the first
 * bindItem do nothing. An in-progress status starts an endless rotation on the spinner of the
 * shown layout. The two animator fields hold these rotations and are cleared when rotation stops,
 * either on a rebind that is not in progress or on detach.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel
import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.dpToPx as contextDpToPx
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import app.timbre.binding.ItemCharacterDetailsTimbreBinding
import resourcestatus.isInProgress
import resourcestatus.fromStatus

/**
 * 角色详情页中的音色列表项
 */
class CharacterTimbreItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding: ItemCharacterDetailsTimbreBinding =
        ItemCharacterDetailsTimbreBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Null until set from outside; a click then reaches no listener.
     */
    private var onItemClickListener: ((CharacterDetailsTimbreItemModel) -> Unit)? =
        null
    /**
     * The item from the last bindItem call. The handlers read it at click time, so a click reports
     * the item bound now, not the one bound when the listener was set.
     */
    private var timbreItem: CharacterDetailsTimbreItemModel? = null
    private var onSubmitPreviewClickListener: ((View, CharacterDetailsTimbreItemModel) -> Unit)? = null
    /**
     * At most one of these two is kept at a time. updateSubmitPreviewAnimation stops and nulls the
     * other before starting one, and both are nulled whenever rotation stops.
     */
    private var coverRotationAnimator: ObjectAnimator? = null
    private var noCoverRotationAnimator: ObjectAnimator? = null

    /**
     * Built on first use of imageCoverOptions and the same object is reused after; the placeholder
     * and the error image are the same default drawable.
     */
    private val coverOptionsLazy = lazy {
        createCoverPlaceholderOptions()
    }
    private val imageCoverOptions: ImageLoaderOptions
        get() {
            BlockTracer2.enter(9429)
            val value = coverOptionsLazy.value
            BlockTracer2.exit(9429)
            return value
        }

    /**
     * Options with nothing set, used for the level-tab icons.
     */
    private val optionsLazy = lazy {
        createDefaultOptions()
    }
    private val imageOptions: ImageLoaderOptions
        get() {
            BlockTracer2.enter(9430)
            val value = optionsLazy.value
            BlockTracer2.exit(9430)
            return value
        }

    /**
     * The root click goes to the item callback. The cover preview area and the fake no-cover
     * preview image both go to the submit-preview callback.
     */
    init {
        binding.root.setDebouncedClickListener {
            handleItemClick(it)
        }
        binding.llTimbreSubmitPreviewForCover.setDebouncedClickListener {
            handleSubmitPreviewClick(it)
        }
        binding.ivFakeTimbreSubmitPreviewForNoCover.setDebouncedClickListener {
            handleFakeSubmitPreviewClick(it)
        }
    }

    /**
     * The clicked view is ignored; only the bound item is passed on.
     */
    private fun handleItemClick(view: View) {
        run {
            BlockTracer2.enter(9441)
            timbreItem?.let { onItemClickListener?.invoke(it) }
        }
        BlockTracer2.exit(9441)
    }

    /**
     * Passes the tapped view along with the item; nothing happens while no item is bound or no
     * listener is set.
     */
    private fun handleSubmitPreviewClick(view: View) {
        run {
            BlockTracer2.enter(9442)
            timbreItem?.let { onSubmitPreviewClickListener?.invoke(view, it) }
        }
        BlockTracer2.exit(9442)
    }

    /**
     * Behaves like handleSubmitPreviewClick, with the fake no-cover image as the reported view.
     */
    private fun handleFakeSubmitPreviewClick(view: View) {
        run {
            BlockTracer2.enter(9443)
            timbreItem?.let { onSubmitPreviewClickListener?.invoke(view, it) }
        }
        BlockTracer2.exit(9443)
    }

    private fun createCoverPlaceholderOptions(): ImageLoaderOptions {
        BlockTracer2.enter(9439)
        return ImageLoaderOptions.Builder()
            .placeholder(R.drawable.icon_character_timbre_default)
            .error(R.drawable.icon_character_timbre_default)
            .build().apply {
                BlockTracer2.exit(9439)
            }
    }

    private fun createDefaultOptions(): ImageLoaderOptions {
        BlockTracer2.enter(9440)
        return ImageLoaderOptions.Builder()
            .build().apply {
                BlockTracer2.exit(9440)
            }
    }

    /**
     * Each call recomputes the visible state from its three inputs. The layout not chosen is
     * hidden, so values left on it by an earlier bind don't show.
     */
    fun bindItem(
        currentRole: CharacterDetailModel?,
        item: CharacterDetailsTimbreItemModel,
        selected: Boolean
    ) {
        run {
            BlockTracer2.enter(9431)
            // 根据角色是否展示音色头像，切换不同的UI展示
            timbreItem = item
            val status = TimbreResourceStatus.fromStatus(item.status)
            // A null role counts as no avatar, so the no-cover layout is shown.
            val type = currentRole?.showTimbreAvatar ?: false
            // In-progress drives the spinners and the cloning overlay, and it also suppresses the
            // preview button.
            val randomPreview = status.isInProgress()
            // Example: selected, not in progress and showRandomPreviewButton true gives
            // previewButton true, which hides the corner tab. Any false input shows the tab
            // instead, though the no-cover tab still stays hidden while in progress.
            val previewButton = selected && !randomPreview && item.showRandomPreviewButton
            val showTab = !previewButton
            // 封面样式
            binding.layoutTimbreForCover.isVisible = type
            // 无封面样式
            binding.layoutTimbreForNoCover.isVisible = !type

            val name = item.timbreName
            binding.coverTimbreName.text = name
            binding.noCoverTimbreName.text = name

            // 显示二创标签
            binding.ivMusicTimbreLabelForCover.isVisible = item.showMusicCoverTag
            binding.ivMusicTimbreLabelForNoCover.isVisible = item.showMusicCoverTag

            // Cover 选中态
            binding.viewCoverSelected.isVisible = selected && type
            binding.viewCoverUnSelected.isVisible = !selected && type

            // 名称选中态透明度
            binding.coverTimbreName.setAlpha(if (selected) 1.0f else 0.5f)
            // Same rule as the cover name, written inverted: 1.0 when selected, 0.5 otherwise.
            binding.noCoverTimbreName.setAlpha(if (!selected) 0.5f else 1.0f)

            // Cover 复刻中状态
            binding.viewCloningTimbreForCover.isVisible = type && randomPreview

            // Cover preview 循环动画
            binding.ivSubmitingPreviewForCover.isVisible = type && randomPreview
            binding.ivSubmitingPreviewForNoCover.isVisible = !type && randomPreview
            // cover 带submit 的预览
            binding.llTimbreSubmitPreviewForCover.isVisible = type && previewButton
            // no_cover 带submit 的预览
            binding.ivTimbreSubmitPreviewForNoCover.isVisible = !type && previewButton
            // 假的no_cover 带submit 预览
            binding.ivFakeTimbreSubmitPreviewForNoCover.isVisible = !type && previewButton

            // Cover 左上角标签
            binding.ivTimbreTabForCover.isVisible = type && showTab
            // No_Cover 左上角标签
            binding.ivTimbreTabForNoCover.isVisible = !type && showTab && !randomPreview

            // With no level icon, the no-cover tab falls back to an empty-label drawable and the
            // cover tab is cleared. Otherwise the same URL loads into both tabs with the plain
            // options.
            val levelIcon = item.level?.levelIcon
            if (levelIcon.isNullOrEmpty()) {
                binding.ivTimbreTabForNoCover.setImageResource(R.drawable.icon_timbre_empty_label)
                binding.ivTimbreTabForCover.setImageDrawable(null)
            } else {
                ImageLoader2.getInstance()
                    .displayImage(item.level?.levelIcon ?: "", binding.ivTimbreTabForNoCover, imageOptions)
                ImageLoader2.getInstance()
                    .displayImage(item.level?.levelIcon ?: "", binding.ivTimbreTabForCover, imageOptions)
            }

            // Runs on every bind, so a reused view in a different state stops or moves its
            // spinner. For example, in progress with a cover starts the cover spinner and stops
            // the no-cover one.
            updateSubmitPreviewAnimation(showCover = type, shouldRotate = randomPreview)

            if (type) {
                // 封面
                ImageLoader2.getInstance().displayImage(
                    item.timbreAvatarUrl, binding.coverImage, imageCoverOptions
                )

                // 设置大小
                val coverFrame = binding.flTimbreCoverForCover
                // Only the cover layout is resized; the no-cover layout changes its background
                // instead.
                resizeCoverLayout(coverFrame, selected)
            } else {
                // 无封面背景
                binding.layoutTimbreForNoCover.setBackgroundResource(
                    if (selected) R.drawable.bg_character_timbre_no_cover_selected else R.drawable.bg_character_timbre_no_cover_unselected
                )
            }
        }
        BlockTracer2.exit(9431)
    }

    /**
     * 根据status来控制旋转动画
     */
    private fun updateSubmitPreviewAnimation(showCover: Boolean, shouldRotate: Boolean) {
        run {
            BlockTracer2.enter(9434)
            // Not in progress: both spinners stop, return to 0 degrees and their animators are
            // dropped.
            if (!shouldRotate) {
                stopAllRotations()
                BlockTracer2.exit(9434)
                return
            }
            // The hidden layout's spinner is stopped first. The shown one gets its current
            // animator passed in, so one already running is kept rather than restarted.
            if (showCover) {
                stopRotation(binding.ivSubmitingPreviewForNoCover, noCoverRotationAnimator)
                noCoverRotationAnimator = null
                coverRotationAnimator =
                    startRotation(binding.ivSubmitingPreviewForCover, coverRotationAnimator)
            } else {
                stopRotation(binding.ivSubmitingPreviewForCover, coverRotationAnimator)
                coverRotationAnimator = null
                noCoverRotationAnimator =
                    startRotation(binding.ivSubmitingPreviewForNoCover, noCoverRotationAnimator)
            }
        }
        BlockTracer2.exit(9434)
    }

    /**
     * Converts dp through contextDpToPx and reassigns layoutParams, which asks for a new layout.
     * Selected gives 76x98 dp and unselected gives 70x84 dp.
     */
    private fun resizeCoverLayout(layout: FrameLayout, selected: Boolean) {
        run {
            BlockTracer2.enter(9438)
            val lp = layout.layoutParams
            lp.width = context.contextDpToPx(if (selected) 76 else 70)
            lp.height = context.contextDpToPx(if (selected) 98 else 84)
            layout.layoutParams = lp
        }
        BlockTracer2.exit(9438)
    }

    /**
     * Replaces any earlier item listener; only one is held.
     */
    fun setOnItemClickListener(listener: (CharacterDetailsTimbreItemModel) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * Replaces any earlier listener; both submit-preview views report to it.
     */
    fun setOnSubmitPreviewClickListener(listener: (View, CharacterDetailsTimbreItemModel) -> Unit) {
        onSubmitPreviewClickListener = listener
    }

    /**
     * Returns the given animator unchanged while it runs, so rebinding an item that is still in
     * progress keeps spinning without jumping back to 0 degrees. Otherwise it builds and starts a
     * new one.
     */
    private fun startRotation(view: View, animator: ObjectAnimator?): ObjectAnimator {
        BlockTracer2.enter(9435)
        if (animator != null && animator.isRunning) {
            BlockTracer2.exit(9435)
            return animator
        }
        // 确保旋转中心在视图中心
        if (view.width > 0 && view.height > 0) {
            view.pivotX = view.width / 2f
            view.pivotY = view.height / 2f
        }

        // One full turn every 800 ms at constant speed, restarting at 0 without end; it only stops
        // when stopRotation cancels it.
        val rotationAnimator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f).apply {
            duration = 800L
            interpolator = LinearInterpolator() // 使用线性插值器实现均匀旋转
            repeatCount = ValueAnimator.INFINITE // 无限循环
            repeatMode = ValueAnimator.RESTART
            start()
        }
        BlockTracer2.exit(9435)
        return rotationAnimator
    }

    /**
     * A null animator only resets the angle. The view is set to 0 after cancel because cancel
     * leaves it at whatever angle it had reached.
     */
    private fun stopRotation(view: View, animator: ObjectAnimator?) {
        run {
            BlockTracer2.enter(9437)
            animator?.cancel()
            // 确保视图不会停在中间角度
            view.rotation = 0f
        }
        BlockTracer2.exit(9437)
    }

    /**
     * Stops the endless animators when the view leaves the window. A later bindItem starts them
     * again if the item is still in progress.
     */
    override fun onDetachedFromWindow() {
        run {
            BlockTracer2.enter(9433)
            stopAllRotations()
            super.onDetachedFromWindow()
        }
        BlockTracer2.exit(9433)
    }

    /**
     * Cancels both spinners, puts them upright and nulls both fields, dropping the cancelled
     * animators.
     */
    private fun stopAllRotations() {
        run {
            BlockTracer2.enter(9436)
            stopRotation(binding.ivSubmitingPreviewForCover, coverRotationAnimator)
            stopRotation(binding.ivSubmitingPreviewForNoCover, noCoverRotationAnimator)
            coverRotationAnimator = null
            noCoverRotationAnimator = null
        }
        BlockTracer2.exit(9436)
    }
}

// The binding's views under the names of their view ids, which this file reads them by.
private val ItemCharacterDetailsTimbreBinding.flTimbreCoverForCover get() = coverFrame
private val ItemCharacterDetailsTimbreBinding.ivFakeTimbreSubmitPreviewForNoCover get() = fakeNoCoverPreview
private val ItemCharacterDetailsTimbreBinding.ivMusicTimbreLabelForCover get() = coverLabel
private val ItemCharacterDetailsTimbreBinding.ivMusicTimbreLabelForNoCover get() = noCoverLabel
private val ItemCharacterDetailsTimbreBinding.ivTimbreSubmitPreviewForNoCover get() = noCoverSubmitPreview
private val ItemCharacterDetailsTimbreBinding.ivTimbreTabForCover get() = coverTab
private val ItemCharacterDetailsTimbreBinding.ivTimbreTabForNoCover get() = noCoverTab
private val ItemCharacterDetailsTimbreBinding.layoutTimbreForCover get() = coverTimbreLayout
private val ItemCharacterDetailsTimbreBinding.layoutTimbreForNoCover get() = noCoverTimbreLayout
private val ItemCharacterDetailsTimbreBinding.llTimbreSubmitPreviewForCover get() = coverSubmitPreview
private val ItemCharacterDetailsTimbreBinding.viewCloningTimbreForCover get() = cloningCoverOverlay
private val ItemCharacterDetailsTimbreBinding.viewCoverSelected get() = coverSelected
private val ItemCharacterDetailsTimbreBinding.viewCoverUnSelected get() = coverUnselected
/**
 * These two spinner views are the targets of startRotation and stopRotation, paired with
 * coverRotationAnimator and noCoverRotationAnimator.
 */
private val ItemCharacterDetailsTimbreBinding.ivSubmitingPreviewForCover get() = submitPreviewCover
private val ItemCharacterDetailsTimbreBinding.ivSubmitingPreviewForNoCover get() = submitPreviewNoCover
