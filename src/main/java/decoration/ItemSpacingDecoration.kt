package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps [spaceLeft] px free left of every item and [spaceRight] px right of it.
 */
class ItemSpacingDecoration(
    private val spaceLeft: Int = 0,
    private val spaceRight: Int = 0,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = spaceLeft
        outRect.right = spaceRight
    }
}
