/*
 * Shows character models in a RecyclerView and repeats the list repeatCount times so that
 * scrolling looks endless. Each adapter position maps back to a model by taking the position
 * modulo the list size. A bind that carries the selection payload only refreshes the selection
 * state, and any other bind redraws the whole item. The loop scroll listener keeps the first
 * visible item away from both ends by jumping one list length at a time. Call submitList with a
 * non-empty list before attachLoopScrollListener, because the listener stores the size it sees
 * when it is attached.
 */
package com.ralrotec.ivoice.common.business.guide

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.models.CharacterDetailModel

/**
 * 角色列表适配器，数据按 repeatCount 重复展示以实现循环滚动。
 */
internal class AttributionCharacterAdapter(
    private val listener: GuideCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val PAYLOAD_SELECTION_CHANGED = "selection_changed"
    }

    init {
        // Stable ids are the raw positions (see getItemId), so each repeated copy of a model gets
        // its own id.
        setHasStableIds(true)
    }

    private var items: List<CharacterDetailModel> = emptyList()
    private var repeatCount = 1
    private var scrollListenerAttached = false

    fun submitList(newList: List<CharacterDetailModel>, repeat: Int) {
        this.items = newList
        // Coercing to at least 1 means a non-empty list always shows at least once.
        this.repeatCount = repeat.coerceAtLeast(1)
        notifyDataSetChanged()
    }

    /**
     * For example, 5 items with repeat 3 give 15 positions.
     */
    override fun getItemCount(): Int =
        if (items.isEmpty()) 0 else items.size * repeatCount

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * 创建列表项视图容器。
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder = createItemHolder(parent, viewType)

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        bindItem(holder as AttributionCharacterViewHolder, position)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        bindItemWithPayloads(holder as AttributionCharacterViewHolder, position, payloads)
    }

    private fun createItemHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AttributionCharacterViewHolder {
        return AttributionCharacterViewHolder(
            AttributionCharacterItemView(parent.context).also { view ->
                view.listener = listener
            },
        )
    }

    private fun bindItem(
        holder: AttributionCharacterViewHolder,
        position: Int,
    ) {
        bindItemWithPayloads(holder, position, emptyList())
    }

    private fun bindItemWithPayloads(
        holder: AttributionCharacterViewHolder,
        position: Int,
        payloads: List<Any>,
    ) {
        // With 5 items, position 12 binds items[2].
        val realIndex = if (items.isEmpty()) 0 else position % items.size
        val itemView = holder.itemView as AttributionCharacterItemView
        // A selection-only change swaps the model and refreshes selection instead of calling the
        // full updateCharacter.
        if (payloads.contains(PAYLOAD_SELECTION_CHANGED)) {
            itemView.character = items[realIndex]
            itemView.refreshSelection()
            return
        }
        itemView.updateCharacter(items[realIndex])
    }

    fun attachLoopScrollListener(recyclerView: RecyclerView) {
        // The listener is added only once, so later submitList calls do not change the size it
        // stored.
        if (scrollListenerAttached) return
        val size = items.size
        // If the list is empty, nothing is attached and the flag stays false, so a later call can
        // still attach the listener.
        if (size == 0) return
        scrollListenerAttached = true
        recyclerView.addOnScrollListener(LoopScrollListener(size))
    }

    class AttributionCharacterViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView)

    private class LoopScrollListener(
        private val size: Int,
    ) : RecyclerView.OnScrollListener() {

        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int,
        ) {
            // Only a LinearLayoutManager gets the loop jumps; any other layout manager is ignored.
            val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val firstVisible = lm.findFirstVisibleItemPosition()
            when {
                // 靠近前段 → 跳到中间
                firstVisible < size / 2 && firstVisible >= 0 -> {
                    val view = lm.findViewByPosition(firstVisible) ?: return
                    val targetPosition = firstVisible + size
                    val targetOffset = view.top
                    lm.scrollToPositionWithOffset(targetPosition, targetOffset)
                }
                // 靠近后段 → 跳到中间
                firstVisible >= size * 2 -> {
                    val view = lm.findViewByPosition(firstVisible) ?: return
                    val targetPosition = firstVisible - size
                    val targetOffset = view.top
                    lm.scrollToPositionWithOffset(targetPosition, targetOffset)
                }
            }
        }
    }
}
