package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter

/**
 * Picks the delegate class for an item at a position.
 */
interface ClassLinker {
    fun linkClass(position: Int, item: Any): Class<*>
}
