/*
 * Shows TimbreModel rows in a RecyclerView through an ItemDelegate. Each override casts the
 * generic holder and item to ViewHolder and TimbreModel, then forwards to createHolder, bindItem,
 * recycleHolder or detachHolder. The constructor's type sets the card styling when a holder is
 * created. Inside ViewHolder it also picks the click path, the more button and the compact trial
 * view. ViewHolder keeps the last bound model, which the popup's item listener and the trial play
 * view read after bind.
 */
package com.ralrotec.ivoice.timbre.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.works.CommonWorksAppLike
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.ItemDelegate
import com.ralrotec.ivoice.timbre.views.widget.TimbreTrialPlayView
import com.ralrotec.ivoice.utils.FastClickGuard
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import popup.ActionPopup
import app.common.ResourceUtils
import density.DensityUtils
import binding.TimbreItemBinding

class TimbreItemDelegate(
    val type: Int,
    val clickListener: ((TimbreModel) -> Unit)? = null,
    val positionListener: ((Int, TimbreModel) -> Unit)? = null
) : ItemDelegate() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(context, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Any item that is not a TimbreModel, or a holder from another delegate, throws
        // ClassCastException here.
        bindItem(holder as ViewHolder, item as TimbreModel)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleHolder(holder as ViewHolder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        detachHolder(holder as ViewHolder)
    }

    fun createHolder(context: Context, parent: ViewGroup): ViewHolder {
        TimbreItemBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        ).apply {
            applyItemStyle(this, type)
        }.let {
            // Every holder from one delegate shares the delegate's type and both listeners.
            return ViewHolder(it, type, clickListener, positionListener)
        }
    }

    // Any non-zero type shows the item as a rounded card with adjusted margins.
    fun applyItemStyle(binding: TimbreItemBinding, type: Int) {
        if (type != 0) {
            binding.root.setBackgroundResource(R.drawable.bg_ffffff_corners_16dp)
            (binding.ivCover.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // The 12dp pixel value is kept in marginStart and reused for the left, top and
                // bottom margins, while the right margin is zeroed.
                marginStart = DensityUtils.dpToPx(12f)
                setMargins(marginStart, marginStart, 0, marginStart)
            }
            (binding.layoutEnd.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // Only the right margin gets 16dp; the other sides are set to zero.
                marginEnd = DensityUtils.dpToPx(16f)
                setMargins(0, 0, marginEnd, 0)
            }
        }
    }

    fun bindItem(holder: ViewHolder, item: TimbreModel) {
        // The delegate type doubles as pageSource, so the trial view's pageSource always equals
        // type.
        holder.bind(item, type)
    }

    fun recycleHolder(holder: ViewHolder) {
        // Both helpers defer to the base implementation and add no cleanup of their own.
        super.onViewRecycled(holder)
    }

    fun detachHolder(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    class ViewHolder(
        val binding: TimbreItemBinding,
        val type: Int,
        val clickListener: ((TimbreModel) -> Unit)?,
        val positionListener: ((Int, TimbreModel) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Stays null until the first bind, so itemClickListener and playTrial do nothing before
         * then.
         */
        var model: TimbreModel? = null
        val imageOption by lazy {
            ImageLoaderOptions
                .Builder()
                .placeholder(R.drawable.icon_defult_timbre)
                .error(R.drawable.icon_defult_timbre)
                .centerCrop()
                .build()
        }
        /**
         * Reads model when a popup row is clicked, so it reports the currently bound item together
         * with the popup position.
         */
        val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            model?.let { positionListener?.invoke(position, it) }
        }

        fun bind(item: TimbreModel, pageSource: Int) {
            model = item
            // The lambda captures this bind's item, and each rebind replaces the listener.
            binding.root.setOnClickListener { view ->
                handleItemClick(view, item, type)
            }
            binding.viewSelect.isVisible = item.isSelected
            binding.tvName.setTextColor(
                ResourceUtils.getColor(
                    if (item.isSelected) {
                        R.color.color_msk_main
                    } else {
                        R.color.color_000000
                    }
                )
            )
            // Type 2 with a non-official item is the only case that shows the more button and the
            // compact trial view. A type 2 official item gets neither.
            binding.ivMore.isVisible = type == 2 && !item.isOfficial
            binding.trialPlayView.pageSource = pageSource
            binding.trialPlayView.setCompact(type == 2 && !item.isOfficial)
            binding.tvName.text = item.name
            // Official items show their description, while the others show a fixed prefix followed
            // by succeedTime.
            binding.tvDesc.text =
                if (item.isOfficial) {
                    item.description
                } else {
                    "生成时间${item.succeedTime}"
                }
            // imageOption is built lazily once per holder and shows the default timbre icon while
            // loading and on error.
            ImageLoader2.getInstance().displayImage(item.coverUrl, binding.ivCover, imageOption)
            // Runs after model is assigned, so a recycled holder's trial view gets the new model
            // before its play state refreshes.
            playTrial()
            binding.ivMore.setOnClickListener { view ->
                handleMoreClick(view, item)
            }
        }

        private fun handleItemClick(view: View, item: TimbreModel, type: Int) {
            // Type 1 hands the item straight to clickListener with no fast-click check. Other
            // types are throttled by FastClickGuard before starting works.
            if (type == 1) {
                clickListener?.invoke(item)
            } else {
                // A click the guard flags as too fast returns without starting works.
                if (FastClickGuard.isFastDoubleClick(view)) return
                CommonWorksAppLike.startWorks(view.context, StringBuilder(""), item)
            }
        }

        private fun handleMoreClick(anchor: View, item: TimbreModel) {
            // Official items never open the popup, even though ivMore visibility already depends
            // on this.
            if (item.isOfficial) {
                return
            }
            // Anchors the popup to the more button, and the chosen row goes to itemClickListener.
            ActionPopup.show(
                anchor.context,
                arrayOf("修改名称", "删除"),
                itemClickListener,
                120,
                999,
                anchor,
                -100,
                -10
            )
        }

        private fun playTrial() {
            model?.let {
                val trialPlayView: TimbreTrialPlayView = binding.trialPlayView
                trialPlayView.curTimbreModel = it
                trialPlayView.refreshPlayState()
            }
        }

    }

}
