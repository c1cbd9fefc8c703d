/*
 * Shows a fixed-width popup with a title and label/value rows above an anchor view, and a show
 * call while it is open dismisses it instead. show inflates the rows, builds a new PopupWindow,
 * records it in popupWindow and posts the placement to the anchor. showAtAnchor then measures the
 * content and places it centered over the anchor. dismiss and the popup's dismiss listener both
 * clear popupWindow, which the posted placement checks before showing.
 */
package ui.pointscost

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.common.ResourceUtils
import app.common.dpToPx
import com.ralrotec.ivoice.common.R

/**
 * 积分消耗说明 PopupWindow
 * 显示在锚点上方，固定宽度 166dp
 */
class PointsCostDetailPopup(
    private val context: Context
) {

    /**
     * The popup from the latest show, or null once dismissed; the posted placement also compares
     * against this reference.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * 显示积分消耗说明
     * @param anchor 触发按钮 View
     * @param title 标题（可不传，使用默认标题）
     * @param items 说明行数据
     * @param yOffsetDp 相对锚点的纵向偏移（dp），默认 16f
     */
    fun show(
        anchor: View,
        items: List<PointsCostDetailItem>,
        title: CharSequence = ResourceUtils.getString(R.string.text_common_popup_points_cost_detail_text_001),
        yOffsetDp: Float = 16f
    ) {
        // A second tap on the anchor while the popup is open closes it without reopening.
        if (popupWindow?.isShowing == true) {
            dismiss()
            return
        }
        val popupView = LayoutInflater.from(context).inflate(R.layout.popup_points_cost_detail, null, false)
        val tvTitle = popupView.findViewById<TextView>(R.id.tvTitle)!!
        val llRows = popupView.findViewById<LinearLayout>(R.id.llRows)!!

        tvTitle.text = title
        llRows.removeAllViews()
        items.forEachIndexed { index, item ->
            val row = LayoutInflater.from(context)
                .inflate(R.layout.item_points_cost_detail_row, llRows, false)
            row.findViewById<TextView>(R.id.tvLabel)!!.text = item.label
            row.findViewById<TextView>(R.id.tvValue)!!.text = item.value
            val lp = row.layoutParams as? LinearLayout.LayoutParams
            if (lp != null) {
                lp.topMargin = if (index == 0) context.dpToPx(10f) else context.dpToPx(10f)
                row.layoutParams = lp
            }
            llRows.addView(row)
        }

        // Focusable and outside-touchable, so an outside tap or back press dismisses it. The
        // transparent drawable leaves the layout's own background visible.
        val popup = PopupWindow(
            popupView,
            getPopupWidth(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            isFocusable = true
            elevation = context.dpToPx(4f).toFloat()
            setOnDismissListener { onPopupDismissed() }
        }
        popupWindow = popup

        anchor.post {
            // The post runs after pending layout. If dismiss or another show replaced popupWindow
            // in the meantime, this stale popup is not shown.
            if (popupWindow === popup) showAtAnchor(popupView, anchor, yOffsetDp, popup)
        }
    }

    /**
     * 关闭弹窗
     */
    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    private fun showAtAnchor(popupView: View, anchor: View, yOffsetDp: Float, pw: PopupWindow) {
        val w = getPopupWidth()
        // Measured at the exact popup width with unbounded height, because the height is needed
        // before showing to place the popup above the anchor.
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val loc = IntArray(2)
        anchor.getLocationInWindow(loc)
        val popupHeight = popupView.measuredHeight
        val popupWidth = popupView.measuredWidth
        // Centers the popup on the anchor; for example, an anchor at 400px with a width of 100px
        // and a 300px popup give x = 400 + 50 - 150 = 300.
        val x = loc[0] + anchor.width / 2 - popupWidth / 2
        // The popup's bottom edge sits yOffsetDp below the anchor top. For example, with the
        // anchor top at 800px, a 300px popup and a 32px offset, y is 532 and the bottom is at 832.
        val y = loc[1] - popupHeight + context.dpToPx(yOffsetDp)
        pw.showAtLocation(anchor.rootView, Gravity.NO_GRAVITY, x, y)
    }

    private fun onPopupDismissed() {
        // Clears the reference on any dismissal, including outside touches, so the next show opens
        // a fresh popup.
        popupWindow = null
    }

    private fun getPopupWidth(): Int {
        // 166dp converted to pixels for the current density, used both for the window width and
        // the measure spec.
        return context.dpToPx(166f)
    }
}
