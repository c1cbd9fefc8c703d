/*
 * Shows ProfileOption cells in a RecyclerView with at most one selected at a time. The selection
 * starts at the first option whose value equals the given initial value. Each bound cell gets a
 * click handler that records the new selection and redraws the old and new cells, and callers read
 * selectedOption to get the choice. onCreateViewHolder and onBindViewHolder hand off to
 * createItemViewHolder and bindItem.
 */
package com.ralrotec.ivoice.user.views.profile

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickReporter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import app.user.binding.ProfileGridOptionBinding

class OptionAdapter(
    private val options: List<ProfileOption>,
    initialSelectedValue: String
) : RecyclerView.Adapter<OptionAdapter.OptionViewHolder>() {

    /**
     * Null when no option's value matches. After construction it changes only through cell clicks.
     */
    var selectedOption: ProfileOption? =
        options.firstOrNull { it.value == initialSelectedValue }
        private set

    class OptionViewHolder(
        private val binding: ProfileGridOptionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            option: ProfileOption,
            isSelected: Boolean,
            onItemClick: (ProfileOption) -> Unit
        ) {
            BlockTracer2.enter(14953)
            binding.tvOption.text = option.label
            binding.tvOption.isSelected = isSelected
            // A new listener is set on every bind and replaces the one from the cell's earlier
            // position, so a reused holder reports the option it now shows.
            binding.root.setOnClickListener { view ->
                BlockTracer2.enter(14954)
                // The view is registered with ClickReporter before the callback changes the
                // selection, and the report is sent after it.
                ClickReporter.setPendingView(view)
                onItemClick(option)
                ClickReporter.reportPendingClick(0)
                BlockTracer2.exit(14954)
            }
            BlockTracer2.exit(14953)
        }
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        BlockTracer2.enter(14955)
        // RecyclerView adds the item view itself, so it must not be attached to the parent here.
        val binding = ProfileGridOptionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        val viewHolder = OptionViewHolder(binding)
        BlockTracer2.exit(14955)
        return viewHolder
    }

    override fun getItemCount(): Int {
        BlockTracer2.enter(14957)
        val count = options.size
        BlockTracer2.exit(14957)
        return count
    }

    fun bindItem(holder: OptionViewHolder, position: Int) {
        BlockTracer2.enter(14956)
        val option = options[position]
        holder.bind(
            option = option,
            isSelected = selectedOption?.value == option.value,
            onItemClick = { clickedOption ->
                BlockTracer2.enter(14958)
                val previousValue = selectedOption?.value
                selectedOption = clickedOption
                val previousIndex = options.indexOfFirst { it.value == previousValue }
                if (previousIndex >= 0) {
                    notifyItemChanged(previousIndex)
                }
                notifyItemChanged(position)
                BlockTracer2.exit(14958)
            }
        )
        BlockTracer2.exit(14956)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        BlockTracer2.enter(14959)
        val viewHolder = createItemViewHolder(parent, viewType)
        BlockTracer2.exit(14959)
        return viewHolder
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        BlockTracer2.enter(14960)
        bindItem(holder, position)
        BlockTracer2.exit(14960)
    }
}
