/*
 * Shows ExtractionFileEntity rows in a vertical list where a row can open a right-side delete menu
 * or be swiped past half to delete it. The item list is shared: the lazily built adapter wraps it
 * and the menu creator reads it by index. Each delete path calls removeItemAt, which passes the
 * row's entity to onItemDeselected and notifies the adapter, and then calls trackDeleteOccasion
 * with "2" for the menu or "3" for swipes. init sets the layout manager, registers the row
 * delegate and installs the listeners before attaching the adapter.
 */
package com.ralrotec.ivoice.views

import adapter.TypedItemAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.utils.VibratorHelper
import com.ralrotec.ivoice.fragment.itemsdelegate.MainFileDelegate
import com.ralrotec.ivoice.swipemenurecyclerview.OnItemSwipeOverHalfListener
import com.ralrotec.ivoice.swipemenurecyclerview.SwipeMenu
import com.ralrotec.ivoice.swipemenurecyclerview.SwipeMenuBridge
import com.ralrotec.ivoice.swipemenurecyclerview.SwipeMenuItem
import com.ralrotec.ivoice.swipemenurecyclerview.SwipeMenuLayout
import com.ralrotec.ivoice.swipemenurecyclerview.SwipeMenuRecyclerView
import com.ralrotec.ivoice.swipemenurecyclerview.touch.OnItemMoveListener
import com.ralrotec.ivoice.swipemenurecyclerview.touch.OnItemMovementListener
import com.ralrotec.ivoice.utils.tracker.EventTracker
import app.common.ResourceUtils
import density.DensityUtils
import app.media.task.ExtractionFileEntity

class FileSwipMenuRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SwipeMenuRecyclerView(context, attrs, defStyleAttr) {

    companion object {
        private fun createSwipeMenu(view: FileSwipMenuRecyclerView, leftMenu: SwipeMenu, rightMenu: SwipeMenu, viewType: Int) {
            // The menu item is 80dp wide and 102dp tall, the same height MainFileItem sets for its
            // row, so the menu fills the row.
            val width = DensityUtils.dpToPx(80f)

            // 1. 创建删除菜单项
            val swipeEditItem =
                    SwipeMenuItem(view.context)
                            .setBackgroundColor(Color.parseColor("#EB3535"))
                            .setText(ResourceUtils.getString(R.string.delete))
                            .setTextColor(Color.WHITE)
                            .setTextSize(14)
                            .setWidth(width)
                            .setHeight(DensityUtils.dpToPx(102f))

            // 清空右侧菜单
            rightMenu.getMenuItems().forEach { rightMenu.removeMenuItem(it) }
            // viewType is used as an index into item. getOrNull gives null past the end, which
            // leaves the right menu empty and the swipe setting unchanged.
            val fileEntity = view.item.getOrNull(viewType)
            if (fileEntity != null) {
                // Swiping stays enabled at this position only while isExtractionDone() is false.
                view.setSwipeItemMenuEnabled(viewType, !fileEntity.isExtractionDone())
                // The delete item is added only for status 0, which MainFileItem shows as a
                // finished extraction; any other status gets an empty menu.
                if (fileEntity.extractStatus == 0) {
                    rightMenu.addMenuItem(swipeEditItem)
                }
            }
        }
        private fun onItemStateChanged(view: FileSwipMenuRecyclerView, viewHolder: RecyclerView.ViewHolder, actionState: Int) {
            val itemView = viewHolder.itemView as SwipeMenuLayout
            // Any open menu is closed first, so a row that changes state does not keep its menu
            // showing.
            itemView.smoothCloseMenu()
            // 拖拽状态（2）下禁用侧滑菜单
            view.setSwipeItemMenuEnabled(actionState != 2)
            when (actionState) {
                1 -> ResourceUtils.getString(R.string.tips_swipe)
                2 -> ResourceUtils.getString(R.string.tips_drag)
                0 -> ResourceUtils.getString(R.string.tips_idle)
                else -> ResourceUtils.getString(R.string.tips_other)
            }
        }
        private fun onItemMenuClicked(view: FileSwipMenuRecyclerView, menuBridge: SwipeMenuBridge, adapterPosition: Int) {
            menuBridge.closeMenu()
            val menuPosition: Int = menuBridge.getPosition()
            // createSwipeMenu adds at most one item, the delete item, so position 0 is the delete
            // action.
            if (menuPosition == 0) {
                view.removeItemAt(adapterPosition)
                view.trackDeleteOccasion("2")
            }
        }
        private fun buildAdapter(view: FileSwipMenuRecyclerView): TypedItemAdapter = TypedItemAdapter(view.item)

    }
    /**
     * The adapter is built on first access, which happens in init. item and itemClickForwarder are
     * declared above init, so both are already set when buildAdapter reads item.
     */
    val myAdapter: TypedItemAdapter by lazy { buildAdapter(this) }


    /**
     * Positions in this list are the adapter positions that removeItemAt looks up.
     */
    val item: MutableList<ExtractionFileEntity> = mutableListOf()

    /**
     * Receives row selection and deselection; removeItemAt also uses deselection to report a
     * deleted row.
     */
    var onItemClickListener: ItemSelectionListener? = null

    /**
     * The delegate is registered once in init with this forwarder, so a listener assigned to
     * onItemClickListener later still receives the calls.
     */
    private val itemClickForwarder: ItemSelectionListener =
            object : ItemSelectionListener {
                override fun onItemSelected(entity: ExtractionFileEntity) {
                    onItemClickListener?.onItemSelected(entity)
                }

                override fun onItemDeselected(entity: ExtractionFileEntity) {
                    onItemClickListener?.onItemDeselected(entity)
                }
            }

   // 列表项间距装饰器
   private class SpacingItemDecoration : RecyclerView.ItemDecoration() {
       /**
        * Adds 10dp below each row and 16dp on each side.
        */
       override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
           super.getItemOffsets(outRect, view, parent, state)
           outRect.bottom = DensityUtils.dpToPx(10f)
           outRect.left = DensityUtils.dpToPx(16f)
           outRect.right = DensityUtils.dpToPx(16f)
       }
   }
    /**
     * One instance is kept so that removeItemDecoration can find and drop it. It is declared above
     * init, which reaches it through setupListeners.
     */
    private val spacingDecoration = SpacingItemDecoration()

    init {
        // 设置单列线性布局
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        myAdapter.register(ExtractionFileEntity::class.java,  MainFileDelegate(itemClickForwarder))

        setupListeners()
        setAdapter(myAdapter)
        // 禁用默认 ItemAnimator
        itemAnimator = null
    }

    private fun setupListeners() {
        // 移除间距装饰器，避免重复添加
        removeItemDecoration(spacingDecoration)
        // 3. 添加间距装饰器
        addItemDecoration(spacingDecoration)
        // 1. 设置菜单创建器
        setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            createSwipeMenu(this, leftMenu, rightMenu, viewType)
        }
        // 2. 监听拖拽状态
        setOnItemStateChangedListener { viewHolder, actionState ->
            onItemStateChanged(this, viewHolder, actionState)
        }
        // 3. 监听拖动与删除
        setOnItemMoveListener(onItemMoveListener())

        // 侧滑菜单项点击
        setOnItemMenuClickListener { menuBridge, adapterPosition ->
            onItemMenuClicked(this, menuBridge, adapterPosition)
        }

        // 侧滑超过一半，自动触发删除
        setOnItemSwipeOverHalfListener(object : OnItemSwipeOverHalfListener {
            // Records whether the previous onMoving call was past halfway, so the vibration fires
            // when the swipe crosses halfway and not on every move.
            private var wasOverHalf = false

            override fun isNeedHandleSwipeHalf(): Boolean {
                return true
            }

            override fun onMoving(dir: Int, isOverHalfWay: Boolean) {
                // 仅在跨过一半时触发一次震动
                if (!wasOverHalf && isOverHalfWay) {
                    wasOverHalf = true

                    VibratorHelper.getInstance().vibrate(200L, 1)

                } else {
                    // Every other call only records the current state. For isOverHalfWay values
                    // false, true, true, false, true, the device vibrates on the second and fifth
                    // calls.
                    wasOverHalf = isOverHalfWay
                }
            }

            override fun onSwipedOverHalf(swipedView: View?, adapterPosition: Int) {
                // A negative position, as RecyclerView reports for a holder that has none, is
                // ignored.
                if (adapterPosition < 0) return
                // Removal waits 200ms on the swiped view's message queue and uses the position
                // captured now. If the view is null, nothing is removed or tracked.
                swipedView?.postDelayed({
                    removeItemAt(adapterPosition)
                    trackDeleteOccasion("3")
                }, 200L)
            }
        })

        setOnItemMovementListener(object: OnItemMovementListener{
            override fun onDragFlags(view: RecyclerView, targetViewHolder: RecyclerView.ViewHolder): Int {
                return 0
            }

            override fun onSwipeFlags(view: RecyclerView, targetViewHolder: RecyclerView.ViewHolder): Int {
                return 0
            }

        })
    }

    private fun onItemMoveListener(): OnItemMoveListener {
        return object : OnItemMoveListener {

            override fun onItemMove(srcHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder): Boolean {
                // 不允许拖动列表项
                return false
            }

            override fun onItemDismiss(viewHolder: RecyclerView.ViewHolder?) {
                viewHolder?.let {
                    removeItemAt(it.absoluteAdapterPosition)
                    trackDeleteOccasion("3")
                }

            }
        }
    }

    /**
     * 通知监听器删除指定项，并刷新列表
     */
    fun removeItemAt(adapterPosition: Int) {
        // An index outside item skips the listener call, but the adapter is still notified.
        item.getOrNull(adapterPosition)?.let {
            onItemClickListener?.onItemDeselected(it)
        }
        myAdapter.notifyItemRemoved(adapterPosition)
    }

    /**
     * 删除事件上报
     */
    fun trackDeleteOccasion(occasion_type: String){
        // The occasion type tells the delete paths apart: "1" for the delete button in
        // MainFileItem, "2" for the swipe menu, and "3" for a swipe past half or a dismiss.
        EventTracker.trackEvent(
            eventAction = "AC2025080712",
            eventModule = "文件列表",
            eventObject = "删除文件",
            occasionType = occasion_type
        )
    }
}
