package com.ralrotec.ivoice.swipemenurecyclerview

import android.view.View

/**
 * Told while an item is swiped sideways whether the finger has gone past half of the item's width,
 * and once, when the finger lifts past half, which item it was.
 */
interface OnItemSwipeOverHalfListener {
    /** False turns the half-way tracking off. */
    fun isNeedHandleSwipeHalf(): Boolean

    /** dir is SwipeRecyclerView.LEFT_DIRECTION or RIGHT_DIRECTION, the side whose menu opens. */
    fun onMoving(dir: Int, isOverHalfWay: Boolean)

    fun onSwipedOverHalf(swipedView: View?, adapterPosition: Int)
}
