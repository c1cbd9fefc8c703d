package com.ralrotec.ivoice.timbre.views.fragment

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.LifecycleDelegateFragment
import app.timbre.binding.TimbreCategoryContentBinding
import app.click.ClickReporter
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.utils.FastClickGuard
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import app.TimbreFeatureFacade
import app.filepicker.FilePickerLauncherProvider
import app.home.RecommendCharacterKeyListModel
import kotlin.math.roundToInt
import multitype.MultiTypeAdapter
import playback.PlaybackListener
import app.common.ResourceUtils

/**
 * 音色分类内容 Fragment。
 */
class TimbreCategoryContentFragment : LifecycleDelegateFragment(), PlaybackListener,
    FilePickerLauncherProvider {
    private var binding: TimbreCategoryContentBinding? = null

    //是否加载过数据
    private var hasLoadedData = false

    //是否有待刷新的操作按钮
    private var actionButtonsUpdatePending = false

    //当前分类
    private var category: TimbreCategoryModel? = null
    private var applyType: TimbreApplyTypeEnum? = null
    private var categoryTimbreId = 0L

    //初始选中的角色 id
    private var initialSelectedCharacterId: Long = 0L

    //初始选中的音色 id
    private var initialSelectedTimbreId: Long = 0L
    private val adapter by lazy { MultiTypeAdapter() }

    // 收藏角色预览区的列表项，isPlaceholder 为 true 时展示占位。
    internal data class CollectedPreviewItem(
        val character: CharacterModel?,
        val isPlaceholder: Boolean
    )

    // 收藏角色预览项的宽度和头像尺寸。
    internal data class PreviewItemSize(
        val itemWidth: Int,
        val avatarSize: Int
    )
    // 收藏角色预览区的 Adapter。
    private inner class CollectedPreviewAdapter :
        RecyclerView.Adapter<CollectedPreviewAdapter.PreviewViewHolder>() {
        private val items = mutableListOf<CollectedPreviewItem>()
        private val imageOptions by lazy {
            ImageLoaderOptions.Builder()
                .placeholder(com.ralrotec.ivoice.common.R.drawable.icon_defult_timbre)
                .error(com.ralrotec.ivoice.common.R.drawable.icon_defult_timbre)
                .centerCrop()
                .build()
        }
        private var previewSize: PreviewItemSize? = null

        /**
         * The list is replaced as a whole and fully rebound. No per-item diff is made.
         */
        fun setItems(newItems: List<CollectedPreviewItem>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        fun updatePreviewSize(recyclerView: RecyclerView) {
            val totalWidth =
                recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight
            // Before the first layout the width is 0, so the previous size is kept until a real
            // measurement arrives.
            if (totalWidth <= 0) return

            // 按可用宽度展示约 4.5 个预览项，头像边长为项宽的 0.7777778 倍。
            val itemWidth = (totalWidth / 4.5f).roundToInt()
            if (itemWidth <= 0) return
            val avatarSize = (itemWidth * 0.7777778f).roundToInt()
            val newSize = PreviewItemSize(itemWidth = itemWidth, avatarSize = avatarSize)
            // Returning on an unchanged size avoids a full rebind every time this is called with
            // the same width.
            if (newSize == previewSize) return

            previewSize = newSize
            // When the list is empty there is nothing to rebind. The stored size is used by the
            // next bind.
            if (items.isNotEmpty()) {
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_timbre_collected_preview, parent, false)
            return PreviewViewHolder(view)
        }

        override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        inner class PreviewViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            private val avatarView: ImageView = view.findViewById(R.id.ivAvatar)
            private val nameCollectedView: View = view.findViewById(R.id.tvNameCollected)
            private val namePlaceholderView: TextView =
                view.findViewById(R.id.tvNamePlaceholder)

            fun bind(item: CollectedPreviewItem) {
                // The size is applied on every bind, because a recycled holder may have been laid
                // out under an older width.
                applySize()
                val character = item.character
                if (item.isPlaceholder || character == null) {
                    avatarView.setImageResource(com.ralrotec.ivoice.common.R.drawable.icon_defult_timbre)
                    avatarView.background = null
                    nameCollectedView.visibility = View.GONE
                    namePlaceholderView.visibility = View.VISIBLE
                    namePlaceholderView.text =
                        ResourceUtils.getString(R.string.text_timbre_layout_item_timbre_collected_preview_text_002)
                    // Holders are recycled, so the listener must be cleared or a placeholder would
                    // still open the character last bound to this holder.
                    itemView.setOnClickListener(null)
                    return
                }
                avatarView.background = null
                ImageLoader2.getInstance().displayImage(
                    character.avatarUrl,
                    avatarView,
                    imageOptions
                )
                nameCollectedView.visibility = View.VISIBLE
                namePlaceholderView.visibility = View.GONE

                (nameCollectedView as? TextView)?.text = character.name
                itemView.setOnClickListener { view ->
                    onItemClick(this@TimbreCategoryContentFragment, character, view)
                }
            }

            private fun applySize() {
                // Until a width has been measured, the sizes from the item layout are left as they
                // are.
                val size = previewSize ?: return
                (itemView.layoutParams as? RecyclerView.LayoutParams)?.let { params ->
                    if (params.width != size.itemWidth) {
                        params.width = size.itemWidth
                        itemView.layoutParams = params
                    }
                }
                avatarView.layoutParams.let { params ->
                    params.width = size.avatarSize
                    params.height = size.avatarSize
                    avatarView.layoutParams = params
                }
            }

            private fun onItemClick(
                fragment: TimbreCategoryContentFragment,
                character: CharacterModel,
                view: View
            ) {
                // Every exit path below calls reportPendingClick, so the view set here is always
                // reported, including ignored clicks.
                ClickReporter.setPendingView(view)
                // 防止快速重复点击。
                if (FastClickGuard.instance.isFastDoubleClick(view)) {
                    ClickReporter.reportPendingClick()
                    return
                }
                // A null binding means the fragment's view is gone, so no page is opened.
                if (fragment.binding == null) {
                    ClickReporter.reportPendingClick()
                    return
                }
                TimbreFeatureFacade.instance.startCharacterPage(
                    view.context,
                    character
                )
                ClickReporter.reportPendingClick()
            }
        }
    }

    private var isFirstLoad = true
    private val seenTermTexts = mutableSetOf<String>()
    private val viewModel by lazy {
        getPresenter()
    }
    private val adapterLazy by lazy {
        createAdapter()
    }
    private var itemList: List<Any>? = null
    private val itemMap = mutableMapOf<Any, Any>()

    // 只对满足 shouldApply 的列表项生效：除第一个满足条件的项外，其余项顶部加上间距。
    private class ConditionalTopSpacingDecoration(
        private val topSpacing: Int,
        private val shouldApply: (Any) -> Boolean
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The Rect is reused across items, so it is cleared first; every early return then
            // leaves zero offsets.
            outRect.setEmpty()
            val adapter = parent.adapter as? MultiTypeAdapter ?: return
            val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION }
                ?: return
            val item = adapter.items.getOrNull(position) ?: return
            if (!shouldApply(item)) return
            // This scans the whole list for each eligible item, so the cost grows with list size.
            // Only the first eligible item keeps top 0, even when ineligible items come before it.
            val firstEligibleItemIndex =
                adapter.items.indexOfFirst { listItem -> shouldApply(listItem) }
            if (position > firstEligibleItemIndex && firstEligibleItemIndex >= 0) {
                outRect.top = topSpacing
            }
        }
    }

    // 网格场景下同时处理横向列间距和纵向行间距，只对 CharacterModel 和 RecommendCharacterKeyListModel 生效。
    private class GridSpacingDecoration(
        private val spanCount: Int,
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Offsets start at zero so that non-grid layouts, unknown positions and other item
            // types get no spacing.
            outRect.set(0, 0, 0, 0)
            val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
            val adapter = parent.adapter as? MultiTypeAdapter ?: return
            val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION }
                ?: return
            val item = adapter.items.getOrNull(position) ?: return
            // Only these two item types get grid spacing. Other rows, such as headers, are left
            // untouched.
            if (item !is CharacterModel && item !is RecommendCharacterKeyListModel) return

            val lp = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
            val half = spacing / 2
            val left = if (lp.spanIndex == 0) 0 else half
            // An item whose span reaches the last column gets no right inset, so a full-width item
            // gets none on either side. Example: spanCount 3, spacing 12 gives the left column
            // 0/6, the middle 6/6 and the right 6/0, so every gap between columns is 12.
            val right = if (lp.spanIndex + lp.spanSize == spanCount) 0 else half
            outRect.left = left
            outRect.right = right

            // Rows are compared by span group, so every item on the same row as the first eligible
            // item gets top 0. All later rows get the full spacing.
            val firstLineItemIndex = adapter.items.indexOfFirst {
                it is CharacterModel || it is RecommendCharacterKeyListModel
            }.takeIf { it >= 0 } ?: return
            val isFirstLine = layoutManager.spanSizeLookup.getSpanGroupIndex(
                position,
                spanCount
            ) == layoutManager.spanSizeLookup.getSpanGroupIndex(firstLineItemIndex, spanCount)
            outRect.top = if (isFirstLine) 0 else spacing
        }
    }

    companion object {
        const val ARG_CATEGORY = "category_data"
        const val ARG_ENABLE_MY_CLONE_ENTRY = "enable_my_clone_entry"
        const val ARG_SHOW_TYPE = "show_type"
        /**
         * These keys are private, so the apply type and the initial selections can only be set
         * through newInstance.
         */
        private const val ARG_APPLY_TYPE = "apply_type"
        const val ARG_DIALOG_OPEN_SOURCE = "dialog_open_source"
        private const val ARG_INITIAL_SELECTED_CHARACTER_ID = "key_initial_selected_character_id"
        private const val ARG_INITIAL_SELECTED_TIMBRE_ID = "key_initial_selected_timbre_id"
        fun newInstance(
            category: TimbreCategoryModel?,
            enableMyCloneEntry: Boolean,
            showType: TimbreShowTypeEnum,
            applyType: TimbreApplyTypeEnum?,
            dialogOpenSource: TimbreDialogOpenSourceEnum?,
            initialSelectedCharacterId: Long,
            initialSelectedTimbreId: Long
        ): TimbreCategoryContentFragment {
            // The show type is stored by its value, while the apply type and open source are put
            // into the bundle as they are.
            return TimbreCategoryContentFragment().apply {
                arguments = bundleOf(
                    ARG_CATEGORY to category,
                    ARG_ENABLE_MY_CLONE_ENTRY to enableMyCloneEntry,
                    ARG_SHOW_TYPE to showType.value,
                    ARG_APPLY_TYPE to applyType,
                    ARG_DIALOG_OPEN_SOURCE to dialogOpenSource,
                    ARG_INITIAL_SELECTED_CHARACTER_ID to initialSelectedCharacterId,
                    ARG_INITIAL_SELECTED_TIMBRE_ID to initialSelectedTimbreId
                )
            }
        }
    }
}
