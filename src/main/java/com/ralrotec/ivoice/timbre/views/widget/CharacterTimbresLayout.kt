/*
 * Shows a character's timbres as a horizontal list where one row can be selected, with clone, edit
 * and quota controls around it. Callers register callbacks through the on… properties, then push
 * data through updateCharacter or setCharacterAndItems. Both store the character and items,
 * refresh which controls are visible, and hand the rows to the inner adapter, which picks the
 * selected row and redraws. Row taps pass through the view holder to selectPosition and then to
 * the registered callbacks. A touch listener on the list decides, once per gesture, whether the
 * parent may take over the touch.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.timbre.binding.LayoutCharacterDetailsTimbreBinding
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.model.CharacterCreationSceneConfig.PreviewSceneConfig
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterTimbreUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import kotlin.math.abs
import kotlin.math.max

class CharacterTimbresLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutCharacterDetailsTimbreBinding.inflate(LayoutInflater.from(context), this, true)
    private val timbreAdapter = TimbreAdapter()
    /**
     * Minimum movement in pixels before a gesture counts as a drag; handleTouchEvent compares the
     * larger of the two axis distances against it.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * The last character and rows passed in; updateVisibility reads the character, and
     * updateCharacter compares its id to decide whether to keep the selection.
     */
    private var character: CharacterDetailModel? = null
    private var items: List<CharacterDetailsTimbreItemModel> = emptyList()
    private var timbreClickListener: ((CharacterDetailsTimbreItemModel) -> Unit)? = null
    private var timbrePreviewClickListener: ((CharacterDetailsTimbreItemModel) -> Unit)? = null
    private var submitPreviewClickListener: ((View, CharacterDetailsTimbreItemModel) -> Unit)? = null
    private var toCloneClickListener: (() -> Unit)? = null
    private var editClickListener: (() -> Unit)? = null
    private var showConfirmDialogAction: (() -> Unit)? = null
    private var previewSceneConfig: PreviewSceneConfig? = null

    /**
     * Where the current gesture started, and whether its direction has been decided yet;
     * ACTION_DOWN resets all three.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var isDragging = false

    init {
        binding.rvTimbres.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvTimbres.adapter = timbreAdapter
        // With no item animator, the notifyItemChanged calls from selectPosition redraw rows
        // without change animations.
        binding.rvTimbres.itemAnimator = null
        binding.rvTimbres.addItemDecoration(ItemSpacingDecoration(context))

        // Returning false leaves the event to the RecyclerView's own scrolling; this listener only
        // steers whether the parent may intercept.
        binding.rvTimbres.setOnTouchListener { _, event ->
            handleTouchEvent(event)
            false
        }

        binding.ivToCloneTimbreV2.setDebouncedClickListener {
            toCloneClickListener?.invoke()
        }

        binding.ivToEditTimbreV2.setDebouncedClickListener {
            editClickListener?.invoke()
        }

        binding.imageCloneTimbreCountLimitInfo.setDebouncedClickListener {
            showConfirmDialogAction?.invoke()
        }

        binding.tvTimbreCountLimit.setDebouncedClickListener {
            showConfirmDialogAction?.invoke()
        }
    }

    var onEditClick: (() -> Unit)?
        get() = editClickListener
        set(value) {
            editClickListener = value
        }
    var onSubmitPreviewClick: ((View, CharacterDetailsTimbreItemModel) -> Unit)?
        get() = submitPreviewClickListener
        set(value) {
            submitPreviewClickListener = value
        }
    var onTimbreClick: ((CharacterDetailsTimbreItemModel) -> Unit)?
        get() = timbreClickListener
        set(value) {
            timbreClickListener = value
        }
    var onTimbrePreviewClick: ((CharacterDetailsTimbreItemModel) -> Unit)?
        get() = timbrePreviewClickListener
        set(value) {
            timbrePreviewClickListener = value
        }
    var onToCloneClick: (() -> Unit)?
        get() = toCloneClickListener
        set(value) {
            toCloneClickListener = value
        }
    var showConfirmDialog: (() -> Unit)?
        get() = showConfirmDialogAction
        set(value) {
            showConfirmDialogAction = value
        }

    /**
     * Null before the first update, and when the resolved id matches no row.
     */
    val currentSelectedTimbreItem: CharacterDetailsTimbreItemModel?
        get() = timbreAdapter.getSelectedItem()

    fun updateCharacter(
        character: CharacterDetailModel?,
        items: List<CharacterDetailsTimbreItemModel>
    ) {
        // This is read before this.character is replaced, so the id check compares the old
        // character with the new one. A different character drops the previous selection, and two
        // null ids count as the same. For example, old id 3, new id 3 and selected timbre 42 make
        // 42 the preferred id again.
        val selectedTimbreId = timbreAdapter.getSelectedItem()
            ?.takeIf { this.character?.id == character?.id }
            ?.timbreId
        this.character = character
        this.items = items

        updateVisibility()

        timbreAdapter.updateItems(
            character = character,
            data = items,
            preferredSelectedTimbreId = selectedTimbreId
        )
    }

    /**
     * On down, the parent is blocked from intercepting straight away. The first move past
     * touchSlop fixes the decision for the rest of the gesture, and up or cancel lifts the block.
     */
    private fun handleTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
                touchDownY = event.y
                isDragging = false
                binding.rvTimbres.parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDragging) return

                val deltaX = event.x - touchDownX
                val deltaY = event.y - touchDownY
                // With a touchSlop of 8, a move of (5, -6) returns and waits for more movement,
                // while (-20, 5) goes on to decide.
                if (max(abs(deltaX), abs(deltaY)) < touchSlop) return

                isDragging = true
                val horizontal = abs(deltaX) > abs(deltaY)
                // A finger moving right scrolls the list toward its start, which
                // canScrollHorizontally checks with -1; leftward movement checks 1. For example,
                // deltaX -20 and deltaY 5 is horizontal with direction 1, so the parent stays
                // blocked only if the list has more content to the right. Otherwise, and for any
                // vertical drag, the parent may intercept.
                val direction = if (deltaX > 0) -1 else 1
                val allow = horizontal && binding.rvTimbres.canScrollHorizontally(direction)
                binding.rvTimbres.parent?.requestDisallowInterceptTouchEvent(allow)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Clears the request so that it does not outlast the gesture.
                binding.rvTimbres.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    private fun updateVisibility() {
        // The end-of-list controls appear only for a signed-in user.
        val isLoggedIn = CommonUserAppLike.getInstance().isLoggedIn()
        binding.llTimbreEndFunc.isVisible = isLoggedIn

        val official = character?.isOfficial == true
        // A null isRedeemedCharacter counts as not redeemed. With no character, official is false
        // and canClone is true.
        val canClone = !official && character?.isRedeemedCharacter != true

        binding.imageCloneTimbreCountLimitInfo.isVisible = official
        binding.tvTimbreCountLimit.isVisible = official
        // Each button shows with the frame that holds it and its word.
        (binding.ivToCloneTimbreV2.parent as View).isVisible = canClone
        (binding.ivToEditTimbreV2.parent as View).isVisible = canClone
    }

    /**
     * Unlike updateCharacter, this needs a non-null character and keeps the previously selected
     * timbre id as preferred, even when the character has changed.
     */
    fun setCharacterAndItems(
        character: CharacterDetailModel,
        items: List<CharacterDetailsTimbreItemModel>
    ) {
        this.character = character
        this.items = items

        updateVisibility()
        val selectedTimbreId = timbreAdapter.getSelectedItem()?.timbreId
        timbreAdapter.updateItems(
            character = character,
            data = items,
            preferredSelectedTimbreId = selectedTimbreId
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setDailyQuota(config: PreviewSceneConfig?) {
        previewSceneConfig = config
        // Negative counts and a null config all become 0. For example, a total of 5 with 7 free
        // gives "5/5". A total of 0 with 3 free skips the upper bound and gives "3", and a null
        // config gives "0".
        val totalQuota = config?.totalCount?.coerceAtLeast(0) ?: 0
        val free = config?.dailyQuota?.remainingFreeQuota?.coerceAtLeast(0) ?: 0
        val normalizedFree = free.coerceIn(0, totalQuota.takeIf { it > 0 } ?: free)
        val quotaText = if (totalQuota > 0) {
            "$normalizedFree/$totalQuota"
        } else {
            "$normalizedFree"
        }

        binding.tvTimbreCountLimit.text =
            context.getString(R.string.text_random_count_limit, quotaText)
    }

    /**
     * Keeps its own copy of the rows plus selectedPosition. A value of -1 means no selection, the
     * same value as RecyclerView.NO_POSITION, which selectPosition checks.
     */
    private inner class TimbreAdapter : RecyclerView.Adapter<TimbreAdapter.TimbreViewHolder>() {
        private val items = mutableListOf<CharacterDetailsTimbreItemModel>()
        private var character: CharacterDetailModel? = null
        private var selectedPosition = -1

        fun getSelectedItem() = items.getOrNull(selectedPosition)

        fun updateItems(
            character: CharacterDetailModel?,
            data: List<CharacterDetailsTimbreItemModel>,
            preferredSelectedTimbreId: Long?
        ) {
            this.character = character
            items.clear()
            items.addAll(data)
            // If the returned id is null or matches no row, indexOfFirst gives -1 and no row is
            // selected.
            val targetTimbreId = CharacterTimbreUtils.resolveSelectedTimbreId(
                items = items,
                preferredSelectedTimbreId = preferredSelectedTimbreId
            )
            // This is true when nothing was selected before this update. Only then is an automatic
            // selection reported through timbreClickListener, so a refresh that keeps an existing
            // selection makes no callback.
            val initialized = selectedPosition == -1
            selectedPosition = items.indexOfFirst { item ->
                targetTimbreId != null && item.timbreId == targetTimbreId
            }
            if (initialized && selectedPosition != -1) {
                getSelectedItem()?.let { selectedItem ->
                    timbreClickListener?.invoke(selectedItem)
                }
            }

            // The whole list is rebound, because both the rows and the selected index may have
            // changed.
            notifyDataSetChanged()
        }

        fun selectPosition(newPosition: Int) {
            // An out-of-range position leaves the selection and the rows untouched.
            if (newPosition !in items.indices) {
                return
            }

            val oldPosition = selectedPosition
            selectedPosition = newPosition
            // The old row is redrawn to clear its highlight, unless there was none or it is the
            // same row.
            if (oldPosition != RecyclerView.NO_POSITION && oldPosition != newPosition) {
                notifyItemChanged(oldPosition)
            }
            notifyItemChanged(newPosition)
        }

        private fun createItemHolder(parent: ViewGroup, itemType: Int): TimbreViewHolder {
            val itemLayout = CharacterTimbreItemLayout(parent.context)
            return TimbreViewHolder(itemLayout)
        }

        private fun bindItem(holder: TimbreViewHolder, position: Int) {
            holder.bind(
                character = character,
                item = items[position],
                isSelected = position == selectedPosition
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimbreViewHolder {
            return createItemHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: TimbreViewHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun getItemCount(): Int = items.size

        inner class TimbreViewHolder(
            private val itemLayout: CharacterTimbreItemLayout
        ) : RecyclerView.ViewHolder(itemLayout) {

            init {
                // 点击列表项（选择音色）
                itemLayout.setOnItemClickListener { item ->
                    val pos = bindingAdapterPosition
                    // A NO_POSITION value means the holder's row was removed or is waiting for a
                    // layout update, so the tap is ignored.
                    if (pos == RecyclerView.NO_POSITION) return@setOnItemClickListener

                    // The selection is updated first, so currentSelectedTimbreItem already returns
                    // the tapped row when the callbacks run. The preview callback fires before the
                    // click callback.
                    selectPosition(pos)
                    timbrePreviewClickListener?.invoke(item)
                    timbreClickListener?.invoke(item)
                }

                // 点击 submitPreview 按钮 单独提交
                itemLayout.setOnSubmitPreviewClickListener { view, item ->
                    val pos = bindingAdapterPosition
                    if (pos == RecyclerView.NO_POSITION) return@setOnSubmitPreviewClickListener

                    // A submit tap also selects its row, but it fires only the submit callback.
                    selectPosition(pos)
                    submitPreviewClickListener?.invoke(view, item)
                }
            }

            fun bind(
                character: CharacterDetailModel?,
                item: CharacterDetailsTimbreItemModel,
                isSelected: Boolean
            ) {
                itemLayout.bindItem(character, item, isSelected)
            }
        }
    }

    private class ItemSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {
        /**
         * Converts 16 dp to pixels; a density of 2.0 gives 32.
         */
        private val spacing = (16 * context.resources.displayMetrics.density).toInt()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Only the first item gets a left inset; no other offsets are set here.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = spacing
            }
        }
    }
}

/** The signed-in user's session. */
private fun CommonUserAppLike.getInstance() = userSession
