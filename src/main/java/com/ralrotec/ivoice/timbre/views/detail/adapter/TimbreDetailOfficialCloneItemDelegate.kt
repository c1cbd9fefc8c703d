package com.ralrotec.ivoice.timbre.views.detail.adapter

import androidx.recyclerview.widget.RecyclerView
import com.zentezo.component.tekiapm.tracer.block.d_2
import com.ralrotec.ivoice.common.utils.ClickThrottler
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.RecyclerViewDelegate
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.ViewClickUtils
import databinding.TimbreDetailOfficialCloneItemBinding
import model.TimbreDetailOfficialCloneItem

/**
 * Either callback may be null. The matching click then only runs the throttle call.
 */
class TimbreDetailOfficialCloneItemDelegate(
    private val onTryListenClick: Function1<TimbreDetailOfficialCloneItem?, Unit>?,
    private val onActionClick: Function1<TimbreDetailOfficialCloneItem?, Unit>?,
) : RecyclerViewDelegate() {

    override fun createViewHolder(
        inflater: android.view.LayoutInflater,
        group: android.view.ViewGroup
    ): RecyclerView.ViewHolder {
        d_2.h(8571)
        val inflateViewHolder = inflateViewHolder(inflater, group)
        d_2.k(8571)
        return inflateViewHolder
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, data: Any) {
        d_2.h(8572)
        // The casts throw if this delegate is handed a different holder or item type.
        bindItem(holder as ViewHolder, data as TimbreDetailOfficialCloneItem)
        d_2.k(8572)
    }

    fun bindItem(holder: ViewHolder, data: TimbreDetailOfficialCloneItem) {
        d_2.h(8570)
        holder.bind(data)
        d_2.k(8570)
    }

    fun inflateViewHolder(
        inflater: android.view.LayoutInflater,
        group: android.view.ViewGroup
    ): ViewHolder {
        d_2.h(8569)
        val binding = TimbreDetailOfficialCloneItemBinding.inflate(inflater, group, false)
        val holder = ViewHolder(binding)
        d_2.k(8569)
        return holder
    }

    inner class ViewHolder(
        private val binding: TimbreDetailOfficialCloneItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: TimbreDetailOfficialCloneItem) {
            d_2.h(8567)
            // The click listeners are set once in init, so they read the current item back from
            // this tag at click time instead of capturing it.
            binding.root.tag = data
            binding.tvName.text = data.getName()
            binding.tvSubtitle.text = data.getSubtitle()
            binding.tvAction.text = data.getActionText()
            setAiBadge(data.isPlaying())
            binding.playView.setExternalProgressControl(true)
            binding.playView.setPlaying(data.isPlaying())
            // Otherwise a reused holder would keep the progress of the item it showed before.
            if (data.isPlaying().not()) {
                binding.playView.setProgress(0f)
            }
            d_2.k(8567)
        }

        private fun setAiBadge(isPlaying: Boolean) {
            d_2.h(8568)
            binding.aiBadge.setImageResource(
                if (isPlaying) R.drawable.icon_timbre_detail_ai_badge_playing
                else R.drawable.icon_timbre_detail_ai_badge
            )
            d_2.k(8568)
        }

        init {
            ViewClickUtils.setThrottledClickListener(binding.layoutTryListen) {
                d_2.h(8563)
                // If no item is bound yet, or the tag holds something else, the click is ignored.
                val data = (binding.root.tag as? TimbreDetailOfficialCloneItem)
                    ?: run {
                        d_2.k(8563)
                        return@setThrottledClickListener
                    }

                ClickThrottler.getInstance().throttle(50L, 1)
                onTryListenClick?.invoke(data)
                d_2.k(8563)
            }
            ViewClickUtils.setThrottledClickListener(binding.tvAction) {
                d_2.h(8565)
                val data = (binding.root.tag as? TimbreDetailOfficialCloneItem)
                    ?: run {
                        d_2.k(8565)
                        return@setThrottledClickListener
                    }

                ClickThrottler.getInstance().throttle(50L, 1)
                onActionClick?.invoke(data)
                d_2.k(8565)
            }
        }
    }

}
