/*
 * Renders one cloned-voice list row with paired origin and clone playback controls, and routes
 * taps back to callbacks supplied by the caller. The delegate inflates the row binding and passes
 * each item to the holder's bind. Bind stores the item in the root view's tag, fills the three
 * texts, and sets each segment's icon and waveform from that segment's playing flag. Click
 * listeners are attached once per holder and read the current item back from the tag, so a
 * recycled row reports the item it was last bound to.
 */
package com.ralrotec.ivoice.timbre.views.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.utils.ClickThrottler
import com.ralrotec.ivoice.common.view.widget.MSKWaveFormProgressView
import com.drakeet.multitype.ItemViewBinder as RecyclerViewDelegate
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.views.clone.model.VoiceCloneAudioSegment
import com.ralrotec.ivoice.utils.setDebouncedClickListener as clickWithTrigger
import databinding.ItemUserCloneBinding
import com.ralrotec.ivoice.timbre.views.detail.model.TimbreVoiceCloneItem

/**
 * Either callback may be null, in which case the matching taps are accepted but do nothing.
 */
class TimbreDetailUserCloneItemDelegate(
    private val onItemClickListener: ((TimbreVoiceCloneItem) -> Unit)?,
    private val onSegmentClickListener: ((TimbreVoiceCloneItem, VoiceCloneAudioSegment) -> Unit)?
) : RecyclerViewDelegate<TimbreVoiceCloneItem, TimbreDetailUserCloneItemDelegate.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemUserCloneBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TimbreVoiceCloneItem) {
        holder.bind(item)
    }

    inner class ViewHolder(
        private val binding: ItemUserCloneBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The bound item is kept in the root view's tag.
            binding.tvAction.clickWithTrigger {
                // A tap that arrives before any bind finds no item in the tag and is ignored.
                val item = binding.root.tag as? TimbreVoiceCloneItem ?: return@clickWithTrigger
                // This runs before the listener check, so the throttler is triggered even when no
                // item callback is set.
                ClickThrottler.getInstance().trigger(50L, 1)
                onItemClickListener?.invoke(item)
            }
            binding.segmentOrigin.clickWithTrigger {
                val item = binding.root.tag as? TimbreVoiceCloneItem ?: return@clickWithTrigger
                onSegmentClickListener?.invoke(item, VoiceCloneAudioSegment.ORIGIN)
            }
            binding.segmentClone.clickWithTrigger {
                val item = binding.root.tag as? TimbreVoiceCloneItem ?: return@clickWithTrigger
                onSegmentClickListener?.invoke(item, VoiceCloneAudioSegment.CLONE)
            }
        }

        fun bind(item: TimbreVoiceCloneItem) {
            binding.root.tag = item
            binding.tvTitle.setText(item.title)
            binding.tvSubtitle.setText(item.subtitle)
            binding.tvAction.setText(item.actionText)

            // Origin and clone are updated separately with their own flags, so nothing here stops
            // both from showing as playing at once.
            val checkPlaying = item.isOriginPlaying
            val checkIcon = binding.ivPlayOrigin
            val checkProgress = binding.waveOrigin
            updatePlayState(checkPlaying, checkIcon, checkProgress)

            val cloneIcon = binding.ivPlayClone
            val cloneProgress = binding.waveClone
            updatePlayState(item.isClonePlaying, cloneIcon, cloneProgress)
        }

        private fun updatePlayState(
            isPlaying: Boolean,
            icon: ImageView,
            waveView: MSKWaveFormProgressView
        ) {
            icon.setImageResource(
                if (isPlaying) {
                    R.drawable.icon_voice_clone_pause_status
                } else {
                    R.drawable.icon_voice_clone_play_status
                }
            )
            waveView.externalProgressControl = true
            // Only a stopped segment is reset to zero. A playing segment keeps its current
            // progress, so rebinding during playback does not send its waveform back to the start.
            if (!isPlaying) {
                waveView.progress = 0f
            }
            waveView.playing = isPlaying
        }
    }
}
