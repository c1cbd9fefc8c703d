/*
 * Shows a horizontal row of character items inside a ConstraintLayout, or, when the flag read from
 * its attributes is true, only an empty layout. In list mode the constructor wires the adapter's
 * two delegates, turns off refresh and load-more, shows nine skeleton placeholders, and sizes the
 * list height from the measured item size on every layout change. Tapping "more" notifies the
 * listener, posts an EventBus event and records a click. Attaching adds a touch listener to the
 * RecyclerView and detaching removes it. Every use of binding checks that it was inflated first.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.business.event.EventStatus
import com.ralrotec.ivoice.common.business.event.TimestampedFlags
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.fragment.itemsdelegate.ItemsDelegateListener
import com.ralrotec.ivoice.fragment.itemsdelegate.SquareSubItemCharacterDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.SquareSubItemDelegate
import com.ralrotec.ivoice.utils.ItemSizeCalculator
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.tracker.EventTracker
import app.ui.binding.EmptyBinding
import app.ui.binding.RefreshListBinding
import org.greenrobot.eventbus.EventBus
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import skeleton.SkeletonBean

class MainHomeTimbreSquareLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var binding: RefreshListBinding
    /**
     * Evaluated during init, so the constructor's attrs decide once which layout is inflated. When
     * it is true, binding is never assigned.
     */
    private val isLegacyLayout: Boolean by lazy {
        readBooleanAttr(attrs)
    }
    /**
     * Item width that the list height was last sized for. Starting at 0 makes the first non-zero
     * width resize the list.
     */
    private var lastWidth = 0
    var listener: ItemsDelegateListener? = null
    private var scrollListener: RecyclerView.OnItemTouchListener? = null
    var characterList: ArrayList<CharacterModel> = ArrayList()
    /**
     * Lazy, so the adapter is first built in init, over the list held in characterList at that
     * moment.
     */
    val adapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter(characterList)
    }

    init {
        tag = "MainHomeTimbreSquareLayout"
        if (isLegacyLayout) {
            EmptyBinding.inflate(LayoutInflater.from(context), this)
        } else {
            binding = RefreshListBinding.inflate(LayoutInflater.from(context), this)
            binding.refreshLayout.setLayoutManager(
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            )
            // CharacterModel rows and SkeletonBean placeholders each get their own delegate, so
            // the placeholder list and the real list can share this adapter.
            adapter.register(CharacterModel::class.java, SquareSubItemCharacterDelegate())
            adapter.register(SkeletonBean::class.java, SquareSubItemDelegate())
            binding.refreshLayout.setRefreshEnabled(false)
            binding.refreshLayout.setLoadMoreEnabled(false)
            binding.refreshLayout.setAdapter(adapter)
            val recyclerView = binding.refreshLayout.recyclerView
            recyclerView.clipToPadding = false
            // Runs on every layout. Changing the height causes another layout, but the lastWidth
            // check makes that second pass return early, so the two do not loop.
            recyclerView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                updateRecyclerHeight()
            }
            // Posted so that the first sizing happens after the list has been laid out and has a
            // width.
            binding.refreshLayout.post { updateRecyclerHeight() }
            // The 800 ms debounce drops repeated taps. The listener, the EventBus post and the
            // click report run in that order.
            binding.llMore.setDebouncedClickListener(800L) {
                listener?.handleEvent(TimestampedFlags(0L, 0, false, true))
                EventBus.getDefault().post(EventStatus(1))
                reportMoreClick()
            }
            // Skeleton placeholders shown until the real list is loaded
            val list = ArrayList<SkeletonBean>(9)
            // Nine SkeletonBean items fill the row before any CharacterModel data arrives.
            for (i in 0 until 9) {
                list.add(SkeletonBean())
            }
            binding.refreshLayout.setData(list, false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In legacy mode nothing is inflated, so no touch listener is added.
        if (!::binding.isInitialized) {
            return
        }
        // The returned listener is kept so that detaching removes this same instance.
        scrollListener = ParentTouchUtils.addDisallowInterceptListener(
            binding.refreshLayout.recyclerView
        )
    }

    override fun onDetachedFromWindow() {
        val currentListener = scrollListener
        if (currentListener != null && ::binding.isInitialized) {
            ParentTouchUtils.removeRecyclerListener(
                binding.refreshLayout.recyclerView,
                currentListener
            )
        }
        super.onDetachedFromWindow()
    }

    private fun reportMoreClick() {
        EventTracker.trackAppClick(
            action_id = "AC2025080704",
            page_id = "推荐页",
            content = "更多",
            content_tag = "音色库",
            source = "官方"
        )
    }

    /**
     * Sets the refresh layout's height to the computed list height, only when the item width has
     * changed. For example, widths 120, 120, 140 give two resizes, because the repeated 120
     * returns early.
     */
    private fun updateRecyclerHeight() {
        if (!::binding.isInitialized) {
            return
        }
        val recyclerView = binding.refreshLayout.recyclerView
        // If no size can be computed yet, both the height and lastWidth stay unchanged, so a later
        // layout tries again.
        val itemSize = ItemSizeCalculator.getCompactItemSize(recyclerView) ?: return
        if (itemSize.itemWidth == lastWidth) {
            return
        }
        lastWidth = itemSize.itemWidth
        binding.refreshLayout.updateLayoutParams {
            height = itemSize.listHeight
        }
    }
}

// The "more" entry is the binding's row container.
private val RefreshListBinding.llMore get() = container
