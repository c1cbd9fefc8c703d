/*
 * Shows a dubbing action card in a multitype RecyclerView list. The delegate inflates a
 * binding-backed holder, has it bind a TimbreDubbingItem, and has it release its spinner when the
 * row is recycled. On bind, the holder turns the item's status code into a status through
 * TimbreStatusHelper. That status switches the play icon between a rotating loading icon and a
 * padded play overlay, and tints the action button while loading or failed. Taps on the action
 * text and on the cover go to the optional callbacks given to the constructor.
 */
package com.ralrotec.ivoice.timbre.views.detail.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.animation.ObjectAnimator
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.timbre.utils.TimbreStatusHelper
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import com.ralrotec.ivoice.common.utils.ClickThrottler
import com.drakeet.multitype.ItemViewBinder as RecyclerViewDelegate
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.dpToPx as px
import com.ralrotec.ivoice.utils.setDebouncedClickListener as throttledClick
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.library.ImageLoader2
import id.ItemDubbingActionCardBinding
import com.ralrotec.ivoice.timbre.views.detail.model.TimbreDubbingItem

/**
 * Either callback may be null; a tap then still runs the throttle call, and on the cover the
 * pulse, but reports nothing.
 */
class TimbreDetailDubbingActionCardDelegate(
    private val onActionClick: ((TimbreDubbingItem) -> Unit)?,
    private val onCoverClick: ((TimbreDubbingItem) -> Unit)?
) : RecyclerViewDelegate<TimbreDubbingItem, TimbreDetailDubbingActionCardDelegate.ViewHolder>() {

    /**
     * Each overridden and private method brackets its work with a BlockTracer2 enter/exit pair
     * that uses the same id.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        BlockTracer2.enter(8534)
        val result = inflateHolder(inflater, parent)
        BlockTracer2.exit(8534)
        return result
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TimbreDubbingItem) {
        BlockTracer2.enter(8535)
        bindItem(holder, item)
        BlockTracer2.exit(8535)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        BlockTracer2.enter(8536)
        releaseHolder(holder)
        BlockTracer2.exit(8536)
    }

    private fun inflateHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        BlockTracer2.enter(8531)
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val binding = ItemDubbingActionCardBinding.inflate(inflater, parent, false)
        val holder = ViewHolder(binding)
        BlockTracer2.exit(8531)
        return holder
    }

    private fun bindItem(holder: ViewHolder, item: TimbreDubbingItem) {
        BlockTracer2.enter(8532)
        holder.bindItem(item)
        BlockTracer2.exit(8532)
    }

    private fun releaseHolder(holder: ViewHolder) {
        BlockTracer2.enter(8533)
        // Cancels the holder's animator before the base recycle handling runs, so a recycled row
        // carries no running spinner into its next bind.
        holder.release()
        super.onViewRecycled(holder)
        BlockTracer2.exit(8533)
    }

    inner class ViewHolder(
        private val binding: ItemDubbingActionCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Built once per holder and reused for every cover load on later binds.
         */
        private val imageOptions: ImageLoaderOptions by lazy {
            ImageLoaderOptions.Builder().build()
        }

        /**
         * Resolved on first use from the action view's context; the same tint marks both the
         * loading and the failed state.
         */
        private val failedActionTint by lazy {
            ColorStateList.valueOf(ContextCompat.getColor(binding.tvAction.context, R.color.color_d8dae5))
        }

        /**
         * Non-null only while the loading spinner runs; startRotation sets it and stopRotation
         * clears it.
         */
        private var rotationAnimator: ObjectAnimator? = null

        fun bindItem(item: TimbreDubbingItem) {
            BlockTracer2.enter(8524)
            binding.tvTitle.text = item.title
            binding.tvSubtitle.text = item.subtitle
            binding.tvAction.text = item.actionText
            // Posted so the gradient is applied on a later turn of the main loop, after the text
            // set just above has gone through layout.
            binding.tvTitle.post { applyGradientTitle(this) }
            ImageLoader2.get()
                .load(item.coverUrl, binding.ivCover, imageOptions)

            val status = TimbreResourceStatus.fromCode(item.status)
            val isLoading = TimbreStatusHelper.isLoading(status)
            val isFailed = TimbreStatusHelper.isFailed(status)
            setLoadingState(isLoading)
            // The parameter is named isFailed, but it is true for loading too, so a loading row
            // also gets the tint.
            setActionTinted(isLoading || isFailed)

            // Listeners are set again on every bind and capture this item, so a reused holder
            // reports the item it shows now.
            binding.tvAction.throttledClick {
                ClickThrottler.getDefault().throttle(50, 1)
                onActionClick?.invoke(item)
            }

            binding.coverContainer.throttledClick {
                // The pulse runs before the callback, so the feedback shows even when onCoverClick
                // is null.
                ViewEffects.pulse(it)
                ClickThrottler.getDefault().throttle(50, 1)
                onCoverClick?.invoke(item)
            }
            BlockTracer2.exit(8524)
        }

        fun release() {
            BlockTracer2.enter(8525)
            stopRotation()
            BlockTracer2.exit(8525)
        }

        /**
         * Both branches set size, background, padding and image, so a reused holder never keeps
         * the other state's look.
         */
        private fun setLoadingState(isLoading: Boolean) {
            BlockTracer2.enter(8526)
            val context = binding.ivPlay.context
            if (isLoading) {
                val iconSize = context.px(20)
                // Assigning layoutParams back, rather than only changing its fields, makes the
                // view request a new layout.
                binding.ivPlay.layoutParams = binding.ivPlay.layoutParams.apply {
                    width = iconSize
                    height = iconSize
                }
                binding.ivPlay.background = null
                binding.ivPlay.setPadding(0, 0, 0, 0)
                binding.ivPlay.setImageResource(R.drawable.icon_timbre_detail_loading)
                startRotation()
            } else {
                stopRotation()
                // In the idle state the view is 32dp square with 10dp padding on each side,
                // leaving 12dp for the play glyph.
                val iconSize = binding.ivPlay.context.px(32)
                val padding = binding.ivPlay.context.px(10)
                binding.ivPlay.layoutParams = binding.ivPlay.layoutParams.apply {
                    width = iconSize
                    height = iconSize
                }
                binding.ivPlay.setBackgroundResource(R.drawable.bg_timbre_detail_play_overlay)
                binding.ivPlay.setPadding(padding, padding, padding, padding)
                binding.ivPlay.setImageResource(R.drawable.ic_timbre_detail_play)
            }
            BlockTracer2.exit(8526)
        }

        private fun setActionTinted(isFailed: Boolean) {
            BlockTracer2.enter(8527)
            // A null tint list removes any tint left on the view from an earlier bind.
            ViewCompat.setBackgroundTintList(
                binding.tvAction,
                if (isFailed) failedActionTint else null
            )
            BlockTracer2.exit(8527)
        }

        private fun startRotation() {
            BlockTracer2.enter(8528)
            // Cancelling first keeps two animators from driving the same view when a loading row
            // is bound again.
            rotationAnimator?.cancel()
            binding.ivPlay.rotation = 0f
            rotationAnimator = ObjectAnimator.ofFloat(binding.ivPlay, View.ROTATION, 0f, 360f).apply {
                duration = 800
                interpolator = LinearInterpolator()
                // One full turn every 800 ms at a constant rate, restarting from 0 degrees with no
                // end.
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
                start()
            }
            BlockTracer2.exit(8528)
        }

        private fun stopRotation() {
            BlockTracer2.enter(8529)
            rotationAnimator?.cancel()
            rotationAnimator = null
            // Rotation is reset so the play icon is not left at whatever angle the cancelled
            // animation reached.
            binding.ivPlay.rotation = 0f
            BlockTracer2.exit(8529)
        }

        /**
         * The colours are looked up on every call, so the gradient follows the current context's
         * resources.
         */
        private fun applyGradientTitle(holder: ViewHolder) {
            BlockTracer2.enter(8530)
            ViewEffects.applyGradient(
                textView = holder.binding.tvTitle,
                startColorValue = ContextCompat.getColor(holder.binding.tvTitle.context, R.color.color_ai_dubbing_gradient_start),
                middleColorValue = ContextCompat.getColor(holder.binding.tvTitle.context, R.color.color_ai_dubbing_gradient_middle),
                endColorValue = ContextCompat.getColor(holder.binding.tvTitle.context, R.color.color_ai_dubbing_gradient_end)
            )
            BlockTracer2.exit(8530)
        }
    }
}
