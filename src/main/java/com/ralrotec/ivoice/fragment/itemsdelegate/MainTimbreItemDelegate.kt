/*
 * Builds the row for the user's timbres, showing either a clone-timbre entry when the user has
 * none or a horizontal list of their timbres. The delegate only inflates the binding and passes
 * the showCloneTimbre callback to each holder. The holder sets up the list and the click handlers
 * once in init, and bindData switches between the two layouts on each bind.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.ItemDelegate
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.timbre.views.TimbreLibActivity
import com.ralrotec.ivoice.utils.CloneGuide
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.FastClickChecker
import com.ralrotec.ivoice.utils.tracker.Tracker
import items.MainTimbreItem
import databinding.ItemMainTimbreBinding
import tracking.ClickTracker

class MainTimbreItemDelegate(val showCloneTimbre: (View) -> Unit) : ItemDelegate() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(context, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        val h = holder as ViewHolder
        val m = item as MainTimbreItem
        bindHolder(h, m)
    }

    fun bindHolder(holder: ViewHolder, item: MainTimbreItem) {
        holder.bindData(item)
    }

    fun createHolder(context: Context, parent: ViewGroup): MainTimbreItemDelegate.ViewHolder {
        val itemBinding = ItemMainTimbreBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )

        return ViewHolder(itemBinding, showCloneTimbre)
    }

    class ViewHolder(
        val binding: ItemMainTimbreBinding,
        val showCloneTimbre: (View) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        var myTimbreItems = arrayListOf<TimbreModel>()

        private val adapter by lazy { MultiTypeAdapter(myTimbreItems) }

        init {
            binding.layoutMyTimbre.myTimbreList.run {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                // MainMyTimbreSubItemDelegate renders every TimbreModel in the list, including the
                // add entry.
                adapter.register(TimbreModel::class.java, MainMyTimbreSubItemDelegate())
                // Refresh and load-more are turned off, so the list changes only through
                // updateMyTimbreList.
                setRefreshEnabled(false)
                setLoadMoreEnabled(false)
                setAdapter(adapter)
            }

            // This button forwards to cloneGuideButton, so both buttons share its fast-click
            // guard, the CloneGuide reset and the navigation. One tap here records two clicks: the
            // outer one and the forwarded one.
            binding.layoutCloneTimbre.cloneTimbreButton.setOnClickListener {
                ClickTracker.recordClick(it)
                binding.layoutCloneTimbre.cloneGuideButton.performClick()
                ClickTracker.finishClick(0)
            }
            binding.layoutCloneTimbre.cloneGuideButton.setOnClickListener {
                ClickTracker.recordClick(it)
                if (FastClickGuard.isFastDoubleClick(it)) {
                    ClickTracker.finishClick(0)
                    return@setOnClickListener
                }
                CloneGuide.reset()
                CloneTimbreActivity.start(it.context)
                Tracker.track("AC2025080703", "推荐页", "克隆引导")
                ClickTracker.finishClick(0)
            }
            // Two separate rapid-tap checks must both pass before the timbre library opens, and
            // either check alone ends the click record and returns.
            binding.layoutMyTimbre.root.setOnClickListener {
                ClickTracker.recordClick(it)
                if (FastClickGuard.isFastDoubleClick(it)) {
                    ClickTracker.finishClick(0)
                    return@setOnClickListener
                }
                if (FastClickChecker.isFastClick(it)) {
                    ClickTracker.finishClick(0)
                    return@setOnClickListener
                }
                TimbreLibActivity.start(it.context)
                ClickTracker.finishClick(0)
            }
        }

        /**
         * Visibility follows item.timbres. When the list is empty, the clone entry shows and
         * showCloneTimbre is called with its root on every such bind. When it is not empty, the
         * list and its shadow show instead. The list is refreshed in both cases.
         */
        fun bindData(item: MainTimbreItem) {
            binding.flCloneTimbre.isVisible = item.timbres.isEmpty()
            binding.layoutCloneTimbre.root.isVisible = item.timbres.isEmpty()
            if (item.timbres.isEmpty()) {
                showCloneTimbre.invoke(binding.layoutCloneTimbre.root)
            }
            binding.layoutMyTimbre.root.isVisible = item.timbres.isNotEmpty()
            binding.shadowLayout.isVisible = item.timbres.isNotEmpty()

            // 刷新音色列表
            updateMyTimbreList(item)
        }

        // 列表首项：新增音色入口
        val cloneTimbreModel = TimbreModel().apply {
            name = "新增音色"
            isCloneTimbreEnter = true
        }

        /**
         * Each time, setData receives a new list with the shared cloneTimbreModel first and then
         * the timbres. So 3 timbres give 4 entries, and an empty list still shows the add entry on
         * its own.
         */
        fun updateMyTimbreList(item: MainTimbreItem) {
            binding.layoutMyTimbre.myTimbreList.setData(arrayListOf<TimbreModel>().apply {
                add(cloneTimbreModel)
                addAll(item.timbres)
            } as List<Any>, false)
        }
    }
}
