/*
 * Hosts two vertical TimbreModel lists, the my-timbre list and the official list, inside one
 * swipe-refresh container. Each list has its own backing list and MultiTypeAdapter. Swipes, retry
 * buttons, and login or logout while attached all end in refreshInvoker. The host then passes the
 * results to setMyTimbreList and setOfficialTimbreList, which replace the items and toggle the
 * list, empty and error views. updateAllEmptyState combines both outcomes and hides the whole
 * container when both loads failed with no items. Selecting an item in either list marks it
 * selected across both lists before selectCallback runs.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.delegate.TimbreItemDelegate
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.tracker.Tracker
import databinding.TimbreListBinding

class TimbreListLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    //刷新数据回调
    var refreshInvoker: (() -> Unit)? = null

    //来源类型，可由布局属性 from 指定
    var fromType = 0

    //广场音色是否显示错误布局
    var officialTimbreShowErrorLayout = false

    //选择音色
    var selectCallback: ((TimbreModel) -> Unit)? = null

    //音色更多按钮点击回调
    var moreClickCallback: ((Int, TimbreModel) -> Unit)? = null

    val binding = TimbreListBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The adapter is built from this list, and the setters replace its contents in place and then
     * notify the adapter.
     */
    val myTimbreItem = mutableListOf<TimbreModel>()
    val myTimbreAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter(myTimbreItem)
    }

    val officialTimbreItem = mutableListOf<TimbreModel>()
    val officialTimbreAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter(officialTimbreItem)
    }

    /**
     * This is declared above init so that it is already set when init hands it to the delegates.
     * Matching is by id across both lists: picking id 7 in the official list deselects every
     * my-list item except one that also has id 7.
     */
    private val itemSelectCallback: (TimbreModel) -> Unit = {
        //切换时，去除另外所有选中的音色
        for (timbre in myTimbreItem) {
            timbre.isSelected = timbre.id == it.id
        }
        myTimbreAdapter.notifyDataSetChanged()
        for (timbre in officialTimbreItem) {
            timbre.isSelected = timbre.id == it.id
        }
        officialTimbreAdapter.notifyDataSetChanged()

        selectCallback?.invoke(it)
    }

    private val itemMoreCallback: (Int, TimbreModel) -> Unit = { position, item ->
        moreClickCallback?.invoke(position, item)
    }

    /**
     * It is kept as one stored lambda so that the instance removed on detach is the same one added
     * on attach.
     */
    private val loginOrLogoutCallback: () -> Unit = {
        refresh()
    }

    private val itemDecoration by lazy { ItemDecoration(this) }

    init {
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.TimbreListLayout)
            fromType = ta.getInt(R.styleable.TimbreListLayout_from, 0)
            ta.recycle()
        }
        // This runs after fromType is read from the attributes, so the delegates get the XML
        // value.
        setupRecyclerViews()
        bindClickListeners()
    }

    fun setupRecyclerViews() {
        binding.rvMyTimbre.apply {
            itemAnimator = null  // 禁用动画
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            myTimbreAdapter.register(
                TimbreModel::class.java,
                TimbreItemDelegate(fromType, itemSelectCallback, itemMoreCallback)
            )
            adapter = myTimbreAdapter
            addItemDecoration(itemDecoration)
        }

        binding.rvOfficialTimbre.apply {
            itemAnimator = null // 禁用动画
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            officialTimbreAdapter.register(
                TimbreModel::class.java,
                TimbreItemDelegate(fromType, itemSelectCallback, itemMoreCallback)
            )
            adapter = officialTimbreAdapter
            addItemDecoration(itemDecoration)
        }

        // 统一设置刷新监听
        binding.mskSwipeRefreshLayout.setOnRefreshListener {
            // A swipe already shows the spinner, so only the loader is called here.
            refreshInvoker?.invoke()
        }
    }

    fun bindClickListeners() {
        View.OnClickListener { v -> TimbreListLayout.onCloneClick(v) }.let {
            binding.layoutMyTimbreEmpty.btnClone.setOnClickListener(it)
            binding.layoutHeader.btnClone.setOnClickListener(it)
        }
    }

    fun refresh() {
        // The spinner stays on until stopRefreshing or detach clears it.
        binding.mskSwipeRefreshLayout.isRefreshing = true
        refreshInvoker?.invoke()
    }

    fun stopRefreshing() {
        binding.mskSwipeRefreshLayout.isRefreshing = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        MSKUserSession.addLoginListener(loginOrLogoutCallback)
        MSKUserSession.addLogoutListener(loginOrLogoutCallback)
    }

    override fun onDetachedFromWindow() {
        // The listeners are removed so that login or logout no longer triggers refresh on a
        // detached view.
        stopRefreshing()
        MSKUserSession.removeLoginListener(loginOrLogoutCallback)
        MSKUserSession.removeLogoutListener(loginOrLogoutCallback)
        super.onDetachedFromWindow()
    }

    fun setMyTimbreList(success: Boolean, list: MutableList<TimbreModel>) {
        binding.myTimbreError.show(
            "音色内容加载失败",
            "重新加载"
        ) { onErrorRetryClick(this) }

        // The items are swapped before the state update, because that update reads the new size.
        myTimbreItem.run {
            clear()
            addAll(list)
        }.also {
            updateMyTimbreEmptyState(success)
            myTimbreAdapter.notifyDataSetChanged()
            updateAllEmptyState()
        }
    }

    /**
     * Success with no items shows the empty layout, failure with no items shows the error view,
     * and success with items shows the list.
     */
    fun updateMyTimbreEmptyState(success: Boolean) {
        binding.layoutMyTimbreEmpty.root.visibility =
            if (success && myTimbreItem.isEmpty()) VISIBLE else GONE
        binding.myTimbreError.visibility =
            if (!success && myTimbreItem.isEmpty()) VISIBLE else GONE
        binding.rvMyTimbre.visibility =
            if (success && myTimbreItem.isNotEmpty()) VISIBLE else GONE
    }

    fun setOfficialTimbreList(success: Boolean, list: MutableList<TimbreModel>) {
        binding.OfficialTimbreEmptyLayout.show(
            tipText = if (!success) "音色内容加载失败" else "暂无音色内容",
            buttonText = "重新加载",
        ) { onOfficialRetryClick(this) }

        officialTimbreItem.run {
            clear()
            addAll(list)
        }.also {
            // This view is shown on failure or when there are no items, with the tip picked above.
            // The error flag below needs both conditions, so success with 0 items shows the empty
            // tip without counting as a failure.
            binding.OfficialTimbreEmptyLayout.visibility =
                if (!success || officialTimbreItem.isEmpty()) VISIBLE else GONE
            // This is derived from the visibility just set, so it must follow that line.
            binding.rvOfficialTimbre.visibility =
                if (binding.OfficialTimbreEmptyLayout.visibility != VISIBLE) VISIBLE else GONE
            officialTimbreShowErrorLayout = !success && officialTimbreItem.isEmpty()
            officialTimbreAdapter.notifyDataSetChanged()
            updateAllEmptyState()
        }
    }

    /**
     * It reads myTimbreError's current visibility, so it reflects the latest my-list state even
     * when called from setOfficialTimbreList. The container is hidden only when both sides failed
     * with no items.
     */
    fun updateAllEmptyState() {
        binding.allEmptyLayout.visibility =
            if (binding.myTimbreError.visibility == VISIBLE && officialTimbreShowErrorLayout)
                VISIBLE
            else
                GONE
        binding.mskSwipeRefreshLayout.visibility =
            if (binding.allEmptyLayout.visibility == VISIBLE)
                GONE
            else
                VISIBLE

        binding.allEmptyLayout.show(
            tipText = "音色内容加载失败",
            buttonText = "重新加载",
        ) { onMyRetryClick(this) }
    }

    fun removeTimbre(timbreId: Long) {
        // An id that is not found changes nothing in the list. Passing true below makes an emptied
        // list show the empty layout, not the error view.
        val existIndex = myTimbreItem.indexOfFirst { it.id == timbreId }
        if (existIndex != -1) {
            myTimbreItem.removeAt(existIndex)
            myTimbreAdapter.notifyItemRemoved(existIndex)
        }
        updateMyTimbreEmptyState(true)
    }

    companion object {
        private fun onErrorRetryClick(layout: TimbreListLayout) {
            // 显示刷新动画
            layout.binding.mskSwipeRefreshLayout.isRefreshing = true
            // 安全调用 refreshInvoker
            layout.refreshInvoker?.invoke()
        }

        private fun onOfficialRetryClick(layout: TimbreListLayout) {
            layout.refresh()
        }

        private fun onMyRetryClick(layout: TimbreListLayout) {
            layout.refresh()
        }

        private fun onCloneClick(view: View) {
            // Rapid repeat taps return early, before the activity starts or the event is tracked.
            if (FastClickGuard.isFastDoubleClick(view)) return
            CloneTimbreActivity.start(view.context)
            Tracker.track("AC2025080728", "音色库", "克隆新音色")
        }
    }
}
