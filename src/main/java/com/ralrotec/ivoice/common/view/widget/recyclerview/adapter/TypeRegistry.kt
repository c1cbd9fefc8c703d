package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter

/**
 * The registered item types, looked up by position or by class.
 */
interface TypeRegistry {
    val types: List<ItemType<*>>

    fun <T> getType(position: Int): ItemType<T>

    fun <T> register(type: ItemType<T>)

    fun unregister(clazz: Class<*>): Boolean

    fun indexOf(clazz: Class<*>): Int
}
