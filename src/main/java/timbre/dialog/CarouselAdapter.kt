/*
 * Supplies a vertical carousel adapter that repeats a list of recommended keys endlessly once it
 * holds more than four entries. Positions map back to list entries by modulo, so the count becomes
 * Int.MAX_VALUE and initialPosition starts far from both ends, on a boundary that shows index 0.
 * Callers set the list and a per-row height. Each of these rebinds everything only when the value
 * really changes. Each holder keeps its bound model, so its one click listener reports the current
 * entry and wraps the callback in ClickReporter calls.
 */
package timbre.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickReporter
import app.timbre.binding.ItemCharacterRecommendKeyBinding
import app.home.RecommendCharacterKeyModel

class CarouselAdapter(
    private val onItemClick: (RecommendCharacterKeyModel, View) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced whole by setItems; compared with ==, so passing an equal list skips the full
     * rebind.
     */
    private var items: List<RecommendCharacterKeyModel> = emptyList()
    /**
     * Zero means unknown; while it stays zero, bind leaves each row's layout params as inflated.
     */
    private var itemHeight: Int = 0

    fun setItems(list: List<RecommendCharacterKeyModel>) {
        if (items == list) {
            return
        }
        items = list
        notifyDataSetChanged()
    }

    fun setItemHeight(height: Int) {
        // Non-positive heights are ignored, so a value from a view that is not yet measured cannot
        // collapse the rows.
        if (height <= 0 || height == itemHeight) {
            return
        }
        itemHeight = height
        notifyDataSetChanged()
    }

    // 从一个很大且对齐到列表首项的位置开始，便于循环轮播
    fun initialPosition(): Int {
        // Four or fewer entries form a plain list starting at 0, the same threshold getItemCount
        // uses.
        if (items.size <= 4) {
            return 0
        }
        val mid = Int.MAX_VALUE / 2
        // Rounds down to a multiple of the size, so the start shows index 0. For example, with 5
        // items, mid is 1073741823, its remainder is 3, and the result is 1073741820.
        return mid - (mid % items.size)
    }

    fun getItem(position: Int): RecommendCharacterKeyModel? {
        if (items.isEmpty()) {
            return null
        }
        // Folds looping positions back into the list; for example, position 1073741822 with 5
        // items gives index 2.
        val index = position % items.size
        return items[index]
    }

    override fun getItemCount(): Int = if (items.size > 4) Int.MAX_VALUE else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemCharacterRecommendKeyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CarouselItemHolder(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (items.isEmpty()) {
            return
        }
        val index = position % items.size
        (holder as CarouselItemHolder).bind(items[index], itemHeight)
    }

    private class CarouselItemHolder(
        private val binding: ItemCharacterRecommendKeyBinding,
        private val onItemClick: (RecommendCharacterKeyModel, View) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        private var item: RecommendCharacterKeyModel? = null

        init {
            // Set once per holder; it reads item at click time, so a recycled holder reports what
            // was bound last, and before any bind only the reporter calls run.
            binding.root.setOnClickListener { view ->
                ClickReporter.setPendingView(view)
                item?.let { current ->
                    onItemClick(current, view)
                }
                ClickReporter.reportPendingClick(0)
            }
        }

        fun bind(model: RecommendCharacterKeyModel, height: Int) {
            item = model
            binding.recommendKeyText.text = model.name
            if (height > 0) {
                val params = binding.root.layoutParams
                // Params are reassigned only on a real change, because assigning them asks for a
                // new layout.
                if (params.height != height) {
                    params.height = height
                    binding.root.layoutParams = params
                }
            }
        }
    }
}
