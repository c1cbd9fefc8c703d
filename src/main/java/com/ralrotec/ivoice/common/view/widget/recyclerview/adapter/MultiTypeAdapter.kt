package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter

import com.drakeet.multitype.ItemViewDelegate

/**
 * The served multitype adapter, taking item lists that may hold nulls and delegates written for
 * any item, so a delegate that casts its items itself can be registered for a given class.
 */
@Suppress("UNCHECKED_CAST")
open class MultiTypeAdapter @JvmOverloads constructor(items: List<Any?> = emptyList()) :
    com.drakeet.multitype.MultiTypeAdapter(items as List<Any>) {

    @JvmName("registerAnyItem")
    fun register(clazz: Class<*>, delegate: ItemViewDelegate<Any, *>) {
        super.register(clazz as Class<Any>, delegate)
    }

    /** A delegate whose item type is only known as some type, as when it is picked at run time. */
    @JvmName("registerAnyDelegate")
    fun register(clazz: Class<*>, delegate: ItemViewDelegate<*, *>) {
        super.register(clazz as Class<Any>, delegate as ItemViewDelegate<Any, *>)
    }

    /** Replaces the items shown; the caller notifies the change. */
    fun submitList(list: List<Any>) {
        items = list
    }

    /** The items shown now. */
    fun currentList(): List<Any> = items
}

/** The adapter under the name the detail page uses. */
typealias ItemAdapter = MultiTypeAdapter
