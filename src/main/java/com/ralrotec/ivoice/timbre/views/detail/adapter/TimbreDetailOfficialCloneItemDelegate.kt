/*
 * Binds a reading row (name, subtitle, action text, AI badge and play view) and forwards clicks on
 * the try-listen area and the action text to the two optional callbacks. bind stores the item in
 * the root view's tag. The click listeners, installed once in the holder's init, read it back at
 * click time, so a recycled holder reports whichever item it currently shows. The isPlaying flag
 * selects the badge image and the play view state.
 */
package com.ralrotec.ivoice.timbre.views.detail.adapter

import androidx.recyclerview.widget.RecyclerView
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.utils.ClickThrottler
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.RecyclerViewDelegate
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.ViewClickUtils
import databinding.TimbreDetailOfficialCloneItemBinding
import com.ralrotec.ivoice.timbre.views.detail.model.TimbreReadingItem

/**
 * When a callback is null, the click is still handled but nothing is invoked.
 */
class TimbreDetailOfficialCloneItemDelegate(
    private val onTryListenClick: Function1<TimbreReadingItem, Unit>?,
    private val onActionClick: Function1<TimbreReadingItem, Unit>?,
) : RecyclerViewDelegate() {

    override fun createViewHolder(
        inflater: android.view.LayoutInflater,
        group: android.view.ViewGroup
    ): RecyclerView.ViewHolder {
        BlockTracer2.enter(8571)
        val inflateViewHolder = inflateViewHolder(inflater, group)
        BlockTracer2.exit(8571)
        return inflateViewHolder
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, data: Any) {
        BlockTracer2.enter(8572)
        // The casts assume only TimbreReadingItem data reaches this delegate; any other type
        // throws ClassCastException.
        bindItem(holder as ViewHolder, data as TimbreReadingItem)
        BlockTracer2.exit(8572)
    }

    fun bindItem(holder: ViewHolder, data: TimbreReadingItem) {
        BlockTracer2.enter(8570)
        holder.bind(data)
        BlockTracer2.exit(8570)
    }

    fun inflateViewHolder(
        inflater: android.view.LayoutInflater,
        group: android.view.ViewGroup
    ): ViewHolder {
        BlockTracer2.enter(8569)
        val binding = TimbreDetailOfficialCloneItemBinding.inflate(inflater, group, false)
        val holder = ViewHolder(binding)
        BlockTracer2.exit(8569)
        return holder
    }

    inner class ViewHolder(
        private val binding: TimbreDetailOfficialCloneItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: TimbreReadingItem) {
            BlockTracer2.enter(8567)
            // The tag must be set before clicks can resolve an item. A click before the first bind
            // finds no TimbreReadingItem and returns.
            binding.root.tag = data
            binding.tvName.text = data.name
            binding.tvSubtitle.text = data.subtitle
            binding.tvAction.text = data.actionText
            setAiBadge(data.isPlaying)
            binding.playView.externalProgressControl = true
            binding.playView.playing = data.isPlaying
            // While playing, progress is left as it is. Otherwise it is forced to 0, so a row that
            // stops playing shows no leftover progress.
            if (data.isPlaying.not()) {
                binding.playView.progress = 0f
            }
            BlockTracer2.exit(8567)
        }

        private fun setAiBadge(isPlaying: Boolean) {
            BlockTracer2.enter(8568)
            binding.aiBadge.setImageResource(
                if (isPlaying) R.drawable.icon_timbre_detail_ai_badge_playing
                else R.drawable.icon_timbre_detail_ai_badge
            )
            BlockTracer2.exit(8568)
        }

        /**
         * init runs once per holder, so these listeners are registered once and not re-created on
         * every bind.
         */
        init {
            ViewClickUtils.setThrottledClickListener(binding.layoutTryListen) {
                BlockTracer2.enter(8563)
                val data = (binding.root.tag as? TimbreReadingItem)
                    ?: run {
                        BlockTracer2.exit(8563)
                        return@setThrottledClickListener
                    }

                // Each resolved click calls the shared ClickThrottler with 50L and 1 before
                // invoking the callback.
                ClickThrottler.getInstance().throttle(50L, 1)
                onTryListenClick?.invoke(data)
                BlockTracer2.exit(8563)
            }
            ViewClickUtils.setThrottledClickListener(binding.tvAction) {
                BlockTracer2.enter(8565)
                val data = (binding.root.tag as? TimbreReadingItem)
                    ?: run {
                        BlockTracer2.exit(8565)
                        return@setThrottledClickListener
                    }

                // The action click follows the same steps as try-listen but calls onActionClick.
                ClickThrottler.getInstance().throttle(50L, 1)
                onActionClick?.invoke(data)
                BlockTracer2.exit(8565)
            }
        }
    }

}
