/*
 * Renders a song cover card with a title, a subtitle, an action button, an optional tip line and a
 * cover image overlaid with a play, pause or loading icon. bind turns the item's statusCode into a
 * TimbreResourceStatus and asks TimbreStatusHelper whether it is loading or failed. Those flags
 * drive updatePlayButton and updateActionTint. While the item is loading, each holder keeps an
 * ObjectAnimator spinning the icon. recycleHolder calls release to stop it, so a reused view does
 * not keep rotating.
 */
package com.ralrotec.ivoice.timbre.views.detail.adapter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import com.ralrotec.ivoice.common.utils.ClickThrottler
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.RecyclerViewDelegate
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.dpToPx
import com.ralrotec.ivoice.utils.setDebouncedClickListener as setThrottledClick
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.library.ImageLoader2
import com.ralrotec.ivoice.timbre.utils.TimbreStatusHelper
import databinding.ItemTimbreSongCoverActionCardBinding
import com.ralrotec.ivoice.timbre.views.detail.model.SongCoverItem

/**
 * All three callbacks are nullable, and a null one means that tap does nothing.
 */
class TimbreDetailSongCoverActionCardDelegate(
    private val onActionClick: ((SongCoverItem) -> Unit)?,
    private val onCoverClick: ((SongCoverItem) -> Unit)?,
    private val onTipActionClick: ((SongCoverItem) -> Unit)?
) : RecyclerViewDelegate() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(inflater, parent)
    }

    override fun bind(holder: RecyclerView.ViewHolder, item: Any) {
        // These unchecked casts assume only SongCoverItem rows reach this delegate.
        bindHolder(holder as ViewHolder, item as SongCoverItem)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleHolder(holder as ViewHolder)
    }

    fun inflateHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemTimbreSongCoverActionCardBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    fun bindHolder(holder: ViewHolder, item: SongCoverItem) {
        holder.bind(item)
    }

    fun recycleHolder(holder: ViewHolder) {
        holder.release()
        // The holder's animator is cancelled first, then the base class does its own recycling.
        super.onViewRecycled(holder)
    }

    inner class ViewHolder(private val binding: ItemTimbreSongCoverActionCardBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * This holds a value only while the loading spinner runs: startRotation replaces it and
         * stopRotation clears it.
         */
        private var rotationAnimator: ObjectAnimator? = null

        /**
         * The options are built once per holder, on first use, and reused for every cover load.
         */
        val imageOptions by lazy {
            ImageLoaderOptions.Builder().build()
        }

        /**
         * The tint is resolved once, from tvAction's context, and is shared by every later bind of
         * this holder.
         */
        val failedActionTint by lazy {
            ColorStateList.valueOf(
                ContextCompat.getColor(binding.tvAction.context, R.color.color_d8dae5)
            )
        }

        fun bind(item: SongCoverItem) {
            binding.tvTitle.text = item.title
            binding.tvSubtitle.text = item.subtitle
            binding.tvAction.text = item.actionText
            binding.tvTip.text = item.tipText
            binding.tvTipAction.text = item.tipActionText
            // Hidden only when both tip texts are blank
            binding.tipContainer.visibility = if (item.tipText.isNotBlank() || item.tipActionText.isNotBlank()) View.VISIBLE else View.GONE
            ImageLoader2.get().load(item.coverUrl, binding.ivCover, imageOptions)

            val status = TimbreResourceStatus.fromCode(item.statusCode)
            val isLoading = TimbreStatusHelper.isLoading(status)
            val isFailed = TimbreStatusHelper.isFailed(status)
            updatePlayButton(isLoading, item.isPlaying)
            // The grey tint covers the loading state as well as the failed one. For example, a
            // loading status makes isLoading true, so the button is tinted and the spinner shows
            // even when isFailed is false.
            updateActionTint(isFailed || isLoading)
            // These listeners are replaced on every bind because they capture the item, so a
            // reused holder must not keep a lambda from an earlier item.
            binding.tvAction.setThrottledClick {
                ClickThrottler.get().throttle(50L, 1)
                onActionClick?.invoke(item)
            }
            binding.coverContainer.setThrottledClick {
                ViewEffectUtils.animatePressDown(it)
                ClickThrottler.get().throttle(50L, 1)
                onCoverClick?.invoke(item)
            }
            // Taps on the title or subtitle go through the cover container's click, so they get
            // the same press effect and onCoverClick.
            binding.tvTitle.setThrottledClick { binding.coverContainer.performClick() }
            binding.tvSubtitle.setThrottledClick { binding.coverContainer.performClick() }
            binding.tvTipAction.setThrottledClick {
                onTipActionClick?.invoke(item)
            }
        }

        /**
         * While loading, the icon is set to 20dp with no padding or background and is rotated.
         * Otherwise it is set to 24dp and shows a static pause or play image.
         */
        fun updatePlayButton(isLoading: Boolean, isPlaying: Boolean) {
            if (isLoading) {
                val size = binding.ivPlayPause.context.dpToPx(20)
                // Assigning layoutParams back, rather than only changing the object, asks the view
                // to lay out again so the new size takes effect.
                binding.ivPlayPause.layoutParams = binding.ivPlayPause.layoutParams.apply {
                    width = size
                    height = size
                }
                binding.ivPlayPause.setPadding(0, 0, 0, 0)
                binding.ivPlayPause.background = null
                binding.ivPlayPause.setImageResource(R.drawable.icon_timbre_detail_loading)
                startRotation()
            } else {
                // Stopping first resets the rotation to 0, so the static icon does not appear
                // tilted at the angle the spinner stopped on.
                stopRotation()
                val size = binding.ivPlayPause.context.dpToPx(24)
                binding.ivPlayPause.layoutParams = binding.ivPlayPause.layoutParams.apply {
                    width = size
                    height = size
                }
                // isPlaying is only consulted here; while loading, the spinner shows no matter
                // what it is.
                binding.ivPlayPause.setImageResource(
                    if (isPlaying) R.drawable.icon_timbre_detail_pause_overlay
                    else R.drawable.bg_timbre_detail_play_overlay
                )
            }
        }

        fun updateActionTint(showErrorTint: Boolean) {
            // Passing null removes the tint, so the button shows its background's own colours
            // again.
            ViewCompat.setBackgroundTintList(
                binding.tvAction,
                if (showErrorTint) failedActionTint else null
            )
        }

        fun startRotation() {
            // The previous animator is cancelled so repeated binds while loading don't stack two
            // animators on the same view.
            rotationAnimator?.cancel()
            binding.ivPlayPause.rotation = 0f
            // Each 0 to 360 degree turn takes 800 ms at a constant speed, about 450 degrees per
            // second, and it repeats until cancelled.
            rotationAnimator = ObjectAnimator.ofFloat(binding.ivPlayPause, View.ROTATION, 0f, 360f).apply {
                duration = 800
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                start()
            }
        }

        fun stopRotation() {
            rotationAnimator?.cancel()
            rotationAnimator = null
            // Cancelling leaves the view at whatever angle it had reached, so the rotation is
            // reset here.
            binding.ivPlayPause.rotation = 0f
        }

        /**
         * Only the rotation animator needs cleanup here; recycleHolder calls this.
         */
        fun release() {
            stopRotation()
        }
    }
}
