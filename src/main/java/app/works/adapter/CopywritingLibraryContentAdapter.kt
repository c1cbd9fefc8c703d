/*
 * Shows a library's copywriting entries in a RecyclerView. Each entry is collapsed to two lines,
 * with an expand/retract toggle and an optional original/translation switch. setData replaces the
 * list and clears the exposure record, while addData appends with a range insert. Each holder
 * binds its bean and then posts a layout check that decides whether the toggle appears. Expand and
 * translation state live on the beans themselves, so a click flips the flag and rebinds that row.
 * Exposures are reported once per content id until the next setData, and a tap on the text reports
 * the entry as applied and hands it to the listener.
 */
package app.works.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickReporter
import app.ui.binding3.CopywritingLibraryContentBinding2 as CopywritingLibraryContentBinding
import callback.BooleanCallback
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.utils.CopywritingTracker
import com.dorvinia.cylavik.lzlogan.Logz
import copywriting.CopywritingLibraryContentBean

/**
 * 文案库内容列表适配器
 */
class CopywritingLibraryContentAdapter (
    private val libraryId: String?
) : RecyclerView.Adapter<CopywritingLibraryContentAdapter.CopywritingContentViewHolder>() {

    /**
     * The list is swapped for a new one rather than edited in place, and row positions index into
     * it directly.
     */
    private var items: List<CopywritingLibraryContentBean> = emptyList()
    /**
     * Content ids already reported as exposed. Only setData clears this set, so rows appended by
     * addData keep the earlier records.
     */
    private val exposedIds = LinkedHashSet<Long>()
    private var listener: BooleanCallback? = null

    companion object {
        /**
         * The line count of a collapsed entry, and also the threshold that isTextEllipsized
         * compares the line count against.
         */
        private const val MAX_LINES = 2
    }

    /**
     * 设置数据
     */
    fun setData(list: List<CopywritingLibraryContentBean>) {
        Logz.tag("CopywritingLibraryContentAdapter").d("setData list=${list.size} newSize=${items.size}")
        // Lists compare element by element, so passing an equal list skips the rebind and keeps
        // the exposure record.
        if(this.items == list){
            return
        }
        this.items = list
        exposedIds.clear()
        notifyDataSetChanged()
    }

    /**
     * 追加数据
     */
    fun addData(list: List<CopywritingLibraryContentBean>) {
        if (list.isEmpty()) return
        val oldSize = items.size
        // Builds a new concatenated list and notifies only the appended range, so existing rows
        // stay bound; for example, 20 old items plus 10 new ones inserts positions 20 to 29.
        items = items + list
        Logz.tag("CopywritingLibraryContentAdapter").d("addData oldSize=$oldSize list=${list.size} newSize=${items.size}")
        notifyItemRangeInserted(oldSize, list.size)
    }

    /**
     * 设置点击监听器
     */
    fun setListener(listener: BooleanCallback) {
        this.listener = listener
    }

    /** The same listener for callers that take the clicked item as its bean. */
    fun setListener(listener: (CopywritingLibraryContentBean) -> Unit) {
        // Wraps the lambda in a BooleanCallback and casts its argument to the bean. The listener
        // is invoked only by onContentClick, which passes items[position].
        setListener(BooleanCallback { listener(it as CopywritingLibraryContentBean) })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CopywritingContentViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    protected fun createItemViewHolder(parent: ViewGroup, viewType: Int): CopywritingContentViewHolder {
        val binding = CopywritingLibraryContentBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CopywritingContentViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CopywritingContentViewHolder, position: Int) {
        bindItem(holder, position)
    }

    protected fun bindItem(holder: CopywritingContentViewHolder, position: Int) {
        holder.bindItem(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * 上报单个文案曝光
     */
    fun reportExposure(holder: CopywritingContentViewHolder) {
        val position = holder.adapterPosition
        // adapterPosition is NO_POSITION while the holder has no current position, and the size
        // check covers a holder that outlives a shorter list.
        if (position == RecyclerView.NO_POSITION || position >= items.size) return
        val item = items[position]
        // Each content id is reported at most once until setData clears the set.
        if (exposedIds.contains(item.contentId)) return

        val view = holder.itemView
        // isShown also requires the view to be attached and every ancestor to be visible.
        if (!view.isShown || view.visibility != View.VISIBLE) {
            return
        }
        val location = Rect()
        view.getGlobalVisibleRect(location)
        // A zero-sized global rect means no part of the row is on screen, for example when it has
        // scrolled out or is clipped away.
        if (location.height() <= 0 || location.width() <= 0) {
            return
        }

        // The id is recorded only after every visibility check passes, so a row skipped now can
        // still be reported on a later pass.
        exposedIds.add(item.contentId)
        CopywritingTracker.trackCopyUsed(libraryId, item.contentId)
    }

    /**
     * 上报当前可见范围文案曝光
     */
    fun reportVisibleExposures(recyclerView: RecyclerView) {
        // Only LinearLayoutManager and its subclasses give first and last visible positions; with
        // any other manager this method does nothing.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // Both values are NO_POSITION when the list is empty or not yet laid out.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return
        }
        for (position in first..last) {
            // Visible positions can run past items right after the adapter shrinks, so the loop
            // stops there.
            if (position >= items.size) break
            val contentId = items[position].contentId
            if (exposedIds.contains(contentId)) continue
            // Positions whose holder is not laid out yet are skipped, and reportExposure checks
            // position and visibility again.
            val holder = recyclerView.findViewHolderForAdapterPosition(position) as? CopywritingContentViewHolder
                ?: continue
            reportExposure(holder)
        }
    }

    /**
     * Returns true when the text runs past MAX_LINES or its last line is ellipsized. For example,
     * an expanded 5-line entry gives 5 > 2 and keeps its retract toggle. A null layout, before the
     * first measure, counts as not ellipsized.
     */
    fun TextView.isTextEllipsized(): Boolean {
        val layout = layout ?: return false
        val lines = layout.lineCount
        return lines > 0
                && (lines > MAX_LINES || layout.getEllipsisCount(lines - 1) > 0)
    }

    /**
     * Holds one row's binding. Its click handlers read the adapter position at click time instead
     * of capturing the bound item.
     */
    inner class CopywritingContentViewHolder(
        val binding: CopywritingLibraryContentBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are attached once per holder, not on each bind, which is why they look up the
         * item through adapterPosition.
         */
        init {
            // 绑定点击事件
            binding.useText.setOnClickListener {
                onContentClick(it)
            }
            binding.tvTranslationOrOriginal.setOnClickListener {
                onTranslationToggle(it)
            }
            binding.tvOperation.setOnClickListener {
                onExpandToggle(it)
            }
            binding.tvOperationIcon.setOnClickListener {
                onOperationClick(it)
            }
        }

        private fun onContentClick(view: View) {
            // Every path, including the early return on an unbound position, follows
            // setPendingView with reportPendingClick(0).
            ClickReporter.setPendingView(view)
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                ClickReporter.reportPendingClick(0)
                return
            }
            CopywritingTracker.trackCopyApplied(libraryId, items[position].contentId)
            listener?.invoke(items[position])
            ClickReporter.reportPendingClick(0)
        }

        private fun onTranslationToggle(view: View) {
            ClickReporter.setPendingView(view)
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                ClickReporter.reportPendingClick(0)
                return
            }
            val item = items[position]
            // The flag lives on the bean, so the choice survives recycling, and notifyItemChanged
            // rebinds this row to swap the text and the button label.
            item.isShowTranslation = !item.isShowTranslation
            CopywritingTracker.trackCopyTranslationToggle(libraryId, item.contentId, item.isShowTranslation)
            notifyItemChanged(position)
            ClickReporter.reportPendingClick(0)
        }

        private fun onExpandToggle(view: View) {
            ClickReporter.setPendingView(view)
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                ClickReporter.reportPendingClick(0)
                return
            }
            val item = items[position]
            // Flipping isExpanded and rebinding lets the posted updateContentLayout set maxLines
            // and the toggle label.
            item.isExpanded = !item.isExpanded
            notifyItemChanged(position)
            ClickReporter.reportPendingClick(0)
        }

        private fun onOperationClick(view: View) {
            ClickReporter.setPendingView(view)
            // Sends the icon tap through the text's click handler, so both share onExpandToggle.
            // That handler sets and reports its own pending click before this one reports.
            binding.tvOperation.performClick()
            ClickReporter.reportPendingClick(0)
        }

        fun bindItem(item: CopywritingLibraryContentBean) {
            // 设置翻译按钮
            if (item.isExistTranslation) {
                // The switch shows only when the entry is flagged as having a translation and the
                // translation text is non-empty.
                val hasTranslation = !item.translationText.isNullOrEmpty()
                binding.tvTranslationOrOriginal.visibility = if (hasTranslation) View.VISIBLE else View.GONE
            } else {
                binding.tvTranslationOrOriginal.visibility = View.GONE
            }

            // 设置内容和按钮文案
            if (item.isShowTranslation) {
                // While the translation is shown, the button offers the original, and the reverse
                // otherwise.
                binding.tvContent.text = item.translationText
                binding.tvTranslationOrOriginal.text = binding.tvTranslationOrOriginal.context.getString(R.string.string_original_text)
            } else {
                binding.tvContent.text = item.text
                binding.tvTranslationOrOriginal.text = binding.tvTranslationOrOriginal.context.getString(R.string.string_translation)
            }

            // 设置来源描述
            binding.sourceText.text = item.description

            // 根据布局结果动态调整展开布局
            binding.tvContent.post {
                // Posted so it runs after the text view has laid out the new text. Run directly,
                // isTextEllipsized could see a missing or stale layout.
                updateContentLayout(binding, item)
            }
        }

        /**
         * 根据文本布局结果更新展开布局
         */
        private fun updateContentLayout(binding: CopywritingLibraryContentBinding, item: CopywritingLibraryContentBean) {
            // The check uses the current maxLines, which may be left over from this holder's
            // previous bind. An expanded row measures all its lines, so a count above MAX_LINES
            // still shows the toggle.
            val isEllipsized = binding.tvContent.isTextEllipsized()

            if (isEllipsized) {
                binding.tvOperation.visibility = View.VISIBLE
                binding.tvOperationIcon.visibility = View.VISIBLE
                if (item.isExpanded) {
                    // Unlimited lines while the entry is expanded, with the toggle switched to
                    // retract.
                    binding.tvContent.maxLines = Int.MAX_VALUE
                    binding.tvOperation.text = binding.tvOperation.context.getString(R.string.string_copywriting_retract)
                    binding.tvOperationIcon.setImageResource(R.drawable.icon_copywriting_library_content_retract)
                } else {
                    binding.tvContent.maxLines = MAX_LINES
                    binding.tvOperation.text = binding.tvOperation.context.getString(R.string.string_copywriting_expand)
                    binding.tvOperationIcon.setImageResource(R.drawable.icon_copywriting_library_content_expand)
                }
            } else {
                // Short text needs no toggle, and maxLines is reset in case this recycled holder
                // last showed an expanded entry.
                binding.tvOperation.visibility = View.GONE
                binding.tvOperationIcon.visibility = View.GONE
                binding.tvContent.maxLines = MAX_LINES
            }
        }
    }
}

// The binding's fields under the view ids that this adapter names them by.
private val CopywritingLibraryContentBinding.tvContent get() = contentText
private val CopywritingLibraryContentBinding.tvOperation get() = operationText
private val CopywritingLibraryContentBinding.tvOperationIcon get() = operationIcon
private val CopywritingLibraryContentBinding.tvTranslationOrOriginal get() = translationText
