/*
 * Shows share targets in a grid inside a bottom-anchored dialog and reports the one chosen. The
 * constructor builds the item list from the given platforms plus an optional copy item, sizes the
 * window to the screen width, inflates the layout and wires up the grid. show then stores the
 * click listener and opens the dialog only when there are items. A tap dismisses the dialog before
 * calling the listener, and destroy clears the items so later show calls return false.
 */
package com.zentezo.component.share.lzsharesdk.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.GridView

import androidx.lifecycle.LifecycleObserver

import com.zentezo.component.share.lzsharebase.interfaces.IPlatform
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil
import com.zentezo.component.share.lzsharesdk.R
import com.zentezo.component.share.lzsharesdk.ui.adapter.MyGridViewAdapter
import com.zentezo.component.share.lzsharesdk.ui.interfaces.OnShareItemClickListener
import com.zentezo.component.share.lzsharesdk.ui.item.LzShareItem

/**
 * 分享弹框
 */
class LzSharePopWindow : Dialog{

    /**
     * When true, initData appends an item of type 10 whatever the platform list holds.
     */
    private val haveCopyItem: Boolean
    private var onShareItemClickListener: OnShareItemClickListener? = null
    private var shareItems = ArrayList<LzShareItem>()
    private var lifecycleObserver: LifecycleObserver? = null
    private var _root: ViewGroup?=null
    /**
     * initData runs before setGridViewAdapter because the adapter receives shareItems. _root must
     * be inflated first because the grid is looked up inside it.
     */
    constructor(
        context: Activity,
        haveCopyItem: Boolean,
        list: List<IPlatform>?,
        themeResId: Int = R.style.lz_share_BottomDialogTheme
    ) :super(context,themeResId) {

        this.haveCopyItem = haveCopyItem
        initData(list)
        configWindow(context)

        val packageContext = context.applicationContext
        _root =
            LayoutInflater.from(packageContext).inflate(R.layout.lz_share_layout_pop, null) as ViewGroup?

        _root?.let { setContentView(it) }

        setGridViewAdapter(context, shareItems)
    }

    private fun configWindow(context: Context?) {
        context?.let {
            val wm = it.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val screenWidth = wm.defaultDisplay.width
            window?.apply {
                val lp = attributes
                // Clearing the decor padding together with the screen-wide width lets the dialog
                // span the full display width.
                decorView.setPadding(0, 0, 0, 0)
                lp.width = screenWidth

                // 行数与余数，当前未参与窗口高度计算
                val rows = shareItems.size / 5

                val remainder = shareItems.size % 5
                attributes = lp
                setGravity(Gravity.BOTTOM)
            }
        }
    }

    private fun dipToPx(context: Context, dip: Float): Int {
        val density = context.resources.displayMetrics.density
        return roundUp(dip * density)
    }

    /**
     * Rounds half up for non-negative values: 2.4 becomes 2 and 2.5 becomes 3.
     */
    private fun roundUp(f: Float): Int {
        return (f + 0.5f).toInt()
    }

    /**
     * 根据支持的分享SDK平台初始化显示到界面的内容。
     *
     * @param list platForm列表
     */
    private fun initData(list: List<IPlatform>?) {
        if (list != null) {
            for (platform in list) {
                // 平台类型 9 不显示在分享列表中
                if (platform.platformType == 9) {
                    continue
                }
                shareItems.add(LzShareItem(platform.platformType))
            }
        }
        if (haveCopyItem) {
            shareItems.add(LzShareItem(10))
        }
        // sortBy is stable, so items with equal index keep their insertion order. Types absent
        // from getIndexByPlatform get index 0 and come first. For types [2, 1, 4] plus the copy
        // item, indices 3, 0, 1, 8 sort to types 1, 4, 2, 10.
        if (shareItems.size > 1) {
            shareItems.sortBy { it.index }
        }
    }

    private fun setGridViewAdapter(activity: Activity, list: List<LzShareItem>) {
        _root?.findViewById<GridView?>(R.id.share_gridview)?.apply {
            setBackgroundColor(0)
            stretchMode = GridView.STRETCH_COLUMN_WIDTH
            cacheColorHint = 0
            selector = ColorDrawable(0)
            adapter =MyGridViewAdapter(activity, list)

            // The row id from MyGridViewAdapter is narrowed to Int and passed on. The dialog is
            // dismissed before the listener runs, so with a null listener a tap only closes it.
            onItemClickListener =
                    AdapterView.OnItemClickListener { _, _, _, id: Long ->
                        dismiss()
                        onShareItemClickListener?.OnShareItemClick(activity, id.toInt())
                    }
        }
    }

    /**
     * Exceptions from clearing or dismissing are caught and logged rather than passed to the
     * caller.
     */
    fun destroy() {
        try {
            shareItems.clear()
            if (isShowing) {
                this.dismiss()
            }
        } catch (e: Exception) {
            ShareLogzUtil.logE(TAG, e)
        }
    }

    /**
     * 展示弹框方法
     *
     * @param onShareItemClickListener
     * 返回选择分享的平台
     */
    fun show(onShareItemClickListener: OnShareItemClickListener?): Boolean {
        // Returning false tells the caller nothing was shown; the listener is stored only on the
        // success path.
        if (shareItems.isEmpty()) {
            ShareLogzUtil.logE(TAG, "shareItemList == null")
            return false
        }
        if (shareItems.size <= 0) {
            ShareLogzUtil.logE(TAG, "shareItemList.size <= 0")
            return false
        }

        this.onShareItemClickListener = onShareItemClickListener
        super.show()
        return true
    }

    companion object {
        private const val TAG = "LzShareDialog"
    }
}
