/*
 * Shows template cards in a RecyclerView and tracks one selected template by id. setItems replaces
 * the whole list and redraws every row. setSelectedId redraws only the old and new selected rows
 * with a "select" payload, which bindPayloads sends to updateSelection instead of a full rebind.
 * Each bound card takes its cover from a URL, else a resource, else a placeholder, and a tap
 * reports the click around the onClick callback.
 */
package app.works.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickReporter
import app.ui.binding3.GenerateTemplateItemBinding
import callback.BooleanCallback
import com.ralrotec.ivoice.works.R
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.library.ImageLoader2
import copywriting.TemplateCreateItem
import density.DensityUtils as DisplayUtil

class TemplateAdapter(private val onClick: (TemplateCreateItem) -> Unit) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val items = ArrayList<TemplateCreateItem>()
  /**
   * Starts at 0, so before setItems or setSelectedId any item with id 0 is drawn as selected.
   */
  private var selectedId: Long = 0
  /**
   * Built once on first use and shared by every row.
   */
  private val options: ImageLoaderOptions by lazy { createOptions() }

  override fun getItemCount(): Int = items.size

  fun setItems(list: List<TemplateCreateItem>, selected: Long) {
    items.clear()
    items.addAll(list)
    selectedId = selected
    notifyDataSetChanged()
  }

  fun setSelectedId(id: Long) {
    if (selectedId == id) return
    val oldId = selectedId
    selectedId = id
    // Only the previously and newly selected items need to refresh their selection state
    items.forEachIndexed { index, item ->
      if (item.id == oldId || item.id == id) {
        // For example, moving from id 5 to id 9 notifies the two rows holding those ids; rows with
        // duplicate ids are each notified.
        notifyItemChanged(index, BIND_PAYLOADS_SELECT)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return createItemHolder(parent, viewType)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast holds because createItemHolder only returns ItemViewHolder.
    bindItem(holder as ItemViewHolder, position)
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int,
    payloads: MutableList<Any>
  ) {
    bindPayloads(holder as ItemViewHolder, position, payloads)
  }

  fun createItemHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    val binding = GenerateTemplateItemBinding.inflate(
      LayoutInflater.from(parent.context),
      parent,
      false
    )
    return ItemViewHolder(binding)
  }

  fun bindItem(holder: ItemViewHolder, paramInt: Int) {
    holder.bind(items[paramInt])
  }

  fun bindPayloads(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
    if (payloads.contains(BIND_PAYLOADS_SELECT)) {
      holder.updateSelection(items[position])
    } else {
      // Without the select payload, the base implementation falls through to the two-argument
      // onBindViewHolder, which does a full bind.
      super.onBindViewHolder(holder, position, payloads)
    }
  }

  @JvmName("optionsOf")
  private fun getOptions(): ImageLoaderOptions {
    return options
  }

  private fun createOptions(): ImageLoaderOptions {
    val placeholder = R.drawable.bg_generate_template_placeholder
    return ImageLoaderOptions.Builder()
      .centerCrop()
      .placeholder(placeholder)
      .error(placeholder)
      .roundCorner(DisplayUtil.dp2px(12.0f))
      .build()
  }


  inner class ItemViewHolder(private val binding: GenerateTemplateItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    private fun onItemClick(v: View, item: TemplateCreateItem) {
      // The pending view is set before onClick runs and reported after it, so the report is tied
      // to the tapped view.
      ClickReporter.setPendingView(v)
      onClick(item)
      ClickReporter.reportPendingClick(0)
    }

    fun bind(item: TemplateCreateItem) {
      binding.nameText.text = item.name
      updateSelection(item)
      // A non-blank coverUrl wins over coverRes; a blank URL with a coverRes of 0 falls back to
      // the placeholder drawable.
      when {
        item.coverUrl.isNotBlank() -> ImageLoader2.getInstance()
          .displayImage(item.coverUrl, binding.cover, getOptions())
        item.coverRes != 0 -> ImageLoader2.getInstance().loadRes(item.coverRes, binding.cover, getOptions())
        else -> binding.cover.setImageResource(R.drawable.bg_generate_template_placeholder)
      }
      // The listener captures this item, so rebinding the holder with another item replaces it.
      binding.root.setOnClickListener { v -> onItemClick(v, item) }
    }

    fun updateSelection(item: TemplateCreateItem) {
      val selected = item.id == selectedId
      // Unselected cards are drawn at half opacity.
      binding.root.alpha = if (selected) 1f else 0.5f
      binding.selectedView.visibility = if (selected) View.VISIBLE else View.GONE
    }
  }

  companion object {
    private const val BIND_PAYLOADS_SELECT = "select"
  }
}
