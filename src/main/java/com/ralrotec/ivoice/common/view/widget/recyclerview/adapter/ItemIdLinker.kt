package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter

/**
 * Maps an item at a position to its id.
 */
interface ItemIdLinker {
    fun linkItemId(position: Int, item: Any): Int
}
