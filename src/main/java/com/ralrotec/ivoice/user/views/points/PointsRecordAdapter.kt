/*
 * Shows points records in a RecyclerView, styling the rows so that together they look like one
 * rounded card. setItems replaces the whole list and redraws every row, and getItems hands out a
 * copy. Each bind gets the row's position and the list size, so the row can choose a top, middle,
 * bottom or single-card background and decide whether to show a divider.
 */
package com.ralrotec.ivoice.user.views.points

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.user.binding.PointsRecordItemBinding
import com.ralrotec.ivoice.common.R

class PointsRecordAdapter : RecyclerView.Adapter<PointsRecordAdapter.PointsRecordViewHolder>() {
    private val items = mutableListOf<PointsRecordUiModel>()

    fun setItems(newItems: List<PointsRecordUiModel>) {
        items.clear()
        items.addAll(newItems)
        // A full redraw is needed because each row's background and divider depend on the list
        // size and on which row is last.
        notifyDataSetChanged()
    }

    /**
     * toList returns a new list, so callers cannot change the adapter's backing list.
     */
    fun getItems(): List<PointsRecordUiModel> = items.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointsRecordViewHolder {
        val binding = PointsRecordItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PointsRecordViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PointsRecordViewHolder, position: Int) {
        holder.bind(
            item = items[position],
            position = position,
            size = items.size,
            isLast = position == items.lastIndex,
        )
    }

    override fun getItemCount(): Int = items.size

    class PointsRecordViewHolder(
        private val binding: PointsRecordItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PointsRecordUiModel, position: Int, size: Int, isLast: Boolean) {
            binding.tvRecordTitle.text = item.title
            binding.tvRecordTime.text = item.time
            binding.tvRecordAmount.text = item.amount
            binding.tvRecordAmount.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (item.isIncome) R.color.color_msk_main else R.color.color_081c52,
                ),
            )
            binding.container.setBackgroundResource(
                when {
                    // The order of checks matters. With one item, position 0 is also the last
                    // index, so checking size first gives it a fully rounded background instead of
                    // a top one.
                    size == 1 -> R.drawable.bg_ffffff_corners_16dp
                    position == 0 -> com.ralrotec.ivoice.user.R.drawable.bg_points_record_top
                    isLast -> com.ralrotec.ivoice.user.R.drawable.bg_points_record_bottom
                    else -> com.ralrotec.ivoice.user.R.drawable.bg_points_record_middle
                },
            )
            // Only the last row has no divider, so no line appears under the card's bottom edge.
            binding.divider.isVisible = isLast.not()
        }
    }
}
