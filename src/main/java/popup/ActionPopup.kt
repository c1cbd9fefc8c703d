package popup

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import density.DensityUtils

/**
 * A small menu of text actions shown under an anchor; picking one calls the listener with its
 * position and closes the menu. Sizes and offsets are in dp.
 */
object ActionPopup {

    fun show(
        context: Context,
        items: Array<String>,
        listener: AdapterView.OnItemClickListener,
        widthDp: Int,
        maxHeightDp: Int,
        anchor: View,
        xOffsetDp: Int,
        yOffsetDp: Int
    ): ListPopupWindow {
        val popup = ListPopupWindow(context)
        popup.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, items))
        popup.width = DensityUtils.dpToPx(context, widthDp)
        // The list wraps its rows; it is capped only when they would be taller than maxHeightDp.
        val maxHeight = DensityUtils.dpToPx(context, maxHeightDp)
        val rowHeight = DensityUtils.dpToPx(context, 48)
        popup.height = if (rowHeight * items.size > maxHeight) maxHeight else ListPopupWindow.WRAP_CONTENT
        popup.anchorView = anchor
        popup.horizontalOffset = DensityUtils.dpToPx(context, xOffsetDp)
        popup.verticalOffset = DensityUtils.dpToPx(context, yOffsetDp)
        popup.isModal = true
        popup.setOnItemClickListener { parent, view, position, id ->
            listener.onItemClick(parent, view, position, id)
            popup.dismiss()
        }
        popup.show()
        return popup
    }
}
