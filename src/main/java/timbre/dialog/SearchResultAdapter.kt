/*
 * Shows search suggestions with the query's match highlighted, and uses ListAdapter so submitted
 * lists are diffed off the main thread. Rows are matched by reportData and redrawn when the beans
 * differ. The query and both colors live in the adapter, and holders read the colors through
 * lambdas at bind time. So setColors affects only rows bound later, while setQuery rebinds every
 * current row. Each click is wrapped in ClickReporter's pending-view calls around the callback.
 */
package timbre.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickReporter
import com.ralrotec.ivoice.timbre.search.SearchHighlighter
import com.ralrotec.ivoice.timbre.search.SearchKeywordBean2
import app.timbre.binding.ItemTimbreSearchSuggestionBinding

class SearchResultAdapter(
    private var query: String,
    private val onItemClick: (SearchKeywordBean2) -> Unit
) : ListAdapter<SearchKeywordBean2, SearchResultAdapter.SearchResultHolder>(SearchDiffCallback) {

    private var highlightColor: Int = 0
    private var restColor: Int = 0

    /**
     * Every shown row depends on the query through its highlight, so all rows are rebound; an
     * empty list skips the notify.
     */
    fun setQuery(q: String) {
        query = q
        if (itemCount > 0) {
            notifyDataSetChanged()
        }
    }

    /**
     * Nothing is rebound here; existing rows keep their old colors until their next bind, such as
     * after setQuery.
     */
    fun setColors(highlight: Int, rest: Int) {
        highlightColor = highlight
        restColor = rest
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultHolder {
        val binding = ItemTimbreSearchSuggestionBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // Lambdas instead of values, so a holder created before setColors still picks up the new
        // colors on its next bind.
        return SearchResultHolder(binding, onItemClick, { highlightColor }, { restColor })
    }

    override fun onBindViewHolder(holder: SearchResultHolder, position: Int) {
        holder.bind(getItem(position), query)
    }

    private object SearchDiffCallback : DiffUtil.ItemCallback<SearchKeywordBean2>() {
        override fun areItemsTheSame(oldItem: SearchKeywordBean2, newItem: SearchKeywordBean2): Boolean {
            // Equal reportData marks the same row, so a bean whose other fields changed is updated
            // in place rather than removed and inserted.
            return oldItem.reportData == newItem.reportData
        }

        override fun areContentsTheSame(oldItem: SearchKeywordBean2, newItem: SearchKeywordBean2): Boolean {
            // Uses the bean's equals; any difference rebinds the row with the current query and
            // colors.
            return oldItem == newItem
        }
    }

    class SearchResultHolder(
        private val binding: ItemTimbreSearchSuggestionBinding,
        private val onItemClick: (SearchKeywordBean2) -> Unit,
        private val highlightColor: () -> Int,
        private val restColor: () -> Int
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(keyword: SearchKeywordBean2, query: String) {
            binding.tvKeyword.text = SearchHighlighter.highlightMatch(
                keyword.keyword,
                query,
                highlightColor(),
                restColor()
            )
            // Replaced on every bind, so the listener always captures the keyword now shown.
            binding.root.setOnClickListener { view ->
                ClickReporter.setPendingView(view)
                onItemClick(keyword)
                ClickReporter.reportPendingClick(0)
            }
        }
    }
}
