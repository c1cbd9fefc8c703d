package multitype

import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.ItemViewDelegate

/**
 * Registers a binder written for any item (the tree's AdapterDelegate) for the items of [clazz]:
 * the adapter hands it only items of that class.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> com.drakeet.multitype.MultiTypeAdapter.register(clazz: Class<T>, binder: ItemViewBinder<Any, *>) =
    register(clazz, binder as ItemViewBinder<T, *>)

/** The same for a delegate written for any item (the tree's ItemDelegate). */
@Suppress("UNCHECKED_CAST")
fun <T : Any> com.drakeet.multitype.MultiTypeAdapter.register(clazz: Class<T>, delegate: ItemViewDelegate<Any, *>) =
    register(clazz, delegate as ItemViewDelegate<T, *>)
